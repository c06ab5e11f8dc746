/*
 * Payment entry ordered by id alone, so sorting puts lower ids first and name and icon play no
 * part.
 */
package com.sollanex.tkb.bean.card;

/**
 * 支付银行(支付插件)信息
 */
public class BankInfo implements Comparable<BankInfo> {
    private int id;//银行(插件)编号, 见 PluginType
    private String name;//名称
    private int icon;//图标资源

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * 按编号排序
     */
    @Override
    public int compareTo(BankInfo other) {
        // Integer.compare avoids the overflow a subtraction could cause, and equal ids compare as
        // 0.
        return Integer.compare(id, other.id);
    }
}
