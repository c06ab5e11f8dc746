/*
 * Creates orders for welfare goods and other purchases, and lists the goods on offer. Each method
 * sends one NioRequest through sendDefaultTarget and reads the response's DATA object. A JSON
 * failure here is only printed, and the method returns null instead of throwing.
 */
package com.sollanex.tkb.manager;

import android.app.Activity;

import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.model.ConsumeOrderInfo;
import com.sollanex.tkb.model.WelfareGoodsInfo;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利管理
 * 
 */
public class WelfareManager extends BaseManager {
	private Activity activity;

	public WelfareManager(Activity act) {
		super(act);
		this.activity = act;
	}

	/**
	 * 生成商品购买订单
	 * 
	 * @param product
	 * @param userAccount
	 * @param payMoney
	 * @param busiCodeType
	 * @param busiType
	 * @throws NetworkException
	 */
	public ConsumeOrderInfo purchaseProduct(String product,String userAccount,int payMoney, String busiCodeType,int busiType) throws NetworkException {
		NioRequest req = new NioRequest(activity, 1900);
		req.buildHeader("PRODUCT", product);
		req.buildHeader("USER_ACCOUNT", userAccount);
		req.putBody("PAY_MONEY", payMoney);
		req.putBody("BUSI_TYPE", busiType);
		// busiCodeType values "1" to "4" pick NCSDM, SDM, JYK and JFGM. Any other string sends no
		// BUSI_CODE, and a null one throws NullPointerException.
		if (busiCodeType.equals("1")) {
			req.putBody("BUSI_CODE", OrderManager.BusiCode.NCSDM.getCode());
		} else if (busiCodeType.equals("2")) {
			req.putBody("BUSI_CODE", OrderManager.BusiCode.SDM.getCode());
		} else if (busiCodeType.equals("3")) {
			req.putBody("BUSI_CODE", OrderManager.BusiCode.JYK.getCode());
		} else if (busiCodeType.equals("4")) {
			req.putBody("BUSI_CODE", OrderManager.BusiCode.JFGM.getCode());
		}
		JSONObject res = req.sendDefaultTarget();
		ConsumeOrderInfo orderInfo = null;
		try {
			orderInfo = new ConsumeOrderInfo(res.getJSONObject("DATA"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderInfo;
	}

	public ConsumeOrderInfo buyWelfareGoods(BigDecimal payMoney,
			BigDecimal realAmount,int exchangeIntegral,int count) throws NetworkException {
		NioRequest req = new NioRequest(activity, 2812);
		// Both amounts are rounded half-up to two decimal places before sending, e.g. 12.345
		// becomes 12.35 and 0.125 becomes 0.13.
		req.putBody("PAY_MONEY", payMoney.setScale(2, BigDecimal.ROUND_HALF_UP));
		req.putBody("REAL_AMOUNT", realAmount.setScale(2, BigDecimal.ROUND_HALF_UP));
		req.putBody("BUSI_CODE", OrderManager.BusiCode.GMFL.getCode());
		// GOODS_ID is filled from the exchangeIntegral argument.
		req.putBody("GOODS_ID", exchangeIntegral);
		req.putBody("GOODS_NUM", count);
		req.putBody("BUSI_CODE", OrderManager.BusiCode.GMFL.getCode());
		JSONObject res = req.sendDefaultTarget();
		ConsumeOrderInfo orderInfo = null;
		try {
			orderInfo = new ConsumeOrderInfo(res.getJSONObject("DATA"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderInfo;
	}
	/**
	 * 获取福利商品列表
	 * @throws NetworkException
	 */
	public List<WelfareGoodsInfo> getWelfareGoods() throws NetworkException{
		NioRequest req = new NioRequest(activity, 2811);
		List<WelfareGoodsInfo> goods= null;
		JSONObject res = req.sendDefaultTarget();
		try {
			JSONObject data=res.getJSONObject("DATA");
			// The list is built from DATA.COUPONS_LIST. A missing key leaves goods null.
			JSONArray arr = data.getJSONArray("COUPONS_LIST");
			goods=new WelfareGoodsInfo().getGoods(arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goods;
	   
	}
	

}
