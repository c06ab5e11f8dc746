/*
 * One red packet with amounts in cents, an end date kept as unparsed text, and two independent
 * flags. Nothing here links the flags or compares the amounts, so a packet can be selected while
 * marked unusable.
 */
package com.sollanex.tkb.bean.card;

/**
 * 商品(红包)信息, 金额单位为分
 */
public class GoodsInfo {
    private int id;//编号
    private String name;//名称
    private int goodsAmount;//金额
    /**
     * Both amounts are in cents. A goodsAmount of 500 with usedAmount 5000 gives 5.00 yuan off
     * once the order reaches 50.00 yuan, and that check is left to the caller.
     */
    private int usedAmount;//使用门槛金额
    private String endDate;//有效期至
    private boolean selectRed;//是否选中
    private boolean usable;//是否可用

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

    public int getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(int goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public int getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(int usedAmount) {
        this.usedAmount = usedAmount;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isSelectRed() {
        return selectRed;
    }

    public void setSelectRed(boolean selectRed) {
        this.selectRed = selectRed;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }
}
