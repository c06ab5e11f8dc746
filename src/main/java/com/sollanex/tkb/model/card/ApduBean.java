/*
 * One APDU step as a plain mutable record: an id, a label, the apdu text, the recv text, a sw
 * string and an impo flag. ApduScriptInfo.setScriptTxt builds lists of these from JSON through
 * fastjson, which fills them via the default constructor and setters.
 */
package com.sollanex.tkb.model.card;

public class ApduBean {
    private int id;
    private String label;
    private String sw;
    private boolean impo;
    private String apdu;
    private String recv;

    public String getApdu() {
        return apdu;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getRecv() {
        return recv;
    }

    public String getSw() {
        return sw;
    }

    /**
     * Named isImpo, so bean tools see the boolean property as impo.
     */
    public boolean isImpo() {
        return impo;
    }

    public void setApdu(String apdu) {
        this.apdu = apdu;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImpo(boolean impo) {
        this.impo = impo;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRecv(String recv) {
        this.recv = recv;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }
}
