/*
 * Carries a recharge order back from the server: order and card identifiers, amounts in cents, a
 * payment limit in seconds, and the red packets and banks offered. Values are stored as set, and
 * no checks or totals are computed.
 */
package com.sollanex.tkb.bean.card;

import java.util.List;

/**
 * 卡充值订单, 金额单位为分
 */
public class CardOrderRespBean {
    private String orderNo;//订单号
    private String cardNo;//卡号
    private String cardName;//卡名称
    private String cardPrintNo;//卡面号
    /**
     * Held in cents, so 5000 means 50.00 yuan. The int range caps one amount at 2147483647 cents,
     * about 21.47 million yuan.
     */
    private int amount;//充值金额
    /**
     * Kept apart from amount and never added to it here, so any total is the caller's sum.
     */
    private int serviceCharge;//服务费
    private String serviceChargeMsg;//服务费说明
    private int timeOut;//支付超时(秒)
    private List<GoodsInfo> goods;//可用红包
    /**
     * BankInfo compares by id, so Collections.sort orders this list by bank id.
     */
    private List<BankInfo> banks;//支持的银行

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardPrintNo() {
        return cardPrintNo;
    }

    public void setCardPrintNo(String cardPrintNo) {
        this.cardPrintNo = cardPrintNo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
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

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public List<GoodsInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsInfo> goods) {
        this.goods = goods;
    }

    public List<BankInfo> getBanks() {
        return banks;
    }

    public void setBanks(List<BankInfo> banks) {
        this.banks = banks;
    }
}
