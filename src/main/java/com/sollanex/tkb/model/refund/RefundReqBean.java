/*
 * Holds the order identifiers for a wallet refund request on top of BaseReqBean: a numeric orderID
 * and a string orderNo, each exposed through a getter and setter.
 */
package com.sollanex.tkb.model.refund;

import com.sollanex.tkb.model.BaseReqBean;

/**
 * 退钱包订单信息Bean
 */
public class RefundReqBean extends BaseReqBean {

    /**
     * 厂家内订单号
     */
    public long orderID;

    /**
     * 厂家外订单号
     */
    private String orderNo;

    public long getOrderID() {
        return orderID;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
