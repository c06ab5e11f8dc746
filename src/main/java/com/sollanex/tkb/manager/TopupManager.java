/*
 * Wraps the phone-bill and data-traffic top-up requests: a lookup of the top-up options for a
 * number, and the creation of an order from one chosen amount item. Each method fills a NioRequest
 * with header and body fields, sends it with sendDefault, and turns the response's DATA object
 * into a model. JSON failures are wrapped in TKBException.
 */
package com.sollanex.tkb.manager;

import android.app.Activity;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.model.ConsumeOrderInfo;
import com.sollanex.tkb.model.HFTopupAmountItem;
import com.sollanex.tkb.model.HFTopupInfo;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.MacAddressUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值管理
 */
public class TopupManager extends BaseManager {
	private Activity activity;

	public TopupManager(Activity act) {
		super(act);
		this.activity = act;
	}

	/**
	 * 查询话费、流量充值信息
	 * 
	 * @param telNo
	 * @param location
	 * @throws TKBException
	 */
	public HFTopupInfo queryTopupInfo(String telNo,
			Map<String, String> location) throws TKBException {
		NioRequest req = new NioRequest(activity, 7001);
		req.buildHeader("TEL_NO", telNo);
		// Only a null map skips these headers, because a Map never equals the empty string. Keys
		// missing from the map give null header values.
		if (location != null && !"".equals(location)) {
			req.buildHeader("PROVINCE", location.get("province"));
			req.buildHeader("OPERATOR", location.get("isp"));
			req.buildHeader("CITY_NAME", location.get("cityname"));
		}
		try {
			JSONObject resData = req.sendDefault();
			HFTopupInfo topupInfo = new HFTopupInfo(
					resData.getJSONObject("DATA"));
			return topupInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new TKBException(e);
		}

	}

	/**
	 * 生成话费或流量充值订单
	 * 
	 * @param telNo
	 * @param topupAmountItem
	 * @param location
	 * @param huafeiOrLiuliang 0 为话费，其他为流量
	 * @throws TKBException
	 */
	public ConsumeOrderInfo createTopupOrder(String telNo,
			HFTopupAmountItem topupAmountItem, Map<String, String> location,
			int huafeiOrLiuliang) throws TKBException {
		NioRequest req;
		// A value of 0 selects request 7002 with the HFCZ code. Any other value selects 7102 with
		// LLCZ plus FLOW_NAME, so both 1 and -1 create a traffic order.
		if (huafeiOrLiuliang == 0) {
			req = new NioRequest(activity, 7002);
		} else {
			req = new NioRequest(activity, 7102);
		}
		req.buildHeader("TEL_NO", telNo);
		// realAmount is sent only as REAL_AMOUNT. Every money field after it (TRADE_SEQ_NO,
		// PAY_MONEY, AMOUNT) uses saleAmount.
		req.putBody("REAL_AMOUNT", topupAmountItem.realAmount);
		req.putBody("SALE_AMOUNT", topupAmountItem.saleAmount);
		// Unlike in queryTopupInfo, no CITY_NAME header is sent here.
		if (location != null && !"".equals(location)) {
			req.buildHeader("PROVINCE", location.get("province"));
			req.buildHeader("OPERATOR", location.get("isp"));
		}
		// 以销售价作为交易序列号
		req.putBody("TRADE_SEQ_NO", topupAmountItem.saleAmount);
		req.buildHeader("IMEI", AppUtils.getImei(activity));
		req.buildHeader("CARD_NO", "0");
		String uid = new UserPreference(activity).getUid();
		req.buildHeader("USER_NAME", uid);// 登录账号 USERNAME
		req.buildHeader("USERNAME", uid);// 登录账号 USERNAME
		req.putBody("PAY_MONEY", topupAmountItem.saleAmount);
		req.buildHeader("MAC_ADDR",
				MacAddressUtil.getDeviceMacAddress(activity));
		req.buildHeader("MER_CODE", "100030");
		req.buildHeader("CITY_CODE", "0");
		req.putBody("AMOUNT", topupAmountItem.saleAmount);
		req.putBody("COUNT", 1);
		if (huafeiOrLiuliang == 0) {
			req.putBody("BUSI_CODE",
					OrderManager.BusiCode.HFCZ.getCode());
			req.buildHeader("NAME", this.activity.getString(R.string.hf_item_hfcz));
		} else {
			req.putBody("BUSI_CODE",
					OrderManager.BusiCode.LLCZ.getCode());
			req.putBody("FLOW_NAME", topupAmountItem.trafficNum);
			req.buildHeader("NAME", this.activity.getString(R.string.ll_item_llcz));
		}
		// The request is sent only after BUSI_CODE and NAME are set, because both depend on the
		// order type.
		JSONObject res = req.sendDefault();
		try {
			ConsumeOrderInfo orderInfo = new ConsumeOrderInfo(
					res.getJSONObject("DATA"));
			return orderInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new TKBException(e);
		}
	}

}
