/*
 * A filter option with a category, a code, a label and a serial number. Its natural order puts all
 * type 0 options before type 1.
 */
package com.sollanex.tkb.bean.order;

/**
 * 交易筛选项: type 0 为交易状态, 1 为业务类型
 */
public class TradeStatusItemInfo implements Comparable<TradeStatusItemInfo> {
    private int type;
    private int statusCode;//状态或业务代码
    private String statusMsg;//名称
    private String seqNo;//交易流水号

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * 先按 type, 再按 statusCode 排序
     */
    @Override
    public int compareTo(TradeStatusItemInfo other) {
        // (type 0, code 5) precedes (type 1, code 2) because type decides first. statusCode
        // decides only when types are equal, and seqNo is ignored.
        return type != other.type ? Integer.compare(type, other.type) : Integer.compare(statusCode, other.statusCode);
    }
}
