/*
 * Exposes methods that page JavaScript can call through @JavascriptInterface, and each one first
 * asks fromAppPage whether the WebView is showing an app page, doing nothing if it is not. The
 * methods turn page requests into native actions: going back or finishing the activity, saving
 * flags to UserPreference, opening the login, payment, evaluation, feedback and dialer screens or
 * QQ, and picking or capturing refund images. Purchases run through a LoadingDialog callback whose
 * onTransaction places the order with WelfareManager and whose onComplete opens
 * ConsumeModeSelectActivity with that order. Work that reads or drives the WebView goes through
 * the UI thread.
 */
package com.sollanex.tkb.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.manager.WelfareManager;
import com.sollanex.tkb.model.ConsumeOrderInfo;
import com.sollanex.tkb.model.WebBusinessBean;
import com.sollanex.tkb.ui.ConsumeModeSelectActivity;
import com.sollanex.tkb.ui.FeedbackActivity;
import com.sollanex.tkb.ui.LoginNewActivity;
import com.sollanex.tkb.ui.ShoppingEvaluateActivity;
import com.sollanex.tkb.ui.TopupResultActivity;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.ui.web.jsbridge.BridgeWebView;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.WebUrls;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsBridge {

	private Activity activity;
	private WebView webView;
	private WelfareManager mwManager;
	/**
	 * Used only in shoppingRefund, to find the user's PNG file that the camera writes to.
	 */
	private UserManager userManager;

	public WebJsBridge(Activity activity, WebView webView, WelfareManager mwManager,UserManager userManager) {
		this.activity = activity;
		this.webView = webView;
		this.mwManager = mwManager;
		this.userManager = userManager;
	}

	/**
	 * 调用是否来自本应用服务器上的页面; 页面地址在主线程上读取, 其他站点的页面调用的方法什么也不做
	 */
	protected boolean fromAppPage() {
		// Bridge calls arrive on the JavaBridge thread, but getUrl must run on the UI thread. The
		// FutureTask carries the URL back, and get blocks until the UI thread has run it.
		FutureTask<String> url = new FutureTask<>(new Callable<String>() {
			@Override
			public String call() {
				return webView.getUrl();
			}
		});
		activity.runOnUiThread(url);
		try {
			return BridgeWebView.isAppPage(url.get());
		} catch (InterruptedException | ExecutionException e) {
			// An interrupted wait or a failing getUrl counts as a non-app page, so the call is
			// refused.
			return false;
		}
	}

	/**
	 * 退出当前界面回到上一页
	 */
	@JavascriptInterface
	public void finishNowPage() {
		// This caller is blocked until the UI thread has read the current URL.
		if (!fromAppPage()) return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Steps back in the WebView's history and leaves the activity open, unlike
				// finishPage.
				webView.goBack();
			}
		});
	}

	/**
	 * 退出当前界面
	 */
	@JavascriptInterface
	public void finishPage() {
		if (!fromAppPage()) return;
		activity.finish();
	}

	/**
	 * 保存提款密码状态并退出当前界面
	 */
	@JavascriptInterface
	public void finishPage(boolean data) {
		if (!fromAppPage()) return;
		UserPreference preference=new UserPreference(activity);
		// Uses the ISWITHDRAWALSPASSWORD key, the same one updateWithdrawalsStatus writes, and
		// saves before the activity closes.
		preference.savrBooleanData("ISWITHDRAWALSPASSWORD",data);
		activity.finish();
	}
	
	/**
	 * 保存提款密码状态
	 */
	@JavascriptInterface
	public void updateWithdrawalsStatus(boolean data) {
		if (!fromAppPage()) return;
		UserPreference preference=new UserPreference(activity);
		preference.savrBooleanData("ISWITHDRAWALSPASSWORD",data);
	}
	
	/**
	 * 隐藏软键盘
	 */
	@JavascriptInterface
	public void hideInputMethodManager() {
		if (!fromAppPage()) return;
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 商城无密跳转到达Web页
	 * 
	 * @param itemDetailUrl
	 *            商城Url地址
	 */
	@JavascriptInterface
	public void intentshopping(String itemDetailUrl) {
		if (!fromAppPage()) return;
		// The URL is loaded exactly as the page gave it, with no base prefix added.
		WebUrls.loadUrlOnUiThread(activity, webView, itemDetailUrl);
	}

	/**
	 * 跳转到登陆界面重新登陆
	 * 
	 * @param jsonString
	 *            含登陆账号(username)与登陆后跳转地址(url)的JSON
	 */
	@JavascriptInterface
	public void requestNamePas(String jsonString) {
		if (!fromAppPage()) return;
		// Keys missing from the JSON, or JSON that fails to parse, leave these values null, and
		// parse errors are only printed.
		String mun = null;
		String position = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.has("username"))
				mun = jsonObject.getString("username");
			if (jsonObject.has("url"))
				position = jsonObject.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(activity, LoginNewActivity.class);
		intent.putExtra("H5username", mun);
		UserPreference preference = new UserPreference(activity);
		// The target address is both saved under intentclass and passed as an extra; for example,
		// url "user/center.html" becomes baseUrl followed by "user/center.html".
		preference.saveStringData("intentclass", WebUrls.baseUrl
				+ position);
		intent.putExtra("intentclass", WebUrls.baseUrl + position);
		activity.startActivity(intent);
		// Finishing this activity removes it from the back stack once the login screen has opened.
		activity.finish();
	}

	/**
	 * 跳转到登陆界面
	 */
	@JavascriptInterface
	public void pushIntent() {
		if (!fromAppPage()) return;
		Intent intent = new Intent(activity, LoginNewActivity.class);
		UserPreference preference = new UserPreference(activity);
		// Same handoff as requestNamePas, except that the target is always WebUrls.pushUrl and no
		// username is passed.
		preference.saveStringData("intentclass", WebUrls.pushUrl);
		intent.putExtra("intentclass", WebUrls.pushUrl);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 跳转到充值保存记录界面
	 * 
	 * @param seqNo
	 *            充值成功的详情记录
	 */
	@JavascriptInterface
	public void skipDealDetails(String seqNo) {
		if (!fromAppPage()) return;
		Intent intent = new Intent(activity, TopupResultActivity.class);
		intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * 跳转到意见反馈界面
	 */
	@JavascriptInterface
	public void skipFeedback() {
		if (!fromAppPage()) return;
		Intent intent = new Intent(activity, FeedbackActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 电话传话请进入界面
	 */
	@JavascriptInterface
	public void intentPhone(String num) {
		if (!fromAppPage()) return;
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call; num
		// is appended to tel: as it is.
		Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
		call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(call);
	}

	/**
	 * 回调查看更多福利
	 * 
	 * @param result
	 *            回调参数
	 */
	@JavascriptInterface
	public void moreWelfareResponse(final String result) {
		if (!fromAppPage()) return;
		// The anonymous callback keeps bean, goods_type and orderInfo as its own fields, so values
		// set in onTransaction can be read again in onComplete.
		final LoadingDialog dlg = new LoadingDialog(activity);
		dlg.setMessage(activity.getString(R.string.label_trade_progressing));
		dlg.setCallback(new LoadingDialog.TransactionCallback() {

			ConsumeOrderInfo orderInfo;
			private int goods_type;
			WebBusinessBean bean;

			@Override
			public void onTransaction(LoadingDialog dialog)
					throws NetworkException {
				// An empty result places no order and leaves orderInfo null, so onComplete opens
				// nothing.
				if (!TextUtils.isEmpty(result)) {
					bean = new WebBusinessBean(result);

					goods_type = bean.getGoods_type();

					AppLogger.logErrorTagged(">>>>>>>>>>", result);

					// goods_type picks the order call: 1 buys welfare goods by amounts, goods ID
					// and count; 2 buys with type "1" only when the city is 南昌; 3 and 4 buy with
					// types "3" and "4", with 4 sending the integral id and count as product and
					// account. Any other value places no order.
					if (goods_type == 1) {
						orderInfo = mwManager.buyWelfareGoods(new BigDecimal(
								bean.getRealAmount()), new BigDecimal(bean
								.getSaleAmount()), bean.getGoodsID(),
								bean.getSum());
					} else if (goods_type == 2) {
						// For type 2 with any other city, orderInfo stays null and no payment
						// screen follows.
						if (!TextUtils.isEmpty(bean.getCity())
								&& bean.getCity().equals("南昌")) {
							orderInfo = mwManager.purchaseProduct(
									bean.getProduct(), bean.getUser_account(),
									bean.getPay_money(), "1",
									bean.getBusi_type());
						}
					} else if (goods_type == 3) {
						orderInfo = mwManager.purchaseProduct(
								bean.getProduct(), bean.getUser_account(),
								bean.getPay_money(), "3", bean.getBusi_type());
					}
					else if (goods_type == 4) {
						orderInfo = mwManager.purchaseProduct(
								"" + bean.getIntegralid(),
								"" + bean.getIntegralnum(), bean.getSellmoney(),
								"4", bean.getBusi_type());
					}
				}
			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable throwable) {
				// A non-null throwable is shown only as a toast with its message. Without one, the
				// payment screen opens only if an order came back.
				if (throwable != null)
					ToastUtil.showToast(activity, throwable.getMessage());
				else if (orderInfo != null) {
					final Intent intent = new Intent();
					intent.setClass(activity, ConsumeModeSelectActivity.class);
					intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", orderInfo.seqNo);

					// The consume.label value follows the goods type: 1 gives 4, 2 gives 9 for 南昌
					// and 6 otherwise, 3 gives 7 and 4 gives 11. The trade amount comes from the
					// matching bean field.
					if (goods_type == 1) {
						intent.putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT",
								bean.getRealAmount());
						intent.putExtra("com.sollanex.consume.label", 4);
					} else if (goods_type == 2) {
						intent.putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT",
								bean.getPay_money());
						if (!TextUtils.isEmpty(bean.getCity())
								&& bean.getCity().equals("南昌")) {
							intent.putExtra("com.sollanex.consume.label", 9);
						} else {
							intent.putExtra("com.sollanex.consume.label", 6);
						}

					} else if (goods_type == 3) {
						intent.putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT",
								bean.getPay_money());
						intent.putExtra("com.sollanex.consume.label", 7);
					} else if (goods_type == 4) {
						intent.putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT",
								bean.getSellmoney());
						intent.putExtra("com.sollanex.consume.label", 11);
					}
					// The payment plug-in list, and the goods info below, are passed as the text
					// of their toString.
					intent.putExtra("bankLists",
							orderInfo.pay_plug_in_info.toString());
					// 超时时间
					intent.putExtra("com.sollanex.tkb.EXTRA_COUNT_DOWN",
							Integer.parseInt(orderInfo.time_out));

					intent.putExtra("com.sollanex.tkb.GOODS_ID", bean.getGoodsID());

					if (orderInfo.GOODS_INFO != null)
						intent.putExtra("goods",
								orderInfo.GOODS_INFO.toString());

					if (orderInfo.GOODS_FLAG != null)
						intent.putExtra("GOODS_FLAG",
								orderInfo.GOODS_FLAG);
					intent.putExtra("consumeLabel", "0");
					// Started for a result with request code 0, which the hosting activity
					// receives in onActivityResult.
					activity.startActivityForResult(intent, 0);
				}

			}

			@Override
			public void onDismiss(LoadingDialog dialog) {

			}
		});
		dlg.show();
	}

	/**
	 * 闪豆没抽中大奖
	 */
	@JavascriptInterface
	public void noGetPrize(String noGetPrize) {
		if (!fromAppPage()) return;
		AppLogger.logError(noGetPrize+"");
		UserPreference preference = new UserPreference(activity);
		// The page's text is stored under noGetPrize before the activity closes.
		preference.saveStringData("noGetPrize", noGetPrize);
		activity.finish();
	}

	/**
	 * 跳转到交易界面
	 * 
	 * @param label
	 *            商品类型
	 * @param className
	 *            交易平台类
	 */
	@JavascriptInterface
	public void topUpIntnet(String label, String className) {
		if (!fromAppPage()) return;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The class name from the page is paired with this activity's package, so it must name an
		// activity in that package.
		intent.setClassName(activity, className);
		if (!TextUtils.isEmpty(label)) {
			// 话费 sets consumeLabel 0 and 流量 sets 1, while 商城 instead passes the item-detail URL
			// with common params as URL. Any other label sends an empty bundle.
			if (label.equals("话费")) {
				bundle.putInt("consumeLabel", 0);
			} else if (label.equals("流量")) {
				bundle.putInt("consumeLabel", 1);
			}
			if (label.equals("商城")) {
				intent.putExtra("URL", WebUrls.appendCommonParams(WebUrls.itemDetailUrl));
			}
		}
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 评价
	 * 
	 * @param isAppraise
	 *            含订单号、商品图片与商品ID的JSON
	 */
	@JavascriptInterface
	public void intentEvaluate(String isAppraise) {
		if (!fromAppPage()) return;
		// Each value keeps its empty-string default when its key is absent or when parsing fails.
		String orderNum = "", shoppingImg = "", goodsID = "";
		Log.e("orderNum>>>>>", isAppraise);
		try {
			JSONObject jsonObject = new JSONObject(isAppraise);
			if (jsonObject.has("orderNo"))
				orderNum = jsonObject.getString("orderNo");
			if (jsonObject.has("imgSrc"))
				shoppingImg = jsonObject.getString("imgSrc");
			else
				shoppingImg = "";
			if (jsonObject.has("goodsId"))
				goodsID = jsonObject.getString("goodsId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(activity, ShoppingEvaluateActivity.class);
		intent.putExtra("SEQNO", orderNum);
		intent.putExtra("SHOPPIMG", shoppingImg);
		intent.putExtra("goodsId", goodsID);
		// The evaluation result comes back with request code 1010.
		activity.startActivityForResult(intent, 1010);
	}

	/**
	 * 跳转到支付方式选择界面
	 * 
	 * @param Pay
	 *            支付参数JSON
	 */
	@JavascriptInterface
	public void intentShoppingPay(String Pay) {
		if (!fromAppPage()) return;
		int payAmount = 0, countDown = 0;
		// Defaults used when a key is absent: consumeLabel, bankNo and bonusUse are "0", busicode
		// is 1, and the rest are empty or zero.
		String orderNum = "", isShowTiket = "", payMethod = "", goods = "", consumeLabel = "0", bankNo = "0", bonusUse = "0", uid = "",myuid="";
		int busicode = 1;
		boolean isHorizontalGoods = false;
		// A JSONException on any key stops parsing, so all later keys keep their defaults.
		try {
			JSONObject jsonObject = new JSONObject(Pay);
			// The key is spelled payAmout, as the page sends it. getInt drops any fraction, so
			// 12.9 becomes 12.
			if (jsonObject.has("payAmout"))
				payAmount = jsonObject.getInt("payAmout");
			if (jsonObject.has("time"))
				countDown = jsonObject.getInt("time");
			if (jsonObject.has("orderNo"))
				orderNum = jsonObject.getString("orderNo");
			if (jsonObject.has("isShowTiket"))
				isShowTiket = jsonObject.getString("isShowTiket");
			if (jsonObject.has("payMethod"))
				payMethod = jsonObject.getString("payMethod");
			// The assignment records whether goodsList is present. That flag picks label 10 with
			// the goods, SBUID, SBMYUID and SBBUSICODE extras, and its absence picks label 8.
			if (isHorizontalGoods = jsonObject.has("goodsList"))
				goods = jsonObject.getString("goodsList");
			if (jsonObject.has("consumeLabel"))
				consumeLabel = jsonObject.getString("consumeLabel");
			if (jsonObject.has("bankNo"))
				bankNo = jsonObject.getString("bankNo");
			if (jsonObject.has("bonusUse"))
				bonusUse = jsonObject.getString("bonusUse");
			if (jsonObject.has("uid"))
				uid = jsonObject.getString("uid");
			if (jsonObject.has("myUid"))
				myuid = jsonObject.getString("myUid");
			else myuid ="";
			if (jsonObject.has("busiCode"))
				busicode = jsonObject.getInt("busiCode");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClass(activity, ConsumeModeSelectActivity.class);
		intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", orderNum);
		intent.putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", payAmount);
		intent.putExtra("bankLists", payMethod);
		intent.putExtra("com.sollanex.tkb.EXTRA_COUNT_DOWN", countDown);
		intent.putExtra("GOODS_FLAG", isShowTiket);
		if (isHorizontalGoods) {
			intent.putExtra("com.sollanex.consume.label", 10);
			intent.putExtra("goods", goods);
			intent.putExtra("SBUID", uid);
			intent.putExtra("SBMYUID", myuid);
			intent.putExtra("SBBUSICODE", busicode);
		} else
			intent.putExtra("com.sollanex.consume.label", 8);

		// Only consumeLabel "0" or "1" is passed on, and "1" also passes the bonus use and bank
		// number. Any other value adds no consumeLabel extra.
		if (consumeLabel.equals("0")) {
			intent.putExtra("consumeLabel", consumeLabel);
		} else if (consumeLabel.equals("1")) {
			intent.putExtra("consumeLabel", consumeLabel);
			intent.putExtra("com.sollanex.tkb.EXTRA_BONUS_USE", bonusUse);
			intent.putExtra("com.sollanex.tkb.EXTRA_BANK_NO", bankNo);
		}
		intent.putExtra("com.sollanex.tkb.EXTRA_SHOPPP_MALL", 8);
		activity.startActivityForResult(intent, ConstantUtil.WEBVIEW_PAY_INTENT_REQUESTCODE);
	}

	/**
	 * 退款
	 * 
	 * @param result
	 *            "1"从相册选图，"2"拍照
	 */
	@JavascriptInterface
	public void shoppingRefund(String result) {
		if (!fromAppPage()) return;
		// Any value other than "1" or "2" does nothing. The gallery result returns with request
		// code 11 and the camera result with 10.
		if (result.equals("1")) {
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 11);
		} else if (result.equals("2")) {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full-size photo to the user's PNG file
			// instead of returning a thumbnail.
			Uri photoUri = Uri.fromFile(AppUtils.getUidPngFile(userManager, activity));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.putExtra("camerasensortype", 2);
			activity.startActivityForResult(intent, 10);
		}
	}

	/**
	 * 调用qq
	 */
	@JavascriptInterface
	public void openQQService(String qq) {
		if (!fromAppPage()) return;
		// Any one of the three QQ package names counts as installed. If none of them is installed,
		// nothing happens.
		if (AppUtils.isPackageInstalled(
				activity.getPackageManager(), "com.tencent.mobileqq")
				|| AppUtils.isPackageInstalled(
				activity.getPackageManager(), "com.tencent.mobileqqi")
				|| AppUtils.isPackageInstalled(
				activity.getPackageManager(), "com.tencent.qqlite")) {
			// The qq value is appended to the chat URI without encoding.
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		}
	}
}
