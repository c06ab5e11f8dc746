/*
 * Request holder built on BaseReqBean that carries a business type code, an amount, a month count,
 * an APDU set and card information. Each value is stored only through its setter and returned
 * unchanged by its getter, with no range or null checks.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseReqBean;

public class OrderReqBean extends BaseReqBean {

    private String busiCode; //	业务类型编码

    private int amount;
    /**
     * Month count as a plain int, 0 until set.
     */
    private int monNum;//月份数
    private ApduSetBean apduSetBean;
    private CardInfo cardInfo;

    public ApduSetBean getApduSetBean() {
        return apduSetBean;
    }

    public void setApduSetBean(ApduSetBean apduSetBean) {
        this.apduSetBean = apduSetBean;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getBusiCode() {
        return busiCode;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public int getMonNum() {
        return monNum;
    }

    public void setMonNum(int monNum) {
        this.monNum = monNum;
    }
}
