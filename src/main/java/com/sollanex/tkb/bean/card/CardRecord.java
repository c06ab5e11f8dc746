/*
 * Represents one card record with its raw exchange strings, the trade date and time, the amount as
 * an int and as hex text, and several display strings. Records are ordered by the timestamp built
 * from date and time, so sorting a list puts the newest first. Each comparison parses both
 * timestamps again.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.utils.DateUtil;
import com.sollanex.tkb.utils.StringUtilsSimple;

import java.util.Date;

public class CardRecord implements Comparable<CardRecord> {

    /**
     * Most fields are public as well as having accessors, so other code can write them directly;
     * none of the setters adds logic, so both paths have the same effect.
     */
    public int id;
    public String type;
    public String date;
    public String time;
    public String sfi;
    public String apdu;
    public String recv;
    public String data;
    /**
     * The busi* strings are kept apart from the raw date, time and amount fields; compareTo
     * ignores them, so setting busiTime does not change the sort order.
     */
    private String busiName;
    private String busiTime;
    private String busiAmount;
    private String busiPos;


    /**
     * amount and amountHex are stored independently; for example, setAmount(100) leaves amountHex
     * as it was.
     */
    public int amount;
    public String amountHex;
    public String posid;
    public String odLimit;
    public String tradeCnt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTradeCnt() {
        return tradeCnt;
    }

    public void setTradeCnt(String tradeCnt) {
        this.tradeCnt = tradeCnt;
    }

    public String getOdLimit() {
        return odLimit;
    }

    public void setOdLimit(String odLimit) {
        this.odLimit = odLimit;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getAmountHex() {
        return amountHex;
    }

    public void setAmountHex(String amountHex) {
        this.amountHex = amountHex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPosid() {
        return posid;
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSfi() {
        return sfi;
    }

    public void setSfi(String sfi) {
        this.sfi = sfi;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Orders by the instant built from date followed by time. If this record is later, the result
     * is -1, so it sorts first; the reverse gives 1, and equal instants give 0. Since
     * Collections.sort and List.sort are stable, records with the same instant keep their earlier
     * relative order. obj must not be null, because obj.getDate() is called on it directly.
     */
    @Override
    public int compareTo(CardRecord obj) {
        // The two strings are joined before parsing, so together they must match
        // DateUtil.FORMAT_FULL_NOLINE for a non-null Date to come back.
        String thisDateStr = StringUtilsSimple.strAppend(this.date, this.time);
        String objDateStr = StringUtilsSimple.strAppend(obj.getDate(), obj.getTime());

        Date thisDate = DateUtil.parse(thisDateStr, DateUtil.FORMAT_FULL_NOLINE);
        Date objDate = DateUtil.parse(objDateStr, DateUtil.FORMAT_FULL_NOLINE);

        // newest first; unparsable dates sort before parsable ones
        if (thisDate != null && objDate != null) {
            // If this is not after obj but is before it, this is earlier and the result is 1. If
            // it is neither after nor before, the instants are equal and the result is 0.
            if (!thisDate.after(objDate)) {
                if (thisDate.before(objDate)) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return -1;
            }
        } else if (thisDate == null && objDate == null) {
            return 0;
        } else {
            // Exactly one side is null at this point, so the sign depends only on which side it
            // is.
            return thisDate == null ? -1 : 1;
        }

    }

    public String getBusiName() {
        return busiName;
    }

    public void setBusiName(String busiName) {
        this.busiName = busiName;
    }

    public String getBusiAmount() {
        return busiAmount;
    }

    public void setBusiAmount(String busiAmount) {
        this.busiAmount = busiAmount;
    }

    public String getBusiTime() {
        return busiTime;
    }

    public void setBusiTime(String busiTime) {
        this.busiTime = busiTime;
    }

    public String getBusiPos() {
        return busiPos;
    }

    public void setBusiPos(String busiPos) {
        this.busiPos = busiPos;
    }

}
