/*
 * Lives only long enough to pass one payment response to the SDK callback, then finishes;
 * onNewIntent covers the case where an existing instance is reused.
 */
package com.sollanex.tkb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sollanex.tkb.bus.RxBus;
import com.sollanex.tkb.dao.UserPreference;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调界面（微信按“包名.wxapi.WXPayEntryActivity”启动）。
 * 把支付结果码（0 成功，-1 错误，-2 取消）存入偏好 "WXResp"，
 * 由支付页面在 onResume 时读取；另一版本的支付页面经 RxBus "RXBUS_PAY_METHED_CALLBACK_WX" 收取结果。然后关闭自身。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// 不是微信发来的意图时没有结果可处理
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that getIntent returns the latest intent rather than the one the activity
		// started with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * No requests are handled; this screen only receives responses.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Other response types are ignored, but the activity still finishes below.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The code is saved as text, for example "-2" when the user cancels.
			new UserPreference(this).saveStringData("WXResp", String.valueOf(resp.errCode));
			RxBus.getInstance().post("RXBUS_PAY_METHED_CALLBACK_WX", resp);
		}
		finish();
	}
}
