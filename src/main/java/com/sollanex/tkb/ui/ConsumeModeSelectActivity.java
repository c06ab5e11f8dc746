/*
 * Screen where the user pays for a trade already identified by a sequence number: it may apply a
 * red packet or coupon to lower the amount, then creates an order for the chosen payment channel
 * and hands it to that channel's SDK or web page. findViews binds the views through initView and
 * then runs loadIntentData, which reads the extras, sets the title and business code, preselects
 * the first red packet, starts the countdown and builds the channel list. Tapping a channel runs
 * onItemClick, which creates the order through OrderManager inside a LoadingDialog and then
 * dispatches on the channel type. Results come back through onActivityResult, the BaiduWallet
 * callback, or onResume reading a stored "WXResp" value, and most paths end in finishToResult. The
 * methods share payAmount, goodsId, goodsAmount, pluginType, order and the active flag, and
 * amounts are integers in hundredths of the displayed unit.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.OrderManager;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.BankInfo;
import com.sollanex.tkb.model.OrderInfo;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.adapter.BankAdapter;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.utils.pay.PayParamBuilder;
import com.sollanex.tkb.utils.security.WxApiUtil;
import com.sollanex.tkb.view.WaitingDialog;
import com.sollanex.tkb.web.WebBankPayActivity;
import com.sollanex.tkb.web.WebBaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择页面
 */
