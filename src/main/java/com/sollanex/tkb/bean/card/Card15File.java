/*
 * Plain holder of string values for one card file: master and child type strings, the raw apdu,
 * recv and data strings, and a set of named values from issLabel to appSerial. Every field is a
 * String with a direct getter and setter. None of them converts, trims or checks its value, so any
 * format rules belong to the code that fills the object. Some fields are declared after the
 * accessors, which does not change behavior.
 */
package com.sollanex.tkb.bean.card;

public class Card15File {
    private String masType;
    private String childType;
    private String YWWT;
    private String alglndMark;
    /**
     * apdu, recv and data are independent strings; no method here relates them, so a caller that
     * needs them to match must set all three together.
     */
    private String apdu;
    private String recv;
    private String data;

    private String issLabel;
    private String issCode;
    private String cityCode;
    private String indCode;
    private String deposit;
    private String enableLabel;
    private String appVer;

    public String getIssLabel() {
        return issLabel;
    }

    public void setIssLabel(String issLabel) {
        this.issLabel = issLabel;
    }

    public String getIssCode() {
        return issCode;
    }

    public void setIssCode(String issCode) {
        this.issCode = issCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getIndCode() {
        return indCode;
    }

    public void setIndCode(String indCode) {
        this.indCode = indCode;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getEnableLabel() {
        return enableLabel;
    }

    public void setEnableLabel(String enableLabel) {
        this.enableLabel = enableLabel;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    /**
     * connLabel and appSerial are declared further down; Java lets accessors refer to fields
     * declared later in the class body.
     */
    public String getConnLabel() {
        return connLabel;
    }

    public void setConnLabel(String connLabel) {
        this.connLabel = connLabel;
    }

    public String getAppSerial() {
        return appSerial;
    }

    public void setAppSerial(String appSerial) {
        this.appSerial = appSerial;
    }

    /**
     * startDate and expDate are kept as text, not Date, so any comparison or range check must
     * parse them first.
     */
    private String startDate;

    private String expDate;
    private String connLabel;
    private String appSerial;



    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getMasType() {
        return masType;
    }

    public void setMasType(String masType) {
        this.masType = masType;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public String getYWWT() {
        return YWWT;
    }

    public void setYWWT(String YWWT) {
        this.YWWT = YWWT;
    }

    public String getApdu() {
        return apdu;
    }

    public void setApdu(String apdu) {
        this.apdu = apdu;
    }

    public String getRecv() {
        return recv;
    }

    public void setRecv(String recv) {
        this.recv = recv;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAlglndMark() {
        return alglndMark;
    }

    public void setAlglndMark(String alglndMark) {
        this.alglndMark = alglndMark;
    }
}
