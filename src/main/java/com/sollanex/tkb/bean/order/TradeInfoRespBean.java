/*
 * Serves as one shared response shape for several trade flows, which the field notes name as
 * account recharge, rule reservation, card purchase and normal card refund or recharge, on top of
 * the common BaseRespBean fields. A response fills only the fields of its own flow, and the rest
 * keep Java defaults: 0 for int fields and null for objects and lists. The accessors only read and
 * write fields, and list and JsonObject values are stored and returned by reference, not copied.
 */
package com.sollanex.tkb.bean.order;

import com.google.gson.JsonObject;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.card.BankInfo;
import com.sollanex.tkb.bean.card.GoodsInfo;
import com.sollanex.tkb.bean.comm.Gallrey;

import java.util.List;

public class TradeInfoRespBean extends BaseRespBean {
    private String serviceName;
    /**
     * This value is in minutes but payTimeOut below is in seconds, so a 30-minute window reads as
     * timeOut 30 but payTimeOut 1800; convert before comparing the two.
     */
    private int timeOut;// 账户充值信息-超时时间,单位为分钟的数值
    private String bonusUse;//账户充值信息-额外说明
    private String cardName;//规则预约-新卡名称
    private int payTimeOut;//规则预约-支付超时时间（秒）
    private String orderId;//卡购买-订单id
    /**
     * Money fields such as this one, amount and saleAmount are plain ints that default to 0, so an
     * absent value cannot be told apart from a real zero.
     */
    private int serviceCharge;//账户充值信息-手续费
    private String serviceChargeMsg;//规则预约-显示内容
    /**
     * A numeric code, while busiDevType and goodsFlag below carry their codes as strings.
     */
    private int busiCode;//补登，规则预约
    private String bankNo;//银行卡号
    private String orderMsg;//规则预约-规则预约成功，请尽快支付，超时后支付会失败
    private String cardNo;//补登

    private List<GoodsInfo> goods;//卡购买-业务商品信息
    /**
     * Read together with goods when buying a card; either list is null when the response leaves it
     * out.
     */
    private List<BankInfo> banks;//卡购买-支持的银行信息（如果要购买icbc-cbc卡，传递的icc-cbc卡支持的银行有工商银行和中国银行）
    private int cardCosType;//卡购买-新卡类型
    private int amount;//普通卡退卡，普通卡充值-金额
    private int points;//普通卡退卡-扣除次数
    private int totalPoints;//普通卡退卡-退还次数
    private String cardMain;//普通卡-主卡编码
    private String cardChild;//普通卡-副卡编码
    private String cardOther;//普通卡-他行互通卡
    private String cityCode;// 地区编号
    private List<Gallrey> galleryList;// 图片信息-卡购买广告图等
    /**
     * Compare as text, e.g. "1".equals(getBusiDevType()), since the value is a String and not an
     * int.
     */
    private String busiDevType;//业务设备类型，1是终端，2是手机app
    private int tradeStatus;//交易状态
    private int saleAmount;//普通卡预约-用户个人需要支付的费用
    /**
     * Both trade-info fields stay as raw Gson trees, so callers read members by name and must
     * handle a missing member or a null object themselves.
     */
    private JsonObject normalTradeInfo;// 普通预约
    private JsonObject specialTradeInfo;// 本地市特性通用预约
    /**
     * A single Gallrey entry, kept apart from the entries in galleryList.
     */
    private Gallrey projectileFrame;
    /**
     * A String flag like busiDevType, so test it with string equality against "1" or "2".
     */
    private String goodsFlag;//商品标志 1是本地市是原方案，2是本地市是商户模板方案
    private String invoicelink;// 发票链接

    public Gallrey getProjectileFrame() {
        return projectileFrame;
    }

    public void setProjectileFrame(Gallrey projectileFrame) {
        this.projectileFrame = projectileFrame;
    }

    /**
     * Returns the stored tree itself, so changes made to it change this bean's data.
     */
    public JsonObject getNormalTradeInfo() {
        return normalTradeInfo;
    }

    public void setNormalTradeInfo(JsonObject normalTradeInfo) {
        this.normalTradeInfo = normalTradeInfo;
    }

    public JsonObject getSpecialTradeInfo() {
        return specialTradeInfo;
    }

    public void setSpecialTradeInfo(JsonObject specialTradeInfo) {
        this.specialTradeInfo = specialTradeInfo;
    }

    public int getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(int saleAmount) {
        this.saleAmount = saleAmount;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    /**
     * Stored as a bare int; the meaning of each status code is not defined in this class.
     */
    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getGoodsFlag() {
        return goodsFlag;
    }

    public void setGoodsFlag(String goodsFlag) {
        this.goodsFlag = goodsFlag;
    }

    /**
     * Declared among the accessors, yet an ordinary instance field like those above, since field
     * placement in a class body has no effect.
     */
    private String cardPrintNo;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCardPrintNo() {
        return cardPrintNo;
    }

    public void setCardPrintNo(String cardPrintNo) {
        this.cardPrintNo = cardPrintNo;
    }

    public int getBusiCode() {
        return busiCode;
    }

    public void setBusiCode(int busiCode) {
        this.busiCode = busiCode;
    }

    public String getServiceChargeMsg() {
        return serviceChargeMsg;
    }

    public void setServiceChargeMsg(String serviceChargeMsg) {
        this.serviceChargeMsg = serviceChargeMsg;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Accepts any int, including negatives; no range is checked here.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getPayTimeOut() {
        return payTimeOut;
    }

    public void setPayTimeOut(int payTimeOut) {
        this.payTimeOut = payTimeOut;
    }

    public String getBonusUse() {
        return bonusUse;
    }

    public void setBonusUse(String bonusUse) {
        this.bonusUse = bonusUse;
    }

    public String getOrderMsg() {
        return orderMsg;
    }

    public void setOrderMsg(String orderMsg) {
        this.orderMsg = orderMsg;
    }

    public int getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(int serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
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

    public int getCardCosType() {
        return cardCosType;
    }

    public void setCardCosType(int cardCosType) {
        this.cardCosType = cardCosType;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public String getCardMain() {
        return cardMain;
    }

    public void setCardMain(String cardMain) {
        this.cardMain = cardMain;
    }

    public String getCardChild() {
        return cardChild;
    }

    public void setCardChild(String cardChild) {
        this.cardChild = cardChild;
    }

    public String getCardOther() {
        return cardOther;
    }

    public void setCardOther(String cardOther) {
        this.cardOther = cardOther;
    }

    public List<Gallrey> getGalleryList() {
        return galleryList;
    }

    public void setGalleryList(List<Gallrey> galleryList) {
        this.galleryList = galleryList;
    }

    public String getBusiDevType() {
        return busiDevType;
    }

    public void setBusiDevType(String busiDevType) {
        this.busiDevType = busiDevType;
    }

    public String getInvoicelink() {
        return invoicelink;
    }

    public void setInvoicelink(String invoicelink) {
        this.invoicelink = invoicelink;
    }
}
