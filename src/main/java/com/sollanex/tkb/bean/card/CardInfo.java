/*
 * Aggregates what is known about one card: city and type identification, card numbers and name, an
 * int balance and cosType, last-trade strings, consume and topup details, raw and structured file
 * contents, a record list, an ApduBean list and a BalInfo. It is a mutable holder, and each setter
 * stores the reference it is given. A list or nested bean passed in therefore stays shared with
 * the caller, and later changes made on either side are seen by both. Only typeOther starts with a
 * non-default value.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.ApduBean;

import java.util.List;

public class CardInfo {

    private String icon;
    private String cityCode;
    private String cityName;
    private String typeMaster;
    private String typeChild;
    /**
     * Starts as "00" rather than null, so a CardInfo built without setTypeOther still yields a
     * non-null type string; passing null to the setter overrides this.
     */
    private String typeOther = "00";

    //票卡信息
    private String cardNo;
    private String cardPrintNo;
    private String cardName;
    /**
     * Int balance kept separately from the BalInfo object below; the two are not linked, so
     * updating one leaves the other unchanged.
     */
    private int blance;
    private int cosType;
    private String tac;
    private String tradeDate;
    private String tradeTime;

    /**
     * Accessors for proConsumeInfo and proTopupInfo come before their field declarations, which
     * Java permits.
     */
    public ProConsumeInfo getProConsumeInfo() {
        return proConsumeInfo;
    }

    public void setProConsumeInfo(ProConsumeInfo proConsumeInfo) {
        this.proConsumeInfo = proConsumeInfo;
    }

    public ProTopupInfo getProTopupInfo() {
        return proTopupInfo;
    }

    public void setProTopupInfo(ProTopupInfo proTopupInfo) {
        this.proTopupInfo = proTopupInfo;
    }

    private ProTopupInfo proTopupInfo;
    private ProConsumeInfo proConsumeInfo;

    //票卡读取返回的原始信息
    private String card19File;
    /**
     * Unlike card19File and card05File, which stay single strings, this file is held as a
     * Card15File object with its values in separate fields.
     */
    private Card15File card15File;
    private String card05File;

    /**
     * Null until setCardRecords is called, so callers iterating it must handle null. Sorting it
     * with Collections.sort uses CardRecord.compareTo, which places newer records first.
     */
    private List<CardRecord> cardRecords;

    private List<ApduBean> apduBeans;
    /**
     * Separate from the blance int above; a reader must choose which of the two to trust.
     */
    private BalInfo balInfo;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getTypeMaster() {
        return typeMaster;
    }

    public void setTypeMaster(String typeMaster) {
        this.typeMaster = typeMaster;
    }

    public String getTypeChild() {
        return typeChild;
    }

    public void setTypeChild(String typeChild) {
        this.typeChild = typeChild;
    }

    public String getTypeOther() {
        return typeOther;
    }

    public void setTypeOther(String typeOther) {
        this.typeOther = typeOther;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardPrintNo() {
        return cardPrintNo;
    }

    public void setCardPrintNo(String cardPrintNo) {
        this.cardPrintNo = cardPrintNo;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getBlance() {
        return blance;
    }

    public void setBlance(int blance) {
        this.blance = blance;
    }

    public int getCosType() {
        return cosType;
    }

    public void setCosType(int cosType) {
        this.cosType = cosType;
    }

    public String getCard19File() {
        return card19File;
    }

    public void setCard19File(String card19File) {
        this.card19File = card19File;
    }

    public Card15File getCard15File() {
        return card15File;
    }

    public void setCard15File(Card15File card15File) {
        this.card15File = card15File;
    }

    public String getCard05File() {
        return card05File;
    }

    public void setCard05File(String card05File) {
        this.card05File = card05File;
    }

    public List<CardRecord> getCardRecords() {
        return cardRecords;
    }

    public void setCardRecords(List<CardRecord> cardRecords) {
        this.cardRecords = cardRecords;
    }

    public List<ApduBean> getApduBeans() {
        return apduBeans;
    }

    public void setApduBeans(List<ApduBean> apduBeans) {
        this.apduBeans = apduBeans;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public BalInfo getBalInfo() {
        return balInfo;
    }

    public void setBalInfo(BalInfo balInfo) {
        this.balInfo = balInfo;
    }
}
