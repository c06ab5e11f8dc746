/*
 * Holds one row of a trade list: sequence number, status, time, business code and amount. It is
 * built either from a server JSON object or directly from a time and amount.
 */
package com.sollanex.tkb.model;

import com.sollanex.tkb.manager.OrderManager;

import org.json.JSONException;
import org.json.JSONObject;

//交易信息
public class TradeList {
	public String seqNo;// 流水号

	public OrderManager.TradeStatus tradeStatus;// 状态

	public String tradeDatetime;// 时间

	public OrderManager.BusiCode busiCode;// 交易类型

	public int tradeAmount;// 交易金额

	/**
	 * Leaves seqNo, tradeStatus and busiCode null.
	 */
	public TradeList(String time, int money) {
		tradeDatetime = time;
		tradeAmount = money;
	}

	/**
	 * Copies only the keys present. A type mismatch stops at that key and is logged, keeping the
	 * fields already set.
	 */
	public TradeList(JSONObject obj) {
		try {
			if (obj.has("SEQ_NO"))
				seqNo = obj.getString("SEQ_NO");
			if (obj.has("TRADE_STATUS"))
				tradeStatus = OrderManager.TradeStatus.find(obj.getInt("TRADE_STATUS"));
			if (obj.has("TRADE_DATETIME"))
				tradeDatetime = obj.getString("TRADE_DATETIME");
			if (obj.has("BUSI_CODE")) {
				busiCode = OrderManager.BusiCode.find(obj.getInt("BUSI_CODE"));
			}
			if (obj.has("TRADE_AMOUNT"))
				tradeAmount = obj.getInt("TRADE_AMOUNT");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