public class ConsumeModeSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Trade sequence number from the intent; it is the out_trade_no of the prepay request and the
	 * key for closing the order and opening the result page, and setupTitle finishes the screen
	 * when it is null.
	 */
	private String seqNo;
	/**
	 * Original trade amount in hundredths; a value of zero or less makes setupTitle finish the
	 * screen.
	 */
	private int tradeAmount = 0;
	/**
	 * Amount still to pay: tradeAmount minus the applied red packet, and after createOrder it is
	 * replaced by the server's orderAmount.
	 */
	private int payAmount;
	/**
	 * Seconds left before the order is closed; countDownRunnable shows it and then decrements it
	 * once per active tick.
	 */
	private int countDownSeconds;
	/**
	 * Waiting dialog shown by WxPrepayTask; onPause, onResume and a failed prepay dismiss it, and
	 * it is separate from the local LoadingDialog variables used for server calls.
	 */
	private WaitingDialog loadingDialog;
	private TextView amountText;
	private TextView countDownText;
	private ListView bankListView;

	private OrderInfo order;
	private OrderManager orderManager;
	/**
	 * Channel picked in onItemClick; the order-creation callback and handlePayResult both read it
	 * later.
	 */
	private BankInfo selectedBank;
	/**
	 * Drives countDownRunnable, and onDestroy removes its pending callbacks.
	 */
	private Handler handler = new Handler();
	private List<BankInfo> bankInfos = new ArrayList<BankInfo>();

	JSONArray bankListJson = null;

	/**
	 * -1 means the extra was missing, which makes setupTitle finish the screen.
	 */
	private int consumeLabel = -1;
	/**
	 * False from onPause or onStop until onRestart or onResume; while false the countdown does not
	 * decrement and a prepay result is ignored.
	 */
	private boolean active = true;
	private Button confirmButton;

	// Created in findViews: the SDK reads getApplicationContext(), which an activity has only once attached.
	IWXAPI wxApi;
	/**
	 * The prepay URL and body are kept in fields so the Callable run on the executor thread can
	 * read them.
	 */
	private String wxRequestUrl;
	private String wxRequestXml;
	/**
	 * Prepay response map stored on SUCCESS; buildWxPayParams reads prepay_id from it, so it must
	 * be set first.
	 */
	Map<String, String> wxPrepayResult;
	PayReq wxPayReq;

	/**
	 * Created in initView; for the BFB channel it builds the signed order string passed to
	 * BaiduWallet.doPay.
	 */
	PayParamBuilder bfbRequestBuilder;

	private RelativeLayout redPacketLayout;// 红包选择ui界面
	private TextView couponsSelectText;
	private ImageView redPacketImage;
	private String redPacketName;
	private TextView paymentText;
	/**
	 * Set by setupTitle from consumeLabel and sent with both submitTrade and createOrder; it stays
	 * 0 for labels outside 1 to 11.
	 */
	private int busiCode;
	/**
	 * Null until a channel is launched; onActivityResult and onResume decide how to treat a return
	 * from another screen by this value.
	 */
	private OrderManager.PluginType pluginType;
	/**
	 * Stays null when there is no current user or it has no uuid; only the BFB parameter builder
	 * uses it.
	 */
	private String userUuid;

	/**
	 * Used only in the YLWEB page URL; loadIntentData overwrites these defaults with the intent
	 * values.
	 */
	private String sbUid = "";
	private String sbMyUid = "";
	private int sbBusiCode = 1;

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	/**
	 * Order matters: initView must bind the views before loadIntentData, which writes to
	 * redPacketLayout, amountText and the list.
	 */
	@Override
	protected void findViews() {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxPayReq = new PayReq();
		initView();
		loadIntentData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mode_select;
	}

	/**
	 * String label from the "consumeLabel" extra, separate from the int consumeLabel;
	 * updateBonusView and RedPacketClickListener compare it against "0" and "1".
	 */
	private String consumeLabelValue = "0";
	/**
	 * -1 means no red packet applied; it is sent with submitTrade and createOrder.
	 */
	private int goodsId = -1;
	private int goodsAmount = 0;
	/**
	 * A value of 8 makes finishToResult and handlePayResult just finish, returning to the caller
	 * instead of opening TopupResultActivity.
	 */
	private int shoppingMallFlag = -1;

	private void loadIntentData() {
		// Every server call on this screen (close, submit, create) goes through this OrderManager.
		this.orderManager = new OrderManager(this, getHelper());
		UserManager userManager = new UserManager(this, getHelper());
		UserInfo userInfo = userManager.getCurrentUser();
		if (null != userInfo && null != userInfo.uuid) {
			this.userUuid = userInfo.uuid;
		}
		Intent data = getIntent();
		this.seqNo = data.getStringExtra("com.sollanex.tkb.EXTRA_SEQ_NO");
		tradeAmount = data.getIntExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", 0);
		this.countDownSeconds = data.getIntExtra("com.sollanex.tkb.EXTRA_COUNT_DOWN", 0);
		this.consumeLabel = data.getIntExtra("com.sollanex.consume.label", -1);

		// Absent extras leave these null in place of their field defaults; updateBonusView and
		// RedPacketClickListener read them.
		bonus_use = data.getStringExtra("com.sollanex.tkb.EXTRA_BONUS_USE");
		bankNo = data.getStringExtra("com.sollanex.tkb.EXTRA_BANK_NO");

		String goodsFlag = data.getStringExtra("GOODS_FLAG");

		// 判断是否是从商城过来的
		this.shoppingMallFlag = data.getIntExtra("com.sollanex.tkb.EXTRA_SHOPPP_MALL", -1);
		consumeLabelValue = data.getStringExtra("consumeLabel");
		// Malformed goods JSON is only logged and leaves goodsArray null, which every later check
		// treats as having no red packets.
		try {
			String goodsStr = data.getStringExtra("goods");
			if (!TextUtils.isEmpty(goodsStr)) {
				this.goodsArray = new JSONArray(goodsStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.sbUid = data.getStringExtra("SBUID");
		this.sbMyUid = data.getStringExtra("SBMYUID");
		this.sbBusiCode = data.getIntExtra("SBBUSICODE", 1);

		// payAmount starts at the full amount; updateBonusView may then subtract the first red
		// packet.
		this.payAmount = this.tradeAmount;
		setupTitle();
		// A missing GOODS_FLAG counts as "0", which shows the red-packet row; any other value
		// hides it and skips the preselection.
		if (TextUtils.isEmpty(goodsFlag)) {
			goodsFlag = "0";
		}

		if (goodsFlag.equals("0")) {
			this.redPacketLayout.setVisibility(View.VISIBLE);
			updateBonusView();
		} else {
			this.redPacketLayout.setVisibility(View.GONE);
		}
		// Amount shown as payAmount / 100f, so 1250 is formatted as 12.5 by the string resource.
		String amountText = String.format(getString(R.string.gjk_label_virtual_amount), payAmount / 100f);
		SpannableStringBuilder spb = new SpannableStringBuilder(amountText);
		// Colors everything after the first colon; if the string has no colon, indexOf gives -1
		// and the span starts at 0, coloring the whole text.
		spb.setSpan(new ForegroundColorSpan(Color.parseColor("#108EEF")), amountText.indexOf(":") + 1,
				amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.amountText.setText(spb);
		// The first tick is posted with no delay, and only when a positive countdown was passed.
		if (countDownSeconds > 0) {
			handler.postDelayed(this.countDownRunnable, 0);
		}

		// Runs last so the list adapter is built only after the views are bound and the amounts
		// are settled.
		parseBankList(data);
		
	}

	/**
	 * Turns the "bankLists" JSON into BankInfo rows in array order; ids that match none of the
	 * checked plugin types add no row.
	 */
	private void parseBankList(Intent data) {
		try {
			if (null != data.getStringExtra("bankLists")) {
				bankListJson = new JSONArray(data.getStringExtra("bankLists"));
			}
			// The adapter and click listener are set only for a non-empty array, and a
			// JSONException from any element stops the loop before the adapter is set, so the list
			// stays empty.
			if (null != bankListJson) {
				if (bankListJson.length() > 0) {
					int i = 0;
					while (i < bankListJson.length()) {
						// An entry without PLUG_IN_ID, or with a non-numeric one, keeps pluginId 0
						// and an empty name.
						String pluginName = "";
						int pluginId = 0;
						JSONObject object = bankListJson.getJSONObject(i);
						if (object.has("PLUG_IN_ID")) {
							try {
								pluginId = Integer.parseInt(object.getString("PLUG_IN_ID"));
								pluginName = object.getString("PLUG_IN_NAME");
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						if (pluginId == OrderManager.PluginType.UNIONPAY.getBankId()) {
							BankInfo unionPayInfo = new BankInfo(OrderManager.PluginType.UNIONPAY,
									R.drawable.icon_pay_unionpay, pluginName);
							bankInfos.add(unionPayInfo);
						}
						if (pluginId == OrderManager.PluginType.ZFB.getBankId()) {
							BankInfo zfbInfo = new BankInfo(OrderManager.PluginType.ZFB, R.drawable.icon_pay_zfb,
									pluginName);
							bankInfos.add(zfbInfo);
						}
						if (pluginId == OrderManager.PluginType.BFB.getBankId()) {
							BankInfo bfbInfo = new BankInfo(OrderManager.PluginType.BFB, R.drawable.icon_pay_bfb,
									pluginName);
							bankInfos.add(bfbInfo);
						}
						if (pluginId == OrderManager.PluginType.TRANSIT_CARD.getBankId()) {
							BankInfo bankInfo = new BankInfo(OrderManager.PluginType.TRANSIT_CARD,
									R.drawable.icon_pay_cityunion, pluginName);
							bankInfos.add(bankInfo);
						}
						if (pluginId == OrderManager.PluginType.WX.getBankId()) {
							BankInfo bankInfo = new BankInfo(OrderManager.PluginType.WX, R.drawable.icon_pay_wx,
									pluginName);
							bankInfos.add(bankInfo);
						}
						if (pluginId == OrderManager.PluginType.CCB.getBankId()) {
							BankInfo bankInfo = new BankInfo(OrderManager.PluginType.CCB, R.drawable.icon_pay_ccb,
									pluginName);
							bankInfos.add(bankInfo);
						}
						// YLWEB reuses the UNIONPAY icon; rows differ only in their type and name.
						if (pluginId == OrderManager.PluginType.YLWEB.getBankId()) {
							BankInfo bankInfo = new BankInfo(OrderManager.PluginType.YLWEB, R.drawable.icon_pay_unionpay,
									pluginName);
							bankInfos.add(bankInfo);
						}
						i++;
					}
					BankAdapter bankAdapter = new BankAdapter(this, bankInfos);
					bankListView.setAdapter(bankAdapter);
					bankListView.setOnItemClickListener(this);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from the BFB case of onItemClick with the signed order string.
	 */
	private void payWithBaidu(String orderInfo) {
		BaiduWallet.getInstance().doPay(this, orderInfo, new PayCallBack() {

			@Override
			public void onPayResult(int resultCode, String desc) {
				// Storing the code replaces the -1 sentinel, so onResume no longer treats the
				// return from the wallet as a cancel.
				baiduPayResult = resultCode;
				showPayResult(resultCode);
			}

			@Override
			public boolean isHideLoadingDialog() {
				return true;
			}
		});
	}

	/**
	 * Checks the extras and maps consumeLabel 1 to 11 onto the goods body text and business code.
	 */
	private void setupTitle() {
		// finish() does not return from here, so loadIntentData goes on running after this branch.
		if (consumeLabel < 0 || seqNo == null || tradeAmount <= 0) {
			finish();
		} else {
			// Labels 6 and 9 share the same body text but send different business codes.
			if (consumeLabel == 1) {
				this.goodsBody = getString(R.string.hf_item_hfcz);
				busiCode = OrderManager.BusiCode.HFCZ.getCode();
			} else if (consumeLabel == 2) {
				this.goodsBody = getString(R.string.common_item_qbcz);
				busiCode = OrderManager.BusiCode.QBCZ.getCode();
			} else if (consumeLabel == 3) {
				this.goodsBody = getString(R.string.yxdk_item_yxdk);
				busiCode = OrderManager.BusiCode.YXDK.getCode();
			} else if (consumeLabel == 4) {
				this.goodsBody = getString(R.string.lable_morewelfare);
				busiCode = OrderManager.BusiCode.GMFL.getCode();
			} else if (consumeLabel == 5) {
				this.goodsBody = getString(R.string.ll_item_llcz);
				busiCode = OrderManager.BusiCode.LLCZ.getCode();
			} else if (consumeLabel == 6) {
				this.goodsBody = getString(R.string.common_item_sdm_pay);
				busiCode = OrderManager.BusiCode.SDM.getCode();
			} else if (consumeLabel == 7) {
				this.goodsBody = getString(R.string.common_item_refuel_card_pay);
				busiCode = OrderManager.BusiCode.JYK.getCode();
			} else if (consumeLabel == 8) {
				this.goodsBody = getString(R.string.common_item_shopping);
				busiCode = OrderManager.BusiCode.SC.getCode();
			} else if (consumeLabel == 9) {
				this.goodsBody = getString(R.string.common_item_sdm_pay);
				busiCode = OrderManager.BusiCode.NCSDM.getCode();
			} else if (consumeLabel == 10) {
				this.goodsBody = getString(R.string.common_item_shebao);
				busiCode = OrderManager.BusiCode.SB.getCode();
			} else if (consumeLabel == 11) {
				this.goodsBody = getString(R.string.common_item_jifengoumai);
				busiCode = OrderManager.BusiCode.JFGM.getCode();
			}
			// For an unmatched label goodsBody stays null and no title is set; goodsBody is also
			// the body of the prepay request and a BFB parameter.
			if (goodsBody != null) {
				this.setTitleInfo(goodsBody, false);
			}
		}
	}

	/**
	 * Called once the countdown reaches zero; the runnable does not repost itself, so this runs a
	 * single time.
	 */
	public void timeOut() {
		LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(getString(R.string.common_msg_label_waitting));
		loadingDialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
			@Override
			public void onTransaction(LoadingDialog dialog) throws NetworkException {
				// Closes the order on the server in the dialog's transaction step; a
				// NetworkException reaches onComplete as e.
				orderManager.closeOrder(seqNo);
			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable e) {
				// On failure only a toast is shown and the screen stays open with the countdown
				// stopped.
				if (null != e) {
					ToastUtil.showToast(ConsumeModeSelectActivity.this, e.getMessage());
				} else {
					// The show-button flag is sent only from this timeout path.
					Intent intent = new Intent(ConsumeModeSelectActivity.this, TopupResultActivity.class);
					intent.putExtra("com.sollanex.tkb.EXTRA_SHOW_BUTTON", true);
					intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
					startActivity(intent);
					ToastUtil.showToast(ConsumeModeSelectActivity.this, getResources().getString(R.string.label_order_time_out));
					finish();
				}
			}

			@Override
			public void onDismiss(LoadingDialog dialog) {

			}
		});
		loadingDialog.show();
	}

	/**
	 * Maps the BaiduWallet result code to a toast: 0 success, 1 processing, 2 cancelled, any other
	 * code failed with the code appended.
	 */
	private void showPayResult(int payResult) {
		switch (payResult) {
		case 0:
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, "支付处理中", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, "支付失败" + payResult, Toast.LENGTH_SHORT).show();
			break;
		}

		// Every code, failure included, leaves for the result page or the caller.
		finishToResult();
	}

	String goodsBody = null;

	/**
	 * Formats the remaining time and reposts itself every second; while inactive it reposts
	 * without decrementing, so the countdown pauses while the screen is hidden.
	 */
	private Runnable countDownRunnable = new Runnable() {
		@Override
		public void run() {
			if (active) {
				// The text shows a value and then decrements it, so from 3 it shows "03", "02",
				// "01", and on the next tick it hits 0 and calls timeOut.
				if (countDownSeconds == 0) {
					countDownText.setText(getString(R.string.common_initial_time));
					timeOut();
					return;
				}
				// Leading zero-valued units are dropped: 3725 gives "01:02:05", 65 gives "01:05",
				// 60 gives "01:00" and 5 gives "05".
				int hours = countDownSeconds / 3600;
				int minutes = (countDownSeconds / 60) % 60;
				int seconds = countDownSeconds % 60;
				StringBuilder sb = new StringBuilder();
				if (hours > 0) {
					sb.append(hours < 10 ? "0" + hours : "" + hours);
				}
				if (hours > 0 || minutes > 0) {
					if (hours > 0) {
						sb.append(":");
					}
					sb.append(minutes < 10 ? "0" + minutes : "" + minutes);
				}
				if (hours > 0 || minutes > 0 || seconds > 0) {
					if (hours > 0 || minutes > 0) {
						sb.append(":");
					}
					sb.append(seconds < 10 ? "0" + seconds : "" + seconds);
				}
				String countDown = sb.toString();
				countDownText.setText(countDown);
				countDownSeconds--;
			}
			// Also reached while inactive, which keeps the loop alive until onDestroy removes it.
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Binds the views and their listeners; it must run before loadIntentData.
	 */
	public void initView() {
		amountText = (TextView) findViewById(R.id.consume_amount);
		countDownText = (TextView) findViewById(R.id.count_down);
		bankListView = (ListView) findViewById(R.id.bank_list);
		// The confirm button replaces the channel list when a red packet covers the whole amount.
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new ConfirmClickListener());

		redPacketLayout = (RelativeLayout) this.findViewById(R.id.red_packet_select_layout);
		redPacketLayout.setOnClickListener(new RedPacketClickListener());

		couponsSelectText = (TextView) this.findViewById(R.id.coupons_select_txt);

		redPacketImage = (ImageView) this.findViewById(R.id.red_packet_select_img);

		paymentText = (TextView) this.findViewById(R.id.consume_payment_txt);

		// Builder kept for the lifetime of the activity and used only by the BFB channel.
		bfbRequestBuilder = new PayParamBuilder();
	}

	// 红包抵扣全部金额（应付为0）时只显示确定按钮：直接提交交易，然后到交易结果页
	private class ConfirmClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LoadingDialog dialog = new LoadingDialog(ConsumeModeSelectActivity.this);
			dialog.setMessage(getString(R.string.common_msg_label_waitting));
			dialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
				@Override
				public void onTransaction(LoadingDialog dialog) throws NetworkException {
					// No channel order is created here: the full tradeAmount is submitted with the
					// applied goodsId and the business code.
					orderManager.submitTrade(seqNo, tradeAmount, goodsId, busiCode);
				}

				@Override
				public void onDismiss(LoadingDialog dialog) {

				}

				@Override
				public void onComplete(LoadingDialog dialog, Throwable e) {
					if (null != e) {
						ToastUtil.showToast(ConsumeModeSelectActivity.this, e.getMessage());
					} else {
						finishToResult();
					}
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	// 红包选择
	private class RedPacketClickListener implements View.OnClickListener {
		/**
		 * Opens RedPacketActivity unless the bonus flags lock the row, in the same cases where
		 * updateBonusView shows a non-clickable row.
		 */
		@Override
		public void onClick(View v) {
			// Returns early when consumeLabelValue is "1" and either bonus_use is "1", or
			// bonus_use is "0" and bankNo is not "0".
			if ((consumeLabelValue.equals("1") && "1".equals(bonus_use))
					|| (consumeLabelValue.equals("1") && "0".equals(bonus_use) && !bankNo.equals("0"))) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(ConsumeModeSelectActivity.this, RedPacketActivity.class);
			intent.putExtra("id", goodsId);
			intent.putExtra("goods", goodsArray == null ? "[]" : goodsArray.toString());
			intent.putExtra("Amount", tradeAmount);
			intent.putExtra(AppUtils.payPageTag, 101);
			// The chosen packet comes back with resultCode 101, which onActivityResult tests in
			// place of the request code.
			startActivityForResult(intent, 101);
		}
	}

	/**
	 * Handles both the red-packet selector, matched by resultCode 101, and returns from the
	 * payment screens, matched by pluginType and result data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((101 == resultCode)) {
			int lastGoodsAmount = goodsAmount;
			int lastGoodsId = goodsId;
			if (null != data) {
				// An id of -1 clears the selection, restores the full amount and brings back the
				// channel list.
				int id = data.getIntExtra("id", -1);
				if (id == -1) {// 不使用红包或优惠券
					goodsAmount = 0;
					goodsId = -1;
					payAmount = tradeAmount;
					String amountText = String.format(getString(R.string.gjk_label_virtual_amount), payAmount / 100f);
					SpannableStringBuilder spb = new SpannableStringBuilder(amountText);
					spb.setSpan(new ForegroundColorSpan(Color.parseColor("#108EEF")),
							amountText.indexOf(":") + 1, amountText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					this.amountText.setText(spb);
					paymentText.setVisibility(View.VISIBLE);
					confirmButton.setVisibility(View.GONE);
					this.bankListView.setVisibility(View.VISIBLE);
					// With no selection the row shows how many packets are available, or the
					// "nothing" text when there are none.
					if (goodsArray != null && goodsArray.length() > 0) {
						couponsSelectText.setText(String.format(getString(R.string.gjk_label_red_packet_sum),
								goodsArray.length()));
					} else {
						couponsSelectText.setText(R.string.gjk_label_red_packet_nothing);
					}
				} else {
					try {
						goodsAmount = data.getIntExtra("amount", 0);
						goodsId = data.getIntExtra("id", -1);
						String text = data.getStringExtra("text");
						if (text.contains("优惠")) {
							redPacketName = "优惠券";
						} else {
							redPacketName = "红包";
						}
						if (goodsAmount > 0 && this.goodsId != -1) {// 在这里设置使用红包
							// Worked example: tradeAmount 1000 minus goodsAmount 250 gives
							// payAmount 750, shown as 7.5.
							payAmount = tradeAmount - goodsAmount;
							// A packet larger than the trade, such as 1500 against 1000, restores
							// the previous selection and amount and returns without updating any
							// view.
							if (payAmount < 0) {
								goodsAmount = lastGoodsAmount;
								goodsId = lastGoodsId;
								payAmount = tradeAmount - goodsAmount;
								return;
							}
							// A zero payAmount needs no channel: the list is hidden and the
							// confirm button submits the trade directly.
							if (payAmount == 0) {
								paymentText.setVisibility(View.GONE);
								confirmButton.setVisibility(View.VISIBLE);
								this.bankListView.setVisibility(View.GONE);
							} else {
								paymentText.setVisibility(View.VISIBLE);
								confirmButton.setVisibility(View.GONE);
								this.bankListView.setVisibility(View.VISIBLE);
							}
							// The packet amount becomes text such as "2.5", followed by the unit
							// and the packet or coupon name.
							String f = goodsAmount / 100f + "";
							f = String.format(getString(R.string.gjk_label_red_packet_txt), f + "元" + redPacketName);
							couponsSelectText.setText(f);
							String amountText = String.format(getString(R.string.gjk_label_virtual_amount), payAmount / 100f);
							SpannableStringBuilder spb = new SpannableStringBuilder(amountText);
							spb.setSpan(new ForegroundColorSpan(Color.parseColor("#108EEF")),
									amountText.indexOf(":") + 1, amountText.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							this.amountText.setText(spb);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (pluginType != OrderManager.PluginType.BFB && pluginType != OrderManager.PluginType.ZFB) {
			// Reached for any pluginType other than BFB or ZFB, null included; a CCB order, or
			// resultCode 1007, is always treated as a cancel.
			if (pluginType == OrderManager.PluginType.CCB || resultCode == 1007) {
				ToastUtil.showToastResId(this, R.string.pay_error_cancel);
				finishToResult();
			} else if (data == null && requestCode != 101) {
				handlePayResult(0);// 无返回数据时按取消处理，直接跳转结果页
			} else if (null != data && data.getExtras().containsKey("pay_result")) {
				// Result string from the payment plugin; success, fail and cancel map to -1, 1 and
				// 0, and any other string passes resultCode through.
				String result = data.getExtras().getString("pay_result");
				int payResult = resultCode;
				if ("success".equals(result)) {
					handler.removeCallbacks(this.countDownRunnable);// 支付成功后停止倒计时
					// -1 falls to the default branch of handlePayResult, which opens the result
					// page with the order details.
					payResult = -1;
				} else if ("fail".equals(result)) {
					// 1 makes handlePayResult do nothing, so the user stays here and can pick
					// another channel.
					payResult = 1;
				} else if ("cancel".equals(result)) {
					payResult = 0;
				}
				handlePayResult(payResult);
			}
		}
	}

	/**
	 * Red packets from the "goods" extra; updateBonusView preselects element 0, and
	 * RedPacketActivity receives the whole array.
	 */
	private JSONArray goodsArray = null;
	/**
	 * Replaced by the intent value in loadIntentData, which is null when the extra is absent.
	 */
	public String bonus_use = "1";// 是否可以使用红包
	private String bankNo = "0";

	/**
	 * Sets the red-packet row's text, icon and clickability from the label and bonus flags, then
	 * applies the first packet in goodsArray.
	 */
	private void updateBonusView() {
		if (TextUtils.isEmpty(consumeLabelValue)) {
			consumeLabelValue = "0";
		}
		// contains matches any label containing the digit 0, so "10" takes this branch as well.
		if (consumeLabelValue.contains("0")) {
			if (goodsArray == null || goodsArray.length() == 0 || goodsArray.length() > 0) {
				couponsSelectText.setText("您暂无可使用红包");
			}
			redPacketLayout.setClickable(true);
			redPacketImage.setVisibility(View.VISIBLE);

		}else if("1".equals(bonus_use)){
			couponsSelectText.setText("您未使用红包!");
			redPacketLayout.setClickable(false);
			redPacketImage.setVisibility(View.GONE);
		} else {
			if(bankNo == null || bankNo.equals("0")){
				couponsSelectText.setText("您暂无可使用红包");
				redPacketImage.setVisibility(View.VISIBLE);
			}else{
				couponsSelectText.setText("您未使用红包!");
				redPacketImage.setVisibility(View.GONE);
			}
			redPacketLayout.setClickable(true);
		}

		// Applies packet 0 without opening the selector: tradeAmount 2000 with GOODS_AMOUNT "500"
		// leaves payAmount 1500.
		if (goodsArray != null) {
			if (goodsArray.length() > 0) {
				try {
					JSONObject jo = goodsArray.getJSONObject(0);
					if (jo.has("GOODS_ID")) {
						goodsId = Integer.parseInt(jo.getString("GOODS_ID"));
					}
					if (jo.has("GOODS_AMOUNT")) {
						goodsAmount = Integer.parseInt(jo.getString("GOODS_AMOUNT"));
					}
					if (jo.has("GOODS_NAME")) {
						if (jo.getString("GOODS_NAME").contains("优惠")) {
							redPacketName = "优惠券";
						} else {
							redPacketName = "红包";
						}
					}
					// Subtracts from the current payAmount, which loadIntentData has just set to
					// tradeAmount.
					payAmount = payAmount - goodsAmount;
					if (payAmount == 0) {
						paymentText.setVisibility(View.GONE);
						confirmButton.setVisibility(View.VISIBLE);
						this.bankListView.setVisibility(View.GONE);
					} else {
						paymentText.setVisibility(View.VISIBLE);
						confirmButton.setVisibility(View.GONE);
						this.bankListView.setVisibility(View.VISIBLE);
					}
					String f = String.format(getString(R.string.gjk_label_red_packet_txt), goodsAmount / 100f);
					couponsSelectText.setText(f + "元" + redPacketName);
					String amountText = String.format(getString(R.string.gjk_label_virtual_amount), payAmount / 100f);
					SpannableStringBuilder spb = new SpannableStringBuilder(amountText);
					spb.setSpan(new ForegroundColorSpan(Color.parseColor("#108EEF")), amountText.indexOf(":") + 1,
							amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					this.amountText.setText(spb);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shared exit for payment returns, the back key and the title back button; mall mode (flag 8)
	 * just finishes.
	 */
	private void finishToResult() {
		if (shoppingMallFlag == 8) {
			finish();
		} else {
			Intent intentResult = new Intent(this, TopupResultActivity.class);
			intentResult.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
			startActivity(intentResult);
			finish();
		}
	}

	/**
	 * onPreExecute shows the waiting dialog, doInBackground fetches the prepay map, and
	 * onPostExecute hands it to handlePrepayResult on the main thread.
	 */
	private class WxPrepayTask extends AsyncTask<Void, Void, Map<String, String>> {
		@Override
		protected Map<String, String> doInBackground(Void... params) {
			return requestWxPrepay(params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			handlePrepayResult(result);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog = WaitingDialog.create(ConsumeModeSelectActivity.this, null, true, null);
		}

		protected Map<String, String> requestWxPrepay(Void... params) {
			Map<String, String> result = null;
			// The single-thread executor lets future.get bound the wait at 20 seconds; a timeout
			// or any other exception is logged and leaves result null.
			ExecutorService executor = Executors.newFixedThreadPool(1);
			try {
				wxRequestUrl = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
				wxRequestXml = buildWxPrepayXml();
				Future<byte[]> future = executor.submit(new Callable<byte[]>() {
					public byte[] postRequest() {
						return WxApiUtil.postJson(wxRequestUrl, wxRequestXml);
					}

					@Override
					public byte[] call() {
						return postRequest();
					}
				});
				byte[] data = future.get(20, TimeUnit.SECONDS);
				if (data != null) {
					// Decoded with the platform default charset before the XML is parsed into a
					// map.
					String resp = new String(data);
					Log.e("orion", resp);
					result = WxApiUtil.parseXmlToMap(resp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// shutdown stops new tasks but does not interrupt a request that is still running
				// after a timeout.
				executor.shutdown();
			}
			return result;
		}

		/**
		 * Does nothing while inactive; onPause has already dismissed the dialog in that case.
		 */
		protected void handlePrepayResult(Map<String, String> result) {
			if (active) {

				if (result != null && result.get("result_code") != null) {
					// 业务结果
					String result_code = result.get("result_code");
					// On SUCCESS the waiting dialog stays up while the SDK request is sent;
					// onPause or onResume dismisses it when the screen changes.
					if (result_code.equals("SUCCESS")) {
						wxPrepayResult = result;
						buildWxPayParams();
						sendWxPayRequest();
					} else if (result_code.equals("FAIL")) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// 错误代码描述
						String err_des = result.get("err_code_des");
						// Shows err_code_des after AppUtils.removeDigits; a result_code that is
						// neither SUCCESS nor FAIL takes neither branch.
						ToastUtil.showToast(ConsumeModeSelectActivity.this, AppUtils.removeDigits(err_des));
					}
				} else {
					// A null map, from a timeout, a network error or no data, gets the generic
					// order-error toast.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					ToastUtil.showToast(ConsumeModeSelectActivity.this,
							getString(R.string.common_toast_error_consume_getorder_error));
				}
			}
		}
	}

	/**
	 * 0 is a cancel and goes to the result page, 1 is a failure and leaves the user here, and any
	 * other value is treated as completed.
	 */
	void handlePayResult(int result) {
		switch (result) {
		case 0:// 取消
			ToastUtil.showToastResId(this, R.string.pay_error_cancel);
			finishToResult();
			break;
		case 1:// 失败，不做处理
			break;
		default:
			if (shoppingMallFlag == 8) {
				finish();
			} else {
				Intent intentRecharge = new Intent();
				intentRecharge.setClass(ConsumeModeSelectActivity.this, TopupResultActivity.class);
				// Order id and bank id are added only when present; seqNo is always passed.
				if (order.orderId != null && order.orderId.trim().length() > 0)
					intentRecharge.putExtra("com.sollanex.tkb.EXTRA_ORDER_ID", order.orderId);
				intentRecharge.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
				if (selectedBank != null)
					intentRecharge.putExtra("com.sollanex.tkb.EXTRA_BANK_ID", Integer.toString(selectedBank.type.getBankId()));
				startActivity(intentRecharge);
				finish();
			}
		}
	}

	/**
	 * Builds the signed XML body for the unified-order request; any exception is swallowed and
	 * null is returned.
	 */
	private String buildWxPrepayXml() {
		StringBuffer xmlBuff = new StringBuffer();
		String notify_url = "http://" + TkbApplication.nginxHost + "/paycb/payNotify";
		// A test configuration with its own notify URL replaces the default built from nginxHost.
		if (TkbApplication.config != null && TkbApplication.config.isTest && TkbApplication.config.getWXnotify_url() != null) {
			notify_url = TkbApplication.config.getWXnotify_url();
		}
		String returnString = null;
		try {
			xmlBuff.append("</xml>");
			List<NameValuePair> vlist = new LinkedList<NameValuePair>();
			// Parameters are added in ascending key order, and sign is appended only after
			// signing, so it is not part of its own input.
			String nonceStr = WxApiUtil.generateNonceStr();
			vlist.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
			vlist.add(new BasicNameValuePair("body", goodsBody));
			vlist.add(new BasicNameValuePair("mch_id", "YOUR_WX_MCH_ID"));
			vlist.add(new BasicNameValuePair("nonce_str", nonceStr));
			vlist.add(new BasicNameValuePair("notify_url", notify_url));
			vlist.add(new BasicNameValuePair("out_trade_no", seqNo));
			vlist.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
			// total_fee is payAmount, the amount after the red packet and after the server's
			// orderAmount replaced it.
			vlist.add(new BasicNameValuePair("total_fee", payAmount + ""));
			vlist.add(new BasicNameValuePair("trade_type", "APP"));
			String sgin = WxApiUtil.signParams(vlist);// 签名
			vlist.add(new BasicNameValuePair("sign", sgin));
			String xml = WxApiUtil.toXml(vlist);
			returnString = new String(xml.toString().getBytes(), "ISO8859-1");
		} catch (Exception e) {
		}
		return returnString;
	}

	/**
	 * Must run after wxPrepayResult is set; it fills the PayReq that sendWxPayRequest sends.
	 */
	private void buildWxPayParams() {
		wxPayReq.appId = "YOUR_WX_APP_ID";
		wxPayReq.partnerId = "YOUR_WX_MCH_ID";
		wxPayReq.prepayId = wxPrepayResult.get("prepay_id");
		wxPayReq.packageValue = "Sign=WXPay";
		// A fresh nonce and a timestamp in seconds are generated here, separate from the nonce
		// used in the prepay request.
		wxPayReq.nonceStr = WxApiUtil.generateNonceStr();
		wxPayReq.timeStamp = String.valueOf(WxApiUtil.currentTimeSeconds());
		/** 签名 */
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", wxPayReq.appId));
		signParams.add(new BasicNameValuePair("noncestr", wxPayReq.nonceStr));
		signParams.add(new BasicNameValuePair("package", wxPayReq.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", wxPayReq.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", wxPayReq.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", wxPayReq.timeStamp));

		// Signs the six client fields with lowercase keys in ascending order; signParamsCopy is
		// used here, not signParams.
		wxPayReq.sign = WxApiUtil.signParamsCopy(signParams);
	}

	/**
	 * The app id is registered before sending; the result is read from the "WXResp" preference in
	 * onResume, not returned here.
	 */
	private void sendWxPayRequest() {
		wxApi.registerApp("YOUR_WX_APP_ID");
		wxApi.sendReq(wxPayReq);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 慌乱的点击银行有可能
		bankListView.setEnabled(false);
		// The list is disabled first so repeated taps cannot create several orders; onResume
		// enables it again, and so does the branch where WX is not installed.
		selectedBank = (BankInfo) parent.getItemAtPosition(position);
		if (selectedBank.type == OrderManager.PluginType.WX && !wxApi.isWXAppInstalled()) {
			ToastUtil.showToastWithDuration(ConsumeModeSelectActivity.this, "您未安装微信，无法使用微信支付!",5);
			bankListView.setEnabled(true);
		} else {
			LoadingDialog loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage(getString(R.string.common_msg_label_waitting));
			loadingDialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
				@Override
				public void onTransaction(LoadingDialog dialog) throws TKBException {
					// The order is created with both the original and the reduced amount; a
					// TKBException reaches onComplete as e and only shows a toast.
					order = orderManager.createOrder(seqNo, selectedBank.type, goodsId, busiCode, tradeAmount,payAmount);
					AppLogger.logError(order.toString() + "");
					// Later launches use the server's orderAmount in place of the locally computed
					// payAmount.
					payAmount = order.orderAmount;
				}

				@Override
				public void onDismiss(LoadingDialog dialog) {

				}

				@Override
				public void onComplete(LoadingDialog dialog, Throwable e) {
					if (null != e) {
						ToastUtil.showToast(ConsumeModeSelectActivity.this, e.getMessage());
					} else {

						// pluginType is recorded before each launch so onActivityResult and
						// onResume can tell which channel returned.
						switch (selectedBank.type) {
						// The UnionPay plugin gets order.orderId as its transaction number with
						// mode "00", and reports back through "pay_result" in onActivityResult.
						case UNIONPAY:
							pluginType = OrderManager.PluginType.UNIONPAY;
							UPPayAssistEx.startPayByJAR(ConsumeModeSelectActivity.this, PayActivity.class, null, null,
									order.orderId, "00");
							break;
						// BOC only records the type and launches nothing.
						case BOC:
							pluginType = OrderManager.PluginType.BOC;
							break;
						case TRANSIT_CARD:// 城市一卡通
							pluginType = OrderManager.PluginType.TRANSIT_CARD;
							Intent intent = new Intent();
							intent.setClass(ConsumeModeSelectActivity.this, BalanceEnquiryActivity.class);
							intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
							intent.putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", payAmount);
							intent.putExtra("com.sollanex.consume.label", consumeLabel);
							// Request 100; its return goes through the generic pay_result handling
							// in onActivityResult.
							startActivityForResult(intent, 100);
							break;
						case BFB:
							pluginType = OrderManager.PluginType.BFB;
							// Signs payAmount with the server's order.seqNo rather than the local
							// seqNo.
							String orderInfo = bfbRequestBuilder.buildSignedParams(goodsBody, "" + payAmount, "1",
									order.seqNo, userUuid);
							payWithBaidu(orderInfo);
							break;
						case WX:
							pluginType = OrderManager.PluginType.WX;
							WxPrepayTask task = new WxPrepayTask();
							task.execute();
							break;
						case CCB:
							pluginType = OrderManager.PluginType.CCB;
							Intent intentCCB = new Intent(ConsumeModeSelectActivity.this, WebBankPayActivity.class);
							intentCCB.putExtra("INTENTURL", order.orderInfo);// 从后台获取URL
							// Request 1007; any return from this page is treated as a cancel in
							// onActivityResult.
							startActivityForResult(intentCCB, 1007);
							break;
						case YLWEB:
							pluginType = OrderManager.PluginType.YLWEB;
							Intent intentYLWEB = new Intent(ConsumeModeSelectActivity.this, WebBaseActivity.class);
							// The web page receives the order and user values as query parameters.
							intentYLWEB.putExtra("URL", WebUrls.getUnionPayUrl() + "?orderId=" + seqNo + "&txnAmt=" + payAmount+"&uid="+sbUid+"&myUid="+sbMyUid+"&busiCode="+sbBusiCode+"&isTKBApp=true");
							startActivity(intentYLWEB);
							// Finishes at once, so no result comes back to this screen for YLWEB.
							finish();
							break;
						// Types without a case, ZFB among them, do nothing after the order is
						// created.
						default:
							break;
						}
					}
				}
			});
			loadingDialog.setCancelable(Boolean.valueOf(false));
			loadingDialog.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops countdown decrements and the handling of prepay results while another screen is in
		// front.
		active = false;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		active = true;
	}

	/**
	 * Runs on return from an SDK or a web page and settles WX and BFB results, which have no
	 * onActivityResult path.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		bankListView.setEnabled(true);
		// Closes a waiting dialog left open after the prepay request was sent.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (pluginType != null) {
			if (pluginType == OrderManager.PluginType.WX) {
				UserPreference preference = new UserPreference(this);
				// "-10" is the default when nothing has been stored; every value, including -10
				// and the empty string left by a reset, ends in finishToResult.
				String wxResult = preference.getStringData("WXResp", "-10");
				if (wxResult != null && wxResult.trim().length() != 0) {
					int wxCode = Integer.parseInt(wxResult);
					// -10 为默认值，表示未收到微信支付结果
					if (wxCode != -10) {
						// 0, -1 and -2 get their own toasts; other codes leave the screen without
						// one.
						switch (wxCode) {
						case 0:
							Toast.makeText(this, "支付成功!", Toast.LENGTH_SHORT).show();
							break;
						case -1:
							Toast.makeText(this, "请检查手机是否安装微信且已经成功登录!", Toast.LENGTH_SHORT).show();
							break;
						case -2:
							Toast.makeText(this, "已取消", Toast.LENGTH_SHORT).show();
							break;
						}
					}
					finishToResult();
					// Clearing to "" means a later resume takes the empty-string branch and leaves
					// directly.
					preference.saveStringData("WXResp", "");
				} else {
					finishToResult();
				}
			} else if (pluginType == OrderManager.PluginType.BFB && baiduPayResult == -1) {
				// baiduPayResult still at -1 means the wallet callback has not run, so the return
				// counts as a cancel.
				ToastUtil.showToast(this, "已取消");
				finishToResult();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		active = false;
	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting countdown so it does not tick after the activity is destroyed.
		handler.removeCallbacks(countDownRunnable);
		super.onDestroy();
	}

	/**
	 * -1 is the "no result yet" sentinel that onResume checks for BFB.
	 */
	private int baiduPayResult = -1;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishToResult, which opens the result page unless in mall mode,
		// before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishToResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setTitleInfo(String title, boolean isShowCenterTitle) {
		super.setTitleInfo(title, isShowCenterTitle);
		ImageButton backButton = (ImageButton) findViewById(R.id.img_title_back);
		// Rebinds the title back button so it leaves the same way as the back key.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishToResult();
			}
		});
	}
}
