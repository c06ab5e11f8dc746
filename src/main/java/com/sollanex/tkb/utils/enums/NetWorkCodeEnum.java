/*
 * Maps HTTP status codes, plus app-level codes from 1000 upward for parse, timeout and DNS
 * failures, to user-facing messages. Two lookups turn a code string into either the message or the
 * constant.
 */
package com.sollanex.tkb.utils.enums;

/**
 * <p>Description: [网络请求返回码管理]</p>
 */
public enum NetWorkCodeEnum {

    CODE_200("200","请求成功"),

    CODE_401("401","授权失败，请稍候再试！"),

    CODE_403("403","请求被拒绝，请稍候再试！"),

    CODE_404("404","该服务不存在，请求失败！"),

    CODE_500("500","服务器异常，请稍候再试！"),

    CODE_502("502","无效的应答，请稍候再试！"),

    CODE_503("503","服务器连接失败，请稍候再试！"),

    CODE_504("504","请求失败，请检查网络是否可用！"),

    /**
     * Codes 1000 to 1005 are not HTTP statuses; they share the same string key space, so each must
     * stay distinct from the HTTP codes above.
     */
    UNKNOWN("1000","未知错误，请重试！"),

    CODE_1001("1001", "数据解析错误，请稍候再试！"),

    OTHER("1002", "其他！"),

    CODE_1003("1003", "请求失败，请稍候再试！"),

    CODE_1004("1004", "连接超时，请稍候再试！"),

    CODE_1005("1005", "域名解析超时，请检查网络连接后再试！");

    private String httpCode;
    private String message;

    NetWorkCodeEnum(String httpCode, String message){
        this.httpCode = httpCode;
        this.message = message;
    }

    /**
     * Calls equals on the constant's own code, so a null argument returns null without throwing,
     * as does an unmatched code.
     */
    public static String getHttpMsg(String httpCode){
        for(NetWorkCodeEnum nwce : NetWorkCodeEnum.values()){
            if (nwce.getHttpCode().equals(httpCode)){
                return nwce.getMessage();
            }
        }
        return null;
    }

    /**
     * Same search as getHttpMsg but returns the constant itself, or null when nothing matches.
     */
    public static NetWorkCodeEnum getNetWorkCode(String httpCode){
        for(NetWorkCodeEnum nwce : NetWorkCodeEnum.values()){
            if (nwce.getHttpCode().equals(httpCode)){
                return nwce;
            }
        }
        return null;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(String httpCode) {
        this.httpCode = httpCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
