/*
 * Request business labels keyed by a positive int code, with a lookup from code to constant.
 */
package com.sollanex.tkb.utils.enums;

/**
 * <p>Description: [请求业务标识]</p>
 */
public enum ReqBusiLabel {

    TOPUP(2,"充值"),
    CONSUME(3,"消费"),
    TOPUP_CONFIRM(4,"充值确认"),
    CONSUME_CONFIRM(5,"消费确认");

    private int labelCode;
    private String labelMsg;

    /**
     * Codes of zero or below return null without scanning; otherwise the matching constant or
     * null, e.g. 4 gives TOPUP_CONFIRM and 1 gives null.
     */
    public static ReqBusiLabel getLabel(int labelCode){
        if(labelCode > 0){
            for(ReqBusiLabel lm : ReqBusiLabel.values()){
                if ( labelCode == lm.getLabelCode()){
                    return lm;
                }
            }
        }
        return null;
    }

    ReqBusiLabel(int labelCode, String labelMsg){
        this.labelCode = labelCode;
        this.labelMsg = labelMsg;
    }

    public int getLabelCode() {
        return labelCode;
    }

    public void setLabelCode(int labelCode) {
        this.labelCode = labelCode;
    }

    public String getLabelMsg() {
        return labelMsg;
    }

    public void setLabelMsg(String labelMsg) {
        this.labelMsg = labelMsg;
    }
}
