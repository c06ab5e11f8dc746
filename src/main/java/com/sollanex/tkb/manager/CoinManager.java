/*
 * Sends the two QBCZ requests: one fetches the exchange rate and the other creates a recharge
 * order. Both go through NioRequest.sendDefault and read the response's DATA object. The rate is
 * also cached in UserPreference under a key built from today's date.
 */
package com.sollanex.tkb.manager;

import android.app.Activity;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.model.ConsumeOrderInfo;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.MacAddressUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinManager extends BaseManager {
	private Activity activity;

	public CoinManager(Activity act) {
		super(act);
		this.activity = act;
	}

	public double getQbRate() throws NetworkException {
		double qbRate = 0;
		NioRequest req = new NioRequest(activity, 7103);
		
		req.putBody("BUSI_CODE",
				OrderManager.BusiCode.QBCZ.getCode());// 业务代码
		JSONObject res = req.sendDefault();
		try {
			JSONObject jo=res.getJSONObject("DATA");
			// When RATE is absent, the getString below throws, so the method returns 0 and nothing
			// is cached. A non-numeric RATE throws NumberFormatException to the caller.
			if(jo.has("RATE")){
				qbRate= Double.parseDouble(jo.getString("RATE"));
			}
			// The key is the current date string followed by "qb", so each day gets its own entry.
			new UserPreference(activity).saveStringData(
					AppUtils.getCurrentDateString() + "qb", jo.getString("RATE"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return qbRate;
	}

	/**
	 * 生成Q币充值订单
	 * 
	 * @param telNo
	 * @param yuanbaoCount
	 * @param saleMoney
	 * @param province
	 * @param yxOrQb
	 * @throws TKBException
	 */
	public ConsumeOrderInfo createCoinOrder(String telNo, int yuanbaoCount,
			int saleMoney, String province,String yxOrQb) throws TKBException {
		NioRequest req = new NioRequest(activity, 1600);

		// telNo goes into QQ_NO and yuanbaoCount into REAL_AMOUNT. saleMoney fills PAY_MONEY,
		// AMOUNT and TRADE_SEQ_NO, and COUNT is always 1.
		req.buildHeader("QQ_NO", telNo);
		req.putBody("PAY_MONEY", saleMoney);
		req.putBody("REAL_AMOUNT", yuanbaoCount);
		req.buildHeader("PROVINCE", province);
		// 以销售价作为交易序列号
		req.putBody("TRADE_SEQ_NO", saleMoney);
		req.buildHeader("IMEI", AppUtils.getImei(activity));
		req.buildHeader("CARD_NO", "0");
		String uid = new UserPreference(activity).getUid();
		req.buildHeader("USER_NAME", uid);// 登录账号 USERNAME
		req.buildHeader("USERNAME", uid);// 登录账号 USERNAME
		req.putBody("PAY_MONEY", saleMoney);
		req.buildHeader("MAC_ADDR",
				MacAddressUtil.getDeviceMacAddress(activity));
		req.buildHeader("MER_CODE", "100030");
		req.buildHeader("CITY_CODE", "0");
		req.putBody("AMOUNT", saleMoney);
		req.putBody("COUNT", 1);
		req.buildHeader("NAME", this.activity.getString(R.string.common_item_qbcz));
		req.putBody("BUSI_CODE",
				OrderManager.BusiCode.QBCZ.getCode());// 业务代码
		req.buildHeader("YXORQB", yxOrQb);
		JSONObject res = req.sendDefault();
		try {
			ConsumeOrderInfo orderInfo = new ConsumeOrderInfo(
					res.getJSONObject("DATA"));
			return orderInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			// A DATA object that is missing or that ConsumeOrderInfo cannot parse surfaces as
			// TKBException, whereas getQbRate just returns 0.
			throw new TKBException(e);
		}
	}
}
