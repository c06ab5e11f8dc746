/*
 * Describes one APDU script: city code, busiType, typeMaster and typeChild, an enable value, a
 * version name and code, and the ordered ApduBean list it contains. The list can be set directly
 * or parsed from JSON text with fastjson. Both paths write the same field, so whichever setter
 * runs last wins.
 */
package com.sollanex.tkb.model.card;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ApduScriptInfo {
    /**
     * 城市编号
     */
    private String cityCode;

    private int busiType ;

    /**
     * 子类型
     */
    private String typeChild;

    private int id;
    /**
     * 脚本类型
     */
    private String typeMaster;

    /**
     * Kept as an int that defaults to 0; this class attaches no meaning to its values.
     */
    private int enable;

    /**
     * 版本名
     */
    private String versionName;

    /**
     * 版本号
     */
    private int versionCode;

    /**
     * 脚本apdu
     */
    private List<ApduBean> scripts;

    public int getBusiType() {
        return busiType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getEnable() {
        return enable;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up here. It is null
     * until one of the two setters supplies a list.
     */
    public List<ApduBean> getScripts() {
        return scripts;
    }

    public String getTypeChild() {
        return typeChild;
    }

    public String getTypeMaster() {
        return typeMaster;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setBusiType(int busiType) {
        this.busiType = busiType;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A null string leaves the current list untouched. Otherwise the list is replaced by what
     * fastjson parses from the JSON array, keeping the array's element order, and malformed text
     * makes parseArray throw.
     */
    public void setScriptTxt(String scriptTxt) {
        if (scriptTxt != null) this.scripts = JSON.parseArray(scriptTxt, ApduBean.class);
    }

    public void setScripts(List<ApduBean> scripts) {
        this.scripts = scripts;
    }

    public void setTypeChild(String typeChild) {
        this.typeChild = typeChild;
    }

    public void setTypeMaster(String typeMaster) {
        this.typeMaster = typeMaster;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
