/*
 * Holds the values of one consume transaction on a card: balance and overdraw limit both as ints
 * and as hex strings, a transaction counter, key version, algorithm mark and random as strings,
 * the raw command and response, the trade amount and the device number. Unlike ProTopupInfo it has
 * no parsing constructor, so every field stays 0 or null until a setter fills it. The int and hex
 * copies of balance and limit are not kept in step by this class.
 */
package com.sollanex.tkb.bean.card;

public class ProConsumeInfo {
    private int blance; // 当前余额
    private String blanceHex; // 当前余额（HEX）
    /**
     * Kept as a string and never converted to a number here.
     */
    private String tradeCount; // 交易计数
    private int overdrawLimit; // 透支限额
    private String overdrawLimitHex; // 透支限额（HEX）

    private String keyVer; // 密钥版本
    private String alglndMark; // 算法标识
    private String random;

    /**
     * Raw command text and the card's response text, stored as given with no case change or format
     * check.
     */
    private String apdu;
    private String recv;

    private int tradeAmount; // 交易金额
    private String posid; // 设备号

    public int getBlance() {
        return blance;
    }

    public void setBlance(int blance) {
        this.blance = blance;
    }

    public String getBlanceHex() {
        return blanceHex;
    }

    public void setBlanceHex(String blanceHex) {
        this.blanceHex = blanceHex;
    }

    public String getTradeCount() {
        return tradeCount;
    }

    public void setTradeCount(String tradeCount) {
        this.tradeCount = tradeCount;
    }

    public int getOverdrawLimit() {
        return overdrawLimit;
    }

    public void setOverdrawLimit(int overdrawLimit) {
        this.overdrawLimit = overdrawLimit;
    }

    public String getOverdrawLimitHex() {
        return overdrawLimitHex;
    }

    public void setOverdrawLimitHex(String overdrawLimitHex) {
        this.overdrawLimitHex = overdrawLimitHex;
    }

    public String getKeyVer() {
        return keyVer;
    }

    public void setKeyVer(String keyVer) {
        this.keyVer = keyVer;
    }

    public String getAlglndMark() {
        return alglndMark;
    }

    public void setAlglndMark(String alglndMark) {
        this.alglndMark = alglndMark;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getApdu() {
        return apdu;
    }

    public void setApdu(String apdu) {
        this.apdu = apdu;
    }

    public String getRecv() {
        return recv;
    }

    public void setRecv(String recv) {
        this.recv = recv;
    }

    public int getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(int tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getPosid() {
        return posid;
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }
}
