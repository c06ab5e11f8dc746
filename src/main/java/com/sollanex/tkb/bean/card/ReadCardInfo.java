/*
 * Pairs read card information with an APDU set; the two fields are package-private, so code in
 * this package can reach them without the accessors.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.ApduSetBean;

/**
 * 记录读取的卡的信息
 */

public class ReadCardInfo {

    CardInfo cardInfo;
    ApduSetBean apduSetBean;

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public ApduSetBean getApduSetBean() {
        return apduSetBean;
    }

    public void setApduSetBean(ApduSetBean apduSetBean) {
        this.apduSetBean = apduSetBean;
    }
}
