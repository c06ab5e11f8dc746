/*
 * One row of trade details with both a text value and an int value. Which of the two applies is
 * not recorded here. Sorting orders the rows by id, whatever order they arrive in.
 */
package com.sollanex.tkb.bean.order;

/**
 * 交易详情中的一行
 */
public class TradeMsgItemInfo implements Comparable<TradeMsgItemInfo> {
    private int id;
    private String label;//标签
    private String title;//标题
    private String vaStr;//文字值
    private int vaInt;//数值

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVaStr() {
        return vaStr;
    }

    public void setVaStr(String vaStr) {
        this.vaStr = vaStr;
    }

    public int getVaInt() {
        return vaInt;
    }

    public void setVaInt(int vaInt) {
        this.vaInt = vaInt;
    }

    /**
     * 按 id 排序
     */
    @Override
    public int compareTo(TradeMsgItemInfo other) {
        // For ids 3 and 7 this returns -1, so row 3 comes first. Collections.sort is stable, so
        // rows with equal ids keep their received order.
        return Integer.compare(id, other.id);
    }
}
