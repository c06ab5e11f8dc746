/*
 * Mutable data holder for one card business operation. It carries card number and type strings,
 * balances before and after, order and flow ids, a step id, city and card names, the ApduBean list
 * to process, and device info. Most fields are private with getter and setter pairs. msnFlow,
 * devId, random, onlinePwd, reqBusiLab and progress are public fields that also have accessors, so
 * direct assignment and the setters write the same storage. No method here checks, converts or
 * derives a value; each getter returns whatever was last stored.
 */
package com.sollanex.tkb.bean.busi;

import java.util.List;

public class ApduSetBean {
    private String cardNo;//卡号
    /**
     * Both balances are plain ints, so their unit and sign depend on whoever sets them.
     */
    private int afterBlance;//操作后余额
    private int befBlance;//操作前余额
    /**
     * An int flow id, separate from the string orderNum and the long orderId.
     */
    private int busiFlowId;//交易流水号
    private int stepId;//手机操作步骤
    private String apduListBusiType;//业务类型
    private String orderNum;//订单号
    /**
     * orderNum and orderId are independent; setting one leaves the other unchanged.
     */
    private long orderId;//订单id
    private String cardMasType;//卡主类
    private String cardChildType;//卡子类
    private String cardOtherType;//卡别名
    /**
     * The getter returns this same list reference, so changes made by a caller show up in the
     * bean; null until set.
     */
    private List<ApduBean> currentApdus;
    private String sysTime;
    private String cityCode;//城市代码
    private String cityName;//城市名字
    private String cardName;//卡片名字


    private String uid;

    private String uuid;
    /**
     * Public fields, reachable either directly or through the accessors further down.
     */
    public String msnFlow;
    public int devId;
    public String random;//随机数
    /**
     * A plain public String with no masking or checks in either accessor.
     */
    public String onlinePwd;//在线密码

    private String scriptName;
    private int scriptCode;
    private int cosType;
    public int reqBusiLab;//请求的交易id
    public int progress;//业务进展
    /**
     * The DevInfo reference is stored as passed in, with no copy.
     */
    private DevInfo devInfo;


    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }


    public String getCardMasType() {
        return cardMasType;
    }

    public void setCardMasType(String cardMasType) {
        this.cardMasType = cardMasType;
    }

    public String getCardChildType() {
        return cardChildType;
    }

    public void setCardChildType(String cardChildType) {
        this.cardChildType = cardChildType;
    }

    public String getCardOtherType() {
        return cardOtherType;
    }

    public void setCardOtherType(String cardOtherType) {
        this.cardOtherType = cardOtherType;
    }


    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * Any int is accepted; nothing here limits the value or checks its order.
     */
    public int getStepId() {
        return stepId;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getBusiFlowId() {
        return busiFlowId;
    }

    public void setBusiFlowId(int busiFlowId) {
        this.busiFlowId = busiFlowId;
    }

    public int getBefBlance() {
        return befBlance;
    }

    public void setBefBlance(int befBlance) {
        this.befBlance = befBlance;
    }

    public int getAfterBlance() {
        return afterBlance;
    }

    public void setAfterBlance(int afterBlance) {
        this.afterBlance = afterBlance;
    }


    public String getApduListBusiType() {
        return apduListBusiType;
    }

    public void setApduListBusiType(String apduListBusiType) {
        this.apduListBusiType = apduListBusiType;
    }


    public List<ApduBean> getCurrentApdus() {
        return currentApdus;
    }

    public void setCurrentApdus(List<ApduBean> currentApdus) {
        this.currentApdus = currentApdus;
    }

    public DevInfo getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(DevInfo devInfo) {
        this.devInfo = devInfo;
    }


    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getScriptName() {
        return scriptName;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }

    public int getScriptCode() {
        return scriptCode;
    }

    public void setScriptCode(int scriptCode) {
        this.scriptCode = scriptCode;
    }

    public int getCosType() {
        return cosType;
    }

    public void setCosType(int cosType) {
        this.cosType = cosType;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public int getReqBusiLab() {
        return reqBusiLab;
    }

    public void setReqBusiLab(int reqBusiLab) {
        this.reqBusiLab = reqBusiLab;
    }

    /**
     * progress is public, so direct writes bypass this getter and setter without any difference in
     * effect.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    /**
     * Returns the public msnFlow field, which is null until something assigns it.
     */
    public String getMsnFlow() {
        return msnFlow;
    }

    public void setMsnFlow(String msnFlow) {
        this.msnFlow = msnFlow;
    }

    public String getOnlinePwd() {
        return onlinePwd;
    }

    public void setOnlinePwd(String onlinePwd) {
        this.onlinePwd = onlinePwd;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
