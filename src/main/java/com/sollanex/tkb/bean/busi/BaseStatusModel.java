/*
 * Serializable holder of two strings with no defaults: both stay null until set, and status is
 * text rather than a number.
 */
package com.sollanex.tkb.bean.busi;

import java.io.Serializable;

/**
 * 业务状态: status 为 "0" 表示成功, desc 为说明
 */
public class BaseStatusModel implements Serializable {
    private String status;
    private String desc;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
