/*
 * Holds the detail of one trade, built from a server JSON object whose upper-case keys are copied
 * into matching fields. Absent keys leave a field null or zero, and a type mismatch stops parsing
 * at that key, keeping what was set before it. getNormalItems and getSpecialItems flatten the two
 * nested info objects into sorted label/value rows for display. Parceling carries only the status,
 * business code and the two info objects, so every other field is null or zero on the receiving
 * side. writeToParcel and createFromParcel must keep the same order.
 */
package com.sollanex.tkb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollanex.tkb.manager.OrderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeDetail implements Parcelable {
	public OrderManager.TradeStatus tradeStatus;

	public OrderManager.BusiCode busiCode;

	public JSONObject normalTradeInfo;

	public JSONObject specialTradeInfo;

	public String CARD_PRINT_NO;

	public String GOODS_FLAG;

	public String PRIZE_CODE;
	/**
	 * 
	 * 流水号
	 */
	public String seq_NO;
	/**
	 * 支付的属性集
	 */
	public JSONArray PAY_PLUG_IN_INFO;

	/**
	 * Filled from AMOUNT, while sale_amount is filled from SALE_AMOUNT; both are kept as whole
	 * ints.
	 */
	public int amount;// 售价

	public int sale_amount;// 售价

	public String points;

	public String total_points;

	public String bonus_use;

	public String bank_no;

	public String CITY_CODE;

	/*
	 * 参加抽奖的标示
	 */
	public String JOIN_FLAG;
	/**
	 * 奖品的id
	 */
	public String PRIZE_ID;
	/**
	 * 参加抽奖的那道题的uuid
	 */
	public String JOIN_CONTENT;
	/**
	 * 商品属性集
	 */

	public JSONArray GOODS_INFO;

	public String card_NO;

	public String service_name;

	public String time_out;

	public String pay_time_out;

	public String txnDate;

	public String txnTime;

	public static final Parcelable.Creator<TradeDetail> CREATOR = new Parcelable.Creator<TradeDetail>() {

		// Reads in the order writeToParcel writes: two ints, then two nullable JSON strings.
		@Override
		public TradeDetail createFromParcel(Parcel source) {
			TradeDetail tradeDetail = new TradeDetail();
			int status = source.readInt();
			// The writer stores -1 for a null status, so -1 restores null and any other value is
			// passed to TradeStatus.find.
			tradeDetail.tradeStatus = status == -1 ? null : OrderManager.TradeStatus.find(status);
			int code = source.readInt();
			tradeDetail.busiCode = code == -1 ? null : OrderManager.BusiCode.find(code);
			// One try covers both strings, so if the first is not valid JSON the second string is
			// never read and specialTradeInfo stays null.
			try {
				String normal = source.readString();
				if (normal != null) {
					tradeDetail.normalTradeInfo = new JSONObject(normal);
				}
				String special = source.readString();
				if (special != null) {
					tradeDetail.specialTradeInfo = new JSONObject(special);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return tradeDetail;
		}

		@Override
		public TradeDetail[] newArray(int size) {
			return new TradeDetail[size];
		}
	};

	

	public TradeDetail() {

	}

	/**
	 * The detail argument must be non-null. Each key is checked with has() first, so a missing key
	 * is skipped rather than thrown on.
	 */
	public TradeDetail(JSONObject detail) {
		try {
			if (detail.has("BUSI_CODE")) {
				busiCode = OrderManager.BusiCode.find(detail.getInt("BUSI_CODE"));
			}

			if (detail.has("TRADE_STATUS")) {
				tradeStatus = OrderManager.TradeStatus.find(detail.getInt("TRADE_STATUS"));
			}

			if (detail.has("NORMAL_TRADE_INFO")) {
				normalTradeInfo = detail.getJSONObject("NORMAL_TRADE_INFO");
			}

			if (detail.has("SPECIAL_TRADE_INFO")) {
				specialTradeInfo = detail.getJSONObject("SPECIAL_TRADE_INFO");
			}

			if (detail.has("AMOUNT")) {
				amount = detail.getInt("AMOUNT");
			}

			if (detail.has("SALE_AMOUNT")) {
				sale_amount = detail.getInt("SALE_AMOUNT");
			}

			if (detail.has("POINTS")) {
				points = detail.getString("POINTS");
			}

			if (detail.has("TOTAL_POINTS")) {
				total_points = detail.getString("TOTAL_POINTS");
			}

			if (detail.has("SERVICE_NAME")) {
				service_name = detail.getString("SERVICE_NAME");
			}

			if (detail.has("TIME_OUT")) {
				time_out = detail.getString("TIME_OUT");
			}

			if (detail.has("PAY_TIME_OUT")) {
				pay_time_out = detail.getString("PAY_TIME_OUT");
			}

			if (detail.has("CARD_NO")) {
				card_NO = detail.getString("CARD_NO");
			}

			if (detail.has("CITY_CODE")) {
				CITY_CODE = detail.getString("CITY_CODE");

			}

			if (detail.has("SEQ_NO")) {
				seq_NO = detail.getString("SEQ_NO");

			}

			if (detail.has("TXNDATE")) {
				txnDate = detail.getString("TXNDATE");
			}

			if (detail.has("TXNTIME")) {
				txnTime = detail.getString("TXNTIME");
			}

			if (detail.has("PAY_PLUG_IN_INFO")) {
				PAY_PLUG_IN_INFO = detail.getJSONArray("PAY_PLUG_IN_INFO");
			}

			if (detail.has("GOODS_INFO")) {
				GOODS_INFO = (detail.getJSONArray("GOODS_INFO"));
			}

			if (detail.has("BONUS_USE")) {
				bonus_use = detail.getString("BONUS_USE");
			}

			if (detail.has("BANK_NO")) {
				bank_no = detail.getString("BANK_NO");
			}

			if (detail.has("PRIZE_ID")) {
				PRIZE_ID = detail.getString("PRIZE_ID");
			}

			if (detail.has("JOIN_CONTENT")) {
				JOIN_CONTENT = detail.getString("JOIN_CONTENT");
			}

			if (detail.has("JOIN_FLAG")) {
				JOIN_FLAG = detail.getString("JOIN_FLAG");
			}

			if (detail.has("PRIZE_CODE")) {
				PRIZE_CODE = detail.getString("PRIZE_CODE");
			}

			if (detail.has("GOODS_FLAG")) {
				GOODS_FLAG = detail.getString("GOODS_FLAG");
			}

			if (detail.has("CARD_PRINT_NO")) {
				CARD_PRINT_NO = detail.getString("CARD_PRINT_NO");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Needs normalTradeInfo to be non-null. Keys are sorted as whole strings, so a prefix before
	 * '@' sets the order and is then cut off for the label. For example, keys "02@Amount" and
	 * "01@Name" give rows {"Name", …} then {"Amount", …}. A key with no '@' gives indexOf -1, so
	 * substring(0) keeps the whole key. A value that cannot be read is logged and its row skipped.
	 */
	public String[][] getNormalItems() {

		List<String[]> list = new ArrayList<String[]>();
		List<String> sortKeyList = new ArrayList<String>();
		for (Iterator<?> i = normalTradeInfo.keys(); i.hasNext();) {
			sortKeyList.add((String) i.next());
		}
		Collections.sort(sortKeyList);
		for (String key : sortKeyList) {
			try {
				list.add(new String[] { key.substring(key.indexOf("@") + 1), normalTradeInfo.getString(key) });
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list.toArray(new String[][] {});
	}

	/**
	 * Same sort-and-strip steps as getNormalItems, applied to specialTradeInfo, which must be
	 * non-null.
	 */
	public String[][] getSpecialItems() {
		List<String[]> list = new ArrayList<String[]>();
		List<String> sortKeyList = new ArrayList<String>();
		for (Iterator<?> i = specialTradeInfo.keys(); i.hasNext();) {
			sortKeyList.add((String) i.next());
		}
		Collections.sort(sortKeyList);
		for (String key : sortKeyList) {
			try {
				list.add(new String[] { key.substring(key.indexOf("@") + 1), specialTradeInfo.getString(key) });
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list.toArray(new String[][] {});
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null status or code is written as -1, which createFromParcel turns back into null.
		dest.writeInt(tradeStatus == null ? -1 : tradeStatus.ordinal());
		dest.writeInt(busiCode == null ? -1 : busiCode.ordinal());
		dest.writeString(normalTradeInfo == null ? null : normalTradeInfo.toString());
		dest.writeString(specialTradeInfo == null ? null : specialTradeInfo.toString());
	}

}
