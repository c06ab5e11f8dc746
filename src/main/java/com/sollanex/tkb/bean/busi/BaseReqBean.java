package com.sollanex.tkb.bean.busi;

/**
 * 请求基类: comm 为每个请求携带的公共信息, 发送前由 HttpRequestHelper 填入
 */
public class BaseReqBean {
    private CommonInfo comm;

    public CommonInfo getComm() {
        return comm;
    }

    public void setComm(CommonInfo comm) {
        this.comm = comm;
    }
}
