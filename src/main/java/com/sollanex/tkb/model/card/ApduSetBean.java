/*
 * Carries the state of one card operation between request and response. That state is the APDU
 * list currently being run, the ApduScriptInfo it came from, a busi type enum, a step id, balances
 * before and after, an order number and id, device info, and the card and script identity fields
 * declared further down. CardReqBean sends one and CardRespBean returns one. Every accessor only
 * reads or writes a field, so nothing keeps currentApdus, scriptInfo and the card fields
 * consistent with one another; the code that fills the bean owns that.
 */
package com.sollanex.tkb.model.card;

import com.sollanex.tkb.model.common.DevInfo;
import com.sollanex.tkb.utils.enums.ApduListBusiType;

import java.util.List;

public class ApduSetBean {
    /**
     * 所有ApduBean 的集合
     */
    private List<ApduBean> currentApdus;


    /**
     * Separate from currentApdus: setting one never updates the other. Its own cityCode is also
     * not kept in step with this bean's cityCode.
     */
    private ApduScriptInfo scriptInfo;

    private ApduListBusiType apduListBusiType;

    // APDU指令的步骤ID
    private int stepId;

    /**
     * Plain int fields default to 0 when never set, so a 0 balance cannot be told apart from an
     * unset one.
     */
    private int befBlance;
    private int afterBlance;

    private String orderNum;
    /**
     * A boxed Long, unlike the int fields, so an unset order id reads as null rather than 0.
     * Unboxing it into a long while it is unset throws NullPointerException.
     */
    private Long orderId;
    private DevInfo devInfo;

    public int getAfterBlance() {
        return afterBlance;
    }

    public ApduListBusiType getApduListBusiType() {
        return apduListBusiType;
    }

    public int getBefBlance() {
        return befBlance;
    }



    public List<ApduBean> getCurrentApdus() {
        return currentApdus;
    }

    public DevInfo getDevInfo() {
        return devInfo;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }



    public ApduScriptInfo getScriptInfo() {
        return scriptInfo;
    }



    public int getStepId() {
        return stepId;
    }



    public void setAfterBlance(int afterBlance) {
        this.afterBlance = afterBlance;
    }

    public void setApduListBusiType(ApduListBusiType apduListBusiType) {
        this.apduListBusiType = apduListBusiType;
    }

    public void setBefBlance(int befBlance) {
        this.befBlance = befBlance;
    }



    /**
     * Stores the caller's list reference as is, so later edits to that list are seen through
     * getCurrentApdus.
     */
    public void setCurrentApdus(List<ApduBean> currentApdus) {
        this.currentApdus = currentApdus;
    }

    public void setDevInfo(DevInfo devInfo) {
        this.devInfo = devInfo;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }



    public void setScriptInfo(ApduScriptInfo scriptInfo) {
        this.scriptInfo = scriptInfo;
    }





    public void setStepId(int stepId) {
        this.stepId = stepId;
    }


    private String uid;
    private String cardNo;
    private int busiFlowId;
    private String cardChildType;
    private String cardMasType;
    private String scriptName;
    private int scriptCode;
    private String cityCode;

    public int getBusiFlowId() {
        return busiFlowId;
    }

    public String getCardChildType() {
        return cardChildType;
    }

    public String getCardMasType() {
        return cardMasType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getScriptCode() {
        return scriptCode;
    }

    public String getScriptName() {
        return scriptName;
    }

    public String getUid() {
        return uid;
    }



    public void setBusiFlowId(int busiFlowId) {
        this.busiFlowId = busiFlowId;
    }

    public void setCardChildType(String cardChildType) {
        this.cardChildType = cardChildType;
    }

    public void setCardMasType(String cardMasType) {
        this.cardMasType = cardMasType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setScriptCode(int scriptCode) {
        this.scriptCode = scriptCode;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


}
