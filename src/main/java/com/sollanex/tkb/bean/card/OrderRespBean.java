/*
 * Response holder that adds an order result, APDU script information and an APDU set to the status
 * fields of BaseStatusModel.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseStatusModel;

public class OrderRespBean extends BaseStatusModel {
    /**
     * These three fields are public as well as having accessors, so code can write them directly
     * and bypass the setters.
     */
    public CardOrderRespBean orderBean;
    public ApduScriptInfo scriptInfo;
    public ApduSetBean apduSetBean;


    public CardOrderRespBean getOrderBean() {
        return orderBean;
    }

    public void setOrderBean(CardOrderRespBean orderBean) {
        this.orderBean = orderBean;
    }

    public ApduScriptInfo getScriptInfo() {
        return scriptInfo;
    }

    public void setScriptInfo(ApduScriptInfo scriptInfo) {
        this.scriptInfo = scriptInfo;
    }

    public ApduSetBean getApduSetBean() {
        return apduSetBean;
    }

    public void setApduSetBean(ApduSetBean apduSetBean) {
        this.apduSetBean = apduSetBean;
    }
}
