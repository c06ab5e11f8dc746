/*
 * Generic over the payload type T, and code is a String, so success checks compare text rather
 * than numbers. It implements Serializable, yet data only serializes if the actual T value does as
 * well.
 */
package com.sollanex.tkb.bean.busi;

import java.io.Serializable;

/**
 * 服务端响应信封: code 为 "0" 表示成功, msg 为说明, data 为业务数据
 */
public class BaseRespBean<T> implements Serializable {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
