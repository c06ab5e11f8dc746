/*
 * Parses an order from a JSON object and formats its amount for display. The sequence number is
 * passed in separately from the JSON.
 */
package com.sollanex.tkb.model;

import android.annotation.SuppressLint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences Android lint's warning about String.format with no explicit Locale, which formatAmount
 * uses.
 */
@SuppressLint("DefaultLocale")
public class OrderInfo {

	public String seqNo;

	public String merId;

	public String merName;

	/**
	 * 订单金额
	 */
	public int orderAmount;

	/**
	 * 货币类型
	 */
	public String orderCurrency;
	/**
	 * 订单描述
	 */
	public String orderDescription;

	/**
	 * 商品id
	 */
	public String goodsId;

	public String orderId;

	public String orderInfo;

	public String payTime;

	/**
	 * Optional keys are read first and only if present; orderAmount stays 0 when missing.
	 */
	public OrderInfo(String seqNo, JSONObject obj) {
		this.seqNo = seqNo;
		try {
			if (obj.has("merId")) {
				merId = obj.getString("merId");
			}
			if (obj.has("merName")) {
				merName = obj.getString("merName");
			}
			if (obj.has("orderAmount")) {
				orderAmount = obj.getInt("orderAmount");
			}
			if (obj.has("orderCurrency")) {
				orderCurrency = obj.getString("orderCurrency");
			}
			if (obj.has("orderDescription")) {
				orderDescription = obj.getString("orderDescription");
			}
			// 必有字段
			goodsId = obj.getString("goodsId");
			// goodsId, orderId and payTime are read without has(), so a missing one throws. The
			// exception is caught and printed, leaving that field and everything read after it
			// null, including orderInfo, while the earlier optional fields stay set.
			orderId = obj.getString("orderId");
			payTime = obj.getString("payTime");
			
			if (obj.has("orderInfo")) {
				orderInfo = obj.getString("orderInfo");
			}
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public String formatAmount() {
		// Treats orderAmount as hundredths: 1234 becomes 12.34 and prints as "¥12.34". The default
		// locale decides the decimal mark, so some locales print "¥12,34".
		return String.format("¥%.2f", orderAmount / 100f);

	}

	@Override
	public String toString() {
		return "OrderInfo [seqNo=" + seqNo + ", merId=" + merId + ", merName="
				+ merName + ", orderAmount=" + orderAmount + ", orderCurrency="
				+ orderCurrency + ", orderDescription=" + orderDescription
				+ ", goodsId=" + goodsId + ", orderId=" + orderId
				+ ", orderInfo=" + orderInfo + ", payTime=" + payTime + "]";
	}

}
