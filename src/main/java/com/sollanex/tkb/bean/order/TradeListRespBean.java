/*
 * Wraps one list of trade records, stored by reference and null until set.
 */
package com.sollanex.tkb.bean.order;

import java.util.List;

/**
 * 交易列表
 */
public class TradeListRespBean {
    private List<TradeItemInfo> dataList;//交易记录

    public List<TradeItemInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<TradeItemInfo> dataList) {
        this.dataList = dataList;
    }
}
