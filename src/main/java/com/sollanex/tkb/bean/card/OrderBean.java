/*
 * Plain holder for one order's data: its number, the goods, discount and payable amounts, a
 * timeout, a purchase message, a goods ID, the goods and bank lists, a service charge with its
 * message, a bank number and a bonus-use value. Each field is set and read only through its own
 * accessor pair. No method computes or checks one value against another, so payAmount is not
 * derived here from goodAmount and discAmount.
 */
package com.sollanex.tkb.bean.card;

import java.util.List;

public class OrderBean {
    private String orderNo;//订单号

    private int goodAmount; //总的商品金额
    private int discAmount;//优惠金额
    private int payAmount;//支付金额

    /**
     * Stored by reference, so setGoods keeps the caller's own list and later changes to that list
     * show through getGoods.
     */
    private List<GoodsInfo> goods;

    private int timeOut;//支付订单超时时间
    private String orderMsg;// 购票信息
    private String goodsID; // 商品ID
    private List<BankInfo> banks;// 银行列表信息

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * A separate amount field, declared among the accessors and apart from goodAmount, discAmount
     * and payAmount; nothing in this class links it to them.
     */
    private int amount;
    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getOrderMsg() {
        return orderMsg;
    }

    public void setOrderMsg(String orderMsg) {
        this.orderMsg = orderMsg;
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

    public int getDiscAmount() {
        return discAmount;
    }

    public void setDiscAmount(int discAmount) {
        this.discAmount = discAmount;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public int getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(int goodAmount) {
        this.goodAmount = goodAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }


    /**
     * Service charge as an int, with its text kept in serviceChargeMsg; the two stay at 0 and null
     * until their setters are called.
     */
    private int serviceCharge;
    private String serviceChargeMsg;
    private String bankNo;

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

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    private String bonusUse;

    public String getBonusUse() {
        return bonusUse;
    }

    public void setBonusUse(String bonusUse) {
        this.bonusUse = bonusUse;
    }
}
