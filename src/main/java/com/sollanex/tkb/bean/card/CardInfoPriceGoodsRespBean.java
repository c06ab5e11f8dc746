/*
 * Bundles four results gathered after a card read: card details, recharge prices, card operation
 * data and the usable red packets. Each field is independent and starts null. Setters store the
 * given references, including the list, without copying them.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.ApduSetBean;
import java.util.List;

/**
 * 读卡后的卡信息, 充值价格和可用红包
 */
public class CardInfoPriceGoodsRespBean {
    private CardInfo cardInfo;//卡信息
    private CardPriceRespBean cardPriceRespBean;//充值价格
    private ApduSetBean apduSetBean;//卡操作信息
    /**
     * Stays null until set, so a missing list and an empty list are different states here.
     */
    private List<GoodsInfo> goodsInfos;//可用红包

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public CardPriceRespBean getCardPriceRespBean() {
        return cardPriceRespBean;
    }

    public void setCardPriceRespBean(CardPriceRespBean cardPriceRespBean) {
        this.cardPriceRespBean = cardPriceRespBean;
    }

    public ApduSetBean getApduSetBean() {
        return apduSetBean;
    }

    public void setApduSetBean(ApduSetBean apduSetBean) {
        this.apduSetBean = apduSetBean;
    }

    public List<GoodsInfo> getGoodsInfos() {
        return goodsInfos;
    }

    public void setGoodsInfos(List<GoodsInfo> goodsInfos) {
        this.goodsInfos = goodsInfos;
    }
}
