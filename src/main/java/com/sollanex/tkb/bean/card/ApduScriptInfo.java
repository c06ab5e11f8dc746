/*
 * Describes one script entry: city, card and type strings, numeric type, version and enable
 * fields, and the script itself, kept both as raw JSON text and as a parsed list of ApduBean.
 * setScriptTxt keeps the two forms in step by parsing the text with fastjson. setScripts replaces
 * only the list, so after it is called the text and the list can differ.
 */
package com.sollanex.tkb.bean.card;

import com.alibaba.fastjson.JSON;
import com.sollanex.tkb.bean.busi.ApduBean;

import java.util.List;

public class ApduScriptInfo {

    private int id;
    private String cityCode;
    private String cardName;
    private String typeMaster;
    private String typeChild;
    private String typeOther;
    private int busiType;
    private String versionName;
    private int versionCode;
    /**
     * Raw JSON array text of the script; when it is set through setScriptTxt, scripts is rebuilt
     * from it.
     */
    private String scriptTxt;
    private int enable;
    private List<ApduBean> scripts;
    private int cosType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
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

    public int getBusiType() {
        return busiType;
    }

    public void setBusiType(int busiType) {
        this.busiType = busiType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * A non-null text is parsed before anything is stored, so malformed JSON makes parseArray
     * throw and leaves both fields unchanged. A null text clears scriptTxt but keeps the earlier
     * scripts list. For example, "[]" gives an empty list.
     */
    public void setScriptTxt(String scriptTxt) {
        if (scriptTxt != null) {
            this.scripts = JSON.parseArray(scriptTxt, ApduBean.class);
        }
        this.scriptTxt = scriptTxt;
    }

    public List<ApduBean> getScripts() {
        return scripts;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getScriptTxt() {
        return scriptTxt;
    }

    /**
     * Replaces only the parsed list; scriptTxt is not regenerated, so getScriptTxt may still
     * return older text or null.
     */
    public void setScripts(List<ApduBean> scripts) {
        this.scripts = scripts;
    }

    public int getCosType() {
        return cosType;
    }

    public void setCosType(int cosType) {
        this.cosType = cosType;
    }

    public String getTypeOther() {
        return typeOther;
    }

    public void setTypeOther(String typeOther) {
        this.typeOther = typeOther;
    }

}
