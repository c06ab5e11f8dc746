/*
 * Login methods keyed by a string code, each with a display message, plus a lookup from code to
 * constant.
 */
package com.sollanex.tkb.utils.enums;

/**
 * <p>Description: [登录方式]</p>
 */
public enum LoginMethod {

    PASSWORD("1","密码登录"),
    CMCC("2","移动快捷登录"),
    QUICKLOGIN("3","卡亭短信快捷登录");

    private String metCode;
    private String metMsg;

    /**
     * Exact string match on the code, e.g. "2" gives CMCC; null or unknown codes return null.
     */
    public static LoginMethod getLoginMethod(String metCode){
        if(metCode != null){
            for(LoginMethod lm : LoginMethod.values()){
                if ( metCode.equals(lm.getMetCode())){
                    return lm;
                }
            }
        }
        return null;
    }

    LoginMethod(String metCode, String metMsg){
        this.metCode = metCode;
        this.metMsg = metMsg;
    }

    public String getMetCode() {
        return metCode;
    }

    public void setMetCode(String metCode) {
        this.metCode = metCode;
    }

    public String getMetMsg() {
        return metMsg;
    }

    public void setMetMsg(String metMsg) {
        this.metMsg = metMsg;
    }
}
