/*
 * Response holder extending BaseStatusModel that carries a list of CardPriceInfo entries plus a
 * service charge and several message and date strings. prices is returned as the same list that
 * was set. serviceCharge is an int that reads 0 until set, and loadingDate is text rather than a
 * Date.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.BaseStatusModel;

import java.util.List;

public class CardPriceRespBean extends BaseStatusModel {

    /**
     * Null until set; null and an empty list are different states, and callers reading prices must
     * handle each of them.
     */
    private List<CardPriceInfo> prices;
    /**
     * An int with no unit conversion here; it is not added to any CardPriceInfo price, so any
     * total must be computed by the caller.
     */
    private int serviceCharge;
    private String serviceChargeMsg;
    private String loadingDate;
    private String titleMsg;
    private String serviceAddMsg;
    private String serviceMsg;

    public List<CardPriceInfo> getPrices() {
        return prices;
    }

    public void setPrices(List<CardPriceInfo> prices) {
        this.prices = prices;
    }

    public int getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(int serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getServiceChargeMsg() {
        return serviceChargeMsg;
    }

    public void setServiceChargeMsg(String serviceChargeMsg) {
        this.serviceChargeMsg = serviceChargeMsg;
    }

    public String getLoadingDate() {
        return loadingDate;
    }

    public void setLoadingDate(String loadingDate) {
        this.loadingDate = loadingDate;
    }

    public String getTitleMsg() {
        return titleMsg;
    }

    public void setTitleMsg(String titleMsg) {
        this.titleMsg = titleMsg;
    }

    public String getServiceAddMsg() {
        return serviceAddMsg;
    }

    public void setServiceAddMsg(String serviceAddMsg) {
        this.serviceAddMsg = serviceAddMsg;
    }

    public String getServiceMsg() {
        return serviceMsg;
    }

    public void setServiceMsg(String serviceMsg) {
        this.serviceMsg = serviceMsg;
    }
}
