/*
 * Collects the state of one topup in a single mutable object: the data source code, the card read
 * result, the order and trade-info responses, card type and script identifiers, order and card
 * numbers, and the current TradeStatus. Each setter stores the given value or reference as is, so
 * the bean can be filled in step by step. Readers should expect any field to still be null or 0
 * until its step has run.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.order.TradeInfoRespBean;
import com.sollanex.tkb.utils.enums.TradeStatus;

public class CardTopupBean {
    /**
     * An int code with no constants defined here; it reads 0 until setDataFrom is called.
     */
    private int dataFrom;
    /**
     * readCardInfo, orderBean and tradeInfo are held by reference, so changes made to those
     * objects elsewhere show through this bean.
     */
    private ReadCardInfo readCardInfo;
    private CardOrderRespBean orderBean;
    private TradeInfoRespBean tradeInfo;

    private String cityCode;
    private String cardMasType;
    private String cardChildType;
    /**
     * The card type is split into master, child and other strings, parallel to typeMaster,
     * typeChild and typeOther in CardInfo; nothing here copies values between them.
     */
    private String cardOtherType;

    private String scriptName;
    private String orderNo;
    private String cardNo;
    private String onlinePwd;
    /**
     * The property is spelled sciptCode, with accessors getSciptCode and setSciptCode, so anything
     * keyed on the property name must use that spelling.
     */
    private int sciptCode;
    private int cosType;

    /**
     * Null until setTradeStatus is called, so a switch on getTradeStatus() throws
     * NullPointerException before then.
     */
    private TradeStatus tradeStatus;

    public int getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }

    public ReadCardInfo getReadCardInfo() {
        return readCardInfo;
    }

    public void setReadCardInfo(ReadCardInfo readCardInfo) {
        this.readCardInfo = readCardInfo;
    }

    public CardOrderRespBean getOrderBean() {
        return orderBean;
    }

    public void setOrderBean(CardOrderRespBean orderBean) {
        this.orderBean = orderBean;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCardMasType() {
        return cardMasType;
    }

    public void setCardMasType(String cardMasType) {
        this.cardMasType = cardMasType;
    }

    public String getCardChildType() {
        return cardChildType;
    }

    public void setCardChildType(String cardChildType) {
        this.cardChildType = cardChildType;
    }

    public int getCosType() {
        return cosType;
    }

    public void setCosType(int cosType) {
        this.cosType = cosType;
    }

    public String getScriptName() {
        return scriptName;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }

    public int getSciptCode() {
        return sciptCode;
    }

    public void setSciptCode(int sciptCode) {
        this.sciptCode = sciptCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public TradeInfoRespBean getTradeInfo() {
        return tradeInfo;
    }

    public void setTradeInfo(TradeInfoRespBean tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    public String getOnlinePwd() {
        return onlinePwd;
    }

    public void setOnlinePwd(String onlinePwd) {
        this.onlinePwd = onlinePwd;
    }

    public TradeStatus getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(TradeStatus tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getCardOtherType() {
        return cardOtherType;
    }

    public void setCardOtherType(String cardOtherType) {
        this.cardOtherType = cardOtherType;
    }

    /**
     * Lists every field in declaration order. String fields are wrapped in single quotes, so a
     * null string prints as 'null'. Nested beans print through their own toString, or as null.
     */
    @Override
    public String toString() {
        return "CardTopupBean{" +
                "dataFrom=" + dataFrom +
                ", readCardInfo=" + readCardInfo +
                ", orderBean=" + orderBean +
                ", tradeInfo=" + tradeInfo +
                ", cityCode='" + cityCode + '\'' +
                ", cardMasType='" + cardMasType + '\'' +
                ", cardChildType='" + cardChildType + '\'' +
                ", cardOtherType='" + cardOtherType + '\'' +
                ", scriptName='" + scriptName + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", onlinePwd='" + onlinePwd + '\'' +
                ", sciptCode=" + sciptCode +
                ", cosType=" + cosType +
                ", tradeStatus=" + tradeStatus +
                '}';
    }
}
