/*
 * Wraps three server calls made from an Activity: a game product purchase, a server list lookup
 * and a region detail lookup. Each method builds an NioRequest with a fixed numeric code, adds
 * body fields, sends it with sendDefault and reads the "DATA" object from the JSON reply. Only the
 * purchase turns JSON failures into TKBException; the two lookups print the error and return null.
 */
package com.sollanex.tkb.manager;

import android.app.Activity;

import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.model.ConsumeOrderInfo;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.MacAddressUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏管理类
 */
public class GameManager extends BaseManager{

    public GameManager(Activity activity) {
        super(activity);
    }

    /**
     * 购买商品
     * @param productCode 商品编码
     * @param regionId 区
     * @param serverId 服
     * @param realMoney 购买面值
     * @param gameTopUpNumber 游戏账号
     * @param payMoney 支付金额
     * @return ConsumeOrderInfo 返回购买信息
     * @throws TKBException
     */
    public ConsumeOrderInfo purchaseProduct(String productCode,String regionId,String serverId,int realMoney,String gameTopUpNumber,int payMoney) throws TKBException{
        // The request is bound to the activity held by BaseManager; purchase fields are sent as
        // given, with both amounts as ints.
        NioRequest request = new NioRequest(activity,1800);
        request.putBody("PRODUCT_CODE",productCode);
        request.putBody("REGION_ID",regionId);
        request.putBody("SERVER_ID",serverId);
        request.putBody("REAL_MONEY",realMoney);
        request.putBody("GAME_TOP_UP_NUMBER",gameTopUpNumber);
        request.putBody("PAY_MONEY",payMoney);
        request.putBody("BUSI_CODE","100230");
        String imei = AppUtils.getImei(activity);
        request.putBody("IMEI",imei);
        // The stored uid is sent twice, under both USER_NAME and USERNAME, next to the IMEI and
        // MAC address.
        String uid = new UserPreference(activity).getUid();
        request.putBody("USER_NAME", uid);
        request.putBody("USERNAME", uid);
        String macAddress = MacAddressUtil.getDeviceMacAddress(activity);
        request.putBody("MAC_ADDR",macAddress);
        ConsumeOrderInfo orderInfo = null;
            JSONObject response;
            try {
                // A reply without a DATA object, or one ConsumeOrderInfo cannot read, raises
                // JSONException, which is rethrown as TKBException, so a normal return always
                // carries a non-null order.
                response = request.sendDefault();
                JSONObject jsonObject = response.getJSONObject("DATA");
                orderInfo = new ConsumeOrderInfo(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new TKBException(e);
            }
        return orderInfo;
    }

    /**
     * 获取游戏列表
     * @return JSONArray
     * @throws NetworkException
     */
    public JSONArray getServerList() throws NetworkException{
        JSONArray array = null;
        NioRequest request = new NioRequest(activity,4444);
        try {
            // Reads DATA.SERVER_LIST; if either key is missing the exception is only printed and
            // null is returned, so callers must check for null.
            array = request.sendDefault().getJSONObject("DATA")
                    .getJSONArray("SERVER_LIST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 获取区详情
     * @param regionId 区ID
     * @return JSONObject
     * @throws NetworkException
     */
    public JSONObject getRegionDetail(String regionId) throws NetworkException{
        JSONObject object = null;
        NioRequest request = new NioRequest(activity,4445);
        request.putBody("REGION_ID",regionId);
        try {
            // Same rule as getServerList: a reply without a DATA object yields null.
            object = request.sendDefault().getJSONObject("DATA");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
