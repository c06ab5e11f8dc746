/*
 * Plain data holder for one APDU exchange: the apdu, recv and sw strings, a label, an impo flag,
 * an apdu type, and devSw and reSw strings. Four constructors each fill a smaller subset of
 * fields. Any field a constructor skips keeps its Java default: null for strings, 0 for id, false
 * for impo. No constructor sets reSw, so it can only be set through setReSw. No method validates
 * input.
 */
package com.sollanex.tkb.bean.busi;

public class ApduBean {

    private static final long serialVersionUID = 5648674178270431903L;
    private int id;
    private String apdu;
    private String recv;
    private String sw;
    private String label;
    private boolean impo;
    private String apduType; //apdu类型
    private String devSw;
    private String reSw;

    public ApduBean() {
    }

    /**
     * The fullest constructor, which still leaves reSw null.
     */
    public ApduBean(int id, String apdu, String recv, String sw, String label, boolean impo, String apduType, String devSw) {
        this.id = id;
        this.apdu = apdu;
        this.recv = recv;
        this.sw = sw;
        this.label = label;
        this.impo = impo;
        this.apduType = apduType;
        this.devSw = devSw;
    }

    /**
     * Here recv, apduType and devSw are left null.
     */
    public ApduBean(int id, String apdu, String sw, String label, boolean impo) {
        this.id = id;
        this.apdu = apdu;
        this.sw = sw;
        this.label = label;
        this.impo = impo;
    }


    /**
     * Same as the five-argument form, except that label is also left null.
     */
    public ApduBean(int id, String apdu, String sw, boolean impo) {
        this.id = id;
        this.apdu = apdu;
        this.sw = sw;
        this.impo = impo;
    }


    /**
     * Sets only id and apdu, so sw stays null and impo stays false.
     */
    public ApduBean(int id, String apdu) {
        this.id = id;
        this.apdu = apdu;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getSw() {
        return sw;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public boolean isImpo() {
        return impo;
    }


    public void setImpo(boolean impo) {
        this.impo = impo;
    }

    public String getApduType() {
        return apduType;
    }

    public void setApduType(String apduType) {
        this.apduType = apduType;
    }

    public String getDevSw() {
        return devSw;
    }

    public void setDevSw(String devSw) {
        this.devSw = devSw;
    }

    public String getReSw() {
        return reSw;
    }

    public void setReSw(String reSw) {
        this.reSw = reSw;
    }

    @Override
    public String toString() {
        // Prints every field, including the unset ones, which appear as the text "null".
        return "ApduBean [id=" + id + ", apdu=" + apdu + ", recv=" + recv + ", sw=" + sw + ", label=" + label + ", impo=" + impo + ", apduType=" + apduType + ", devSw=" + devSw + ", reSw=" + reSw + "]";
    }

}
