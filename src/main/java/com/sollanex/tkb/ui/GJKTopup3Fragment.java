/*
 * Runs the payment step of a card top-up. getValue reads the trade, the payment channel list and
 * the coupon entries from a Bundle. bindData then shows the amounts and lets the user swap the red
 * packet or pick a channel. Picking a channel creates an order and hands it to the UnionPay, Baidu
 * Wallet, WeChat Pay or bank web-page flow. The outcome comes back through onActivityResult,
 * onResume, the Baidu callback or an order-status query, and leads either to step 3 of the host
 * activity or to the top-up result screen. All money values are integer cents, shown divided by
 * 100.
 */
package com.sollanex.tkb.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.OrderManager;
import com.sollanex.tkb.manager.OrderManager.PluginType;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.BankInfo;
import com.sollanex.tkb.model.OrderInfo;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.adapter.BankAdapter;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.ui.comp.LoadingDialog.TransactionCallback;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.pay.PayParamBuilder;
import com.sollanex.tkb.utils.pay.PayResult;
import com.sollanex.tkb.utils.security.WxApiUtil;
import com.sollanex.tkb.web.WebBankPayActivity;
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

public class GJKTopup3Fragment extends GJKTopupFragment implements
		OnClickListener, OnItemClickListener {

	private TextView amountText;
	private TextView cardNoText;
	private TextView nameText;

	private RelativeLayout redPacketLayout;
	private TextView redPacketText;
	private ImageView redPacketImage;

	private TextView virtualAmountText;
	private TextView paymentText;
	private TextView countDownText;
	private ListView bankList;
	private Button confirmButton;

	/**
	 * Filled from the EXTRA_DATA parcelable in getValue. Most methods below read its seqNO,
	 * tradeAmount, cardNo and cityCode without a null check, so they assume getValue has already
	 * run with a trade present.
	 */
	private TradeInfo tradeInfo;
	/**
	 * Set when a channel row is tapped and null before that. goToNextStep, setResult,
	 * queryOrderStatus and the success path of onActivityResult all read its type, so they rely on
	 * a prior tap.
	 */
	private BankInfo selectedBank;
	private OrderManager orderManager;
	private UserInfo userInfo;

	/**
	 * -1 means no red packet is applied. The value goes into createOrder and submitTrade, and
	 * RedPacketActivity returns -1 when the user clears the choice.
	 */
	private int goodsId = -1;
	private int goodsAmount = 0;
	/**
	 * Amount actually charged: tradeAmount minus goodsAmount. For example, 5000 minus 500 gives
	 * 4500, shown as 45.0. Zero hides the channel list and shows the confirm button. After
	 * createOrder it is replaced by the order's own amount.
	 */
	private int payAmount;

	/**
	 * Remaining seconds for countDownRunnable. It is copied from tradeInfo.countDown and
	 * decremented once per tick while the fragment is active.
	 */
	private int countDownSeconds = 0;
	private Handler handler = new Handler();

	private OrderInfo orderInfo;
	/**
	 * getValue appends to this list and never clears it. bindData gives the list to the
	 * BankAdapter when it is non-empty.
	 */
	private List<BankInfo> bankInfos = new ArrayList<BankInfo>();
	/**
	 * Records which channel was launched, so that onActivityResult and onResume know how to read
	 * the payment outcome on return. It stays null until an order is created successfully.
	 */
	private OrderManager.PluginType currentPayType;
	private UserPreference preference;
	private GJKTopupActivity activity;
	private ProgressDialog progressDialog;

	private String uuid;
	JSONArray bankLists = null;
	JSONArray goodsArray = null;
	private String bonusName;

	private UserManager userManager;
	/**
	 * Cleared in onPause and onStop, and when moving to step 3. While false, the countdown stops
	 * decrementing and a WeChat prepay reply is ignored. onActivityResult and onResume set it back
	 * to true.
	 */
	private boolean isActive = true;

	private PayParamBuilder bfbOrderBuilder;

	/**
	 * Read from EXTRA_BONUS_USE and defaults to "1". It only matters in mode 1, where "1" locks
	 * the red-packet row with a "not used" label.
	 */
	public String bonus_use = "1";// 是否使用红包
	private int mode = 0;// 0:不传参数,1:传参数
	/**
	 * Parsed from EXTRA_BANK_NO and falls back to 0 when the value is absent or not numeric. In
	 * mode 1 with bonus_use "0", a non-zero value locks the red-packet row.
	 */
	public int bank_no = 0;

	/**
	 * The prepay request URL and body are kept in fields because the Callable inside WxPrepayTask
	 * reads them from the worker thread.
	 */
	private String prepayRequestBody;
	private String prepayUrl;

	/**
	 * Amount text format,include color span
	 */
	private String amountHtmlFormat = "应付金额:<font color=\"#3285FF\">%1$s元</font>";

	@Override
	protected void selectItem() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gjk_topup3;
	}

	/**
	 * Runs the setup in this order: resolve the host activity, bind the views, create the WeChat
	 * request object and API handle, parse the arguments, then bind the data. Having arguments
	 * switches mode to 1. Without them the screen binds only the defaults, with tradeInfo still
	 * null.
	 */
	@Override
	protected void findViews() {
		activity = (GJKTopupActivity) this.getActivity();
		AppLogger.logError("new--->" + activity);
		initViews();
		activity = (GJKTopupActivity) this.getActivity();
		wxPayReq = new PayReq();
		wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID",
				false);
		Bundle bl = this.getArguments();
		if (bl != null) {
			getValue(bl);
			mode = 1;
		} else {
			mode = 0;
		}
		bindData();
	}

	@Override
	protected void isFindingBlueTooth() {
	}

	@Override
	protected void Connected() {
	}

	@Override
	protected void BlueToothDisConnect() {
	}

	@Override
	protected void divConnect() {
	}

	@Override
	protected void isReadingCard() {
	}

	@Override
	protected void isReadOver() {
	}

	@Override
	protected boolean isOperateCard() {

		return false;
	}

	@Override
	protected void setData(BluetoothFacade myFacade) {
	}

	@Override
	protected void setData(Bundle bl, BluetoothFacade myFacade) {
		getValue(bl);
		bindData();
	}

	/**
	 * Before the host activity closes, opens the result screen with its button flag, but only when
	 * a trade sequence number is known. The activity finishes in either case.
	 */
	@Override
	protected void finish() {
		if (this.tradeInfo != null && this.tradeInfo.seqNO != null) {
			Intent intent = new Intent(getActivity(), TopupResultActivity.class);
			intent.putExtra("com.sollanex.tkb.EXTRA_SHOW_BUTTON", true);
			intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", this.tradeInfo.seqNO);
			startActivity(intent);
		}
		getActivity().finish();
	}

	/**
	 * Also creates the Baidu order builder. The confirm button starts hidden because it only
	 * applies when a red packet covers the whole amount.
	 */
	private void initViews() {
		bfbOrderBuilder = new PayParamBuilder();
		amountText = (TextView) findViewById(R.id.amount);
		cardNoText = (TextView) findViewById(R.id.cardno);
		nameText = (TextView) findViewById(R.id.name);
		redPacketLayout = (RelativeLayout) findViewById(R.id.red_packet_select_layout);
		redPacketText = (TextView) findViewById(R.id.red_packet_select_txt);
		redPacketImage = (ImageView) findViewById(R.id.red_packet_select_img);
		virtualAmountText = (TextView) findViewById(R.id.virtual_amount);
		paymentText = (TextView) findViewById(R.id.payment_txt);
		countDownText = (TextView) findViewById(R.id.count_down);
		bankList = (ListView) findViewById(R.id.bank_list);
		bankList.setOnItemClickListener(this);

		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setVisibility(View.GONE);
		confirmButton.setOnClickListener(this);

		paymentText.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the screen from the parsed state. Setup runs in this order: channel adapter,
	 * red-packet row state by mode, preselection of the first goods entry, trade labels and
	 * countdown, the red-packet click handler, and finally the current user's uuid.
	 */
	private void bindData() {
		if (bankInfos != null && bankInfos.size() > 0) {
			bankList.setAdapter(new BankAdapter(getActivity(), bankInfos));
			bankList.setOnItemClickListener(this);
		}

		// A new OrderManager is built on every bind, so calling setData again rebinds it to the
		// current helper.
		orderManager = new OrderManager(getActivity(), getHelper());
		if (mode == 0) {
			if (goodsArray == null || goodsArray.length() == 0
					|| goodsArray.equals("[]")) {
				redPacketText.setText("您暂无可使用红包");
			}
			redPacketLayout.setClickable(true);
			redPacketImage.setVisibility(View.VISIBLE);
		} else {
			// In mode 1 the row state is set by bonus_use and bank_no. bonus_use "1", or a
			// non-zero bank_no, hides the arrow. Only bonus_use "1" also makes the row not
			// clickable.
			if ("1".equals(bonus_use)) {// 没使用
				redPacketText.setText("您未使用红包!");
				redPacketLayout.setClickable(false);
				redPacketImage.setVisibility(View.GONE);
			} else {// 使用
				if (bank_no == 0) {
					redPacketText.setText("您暂无可使用红包");
					redPacketImage.setVisibility(View.VISIBLE);
				} else {
					redPacketText.setText("您未使用红包!");
					redPacketImage.setVisibility(View.GONE);
				}
				redPacketLayout.setClickable(true);
			}
		}

		// The first goods entry is applied as the default red packet. Its id and amount are parsed
		// from strings. A name containing the coupon keyword labels it as a coupon; any other name
		// labels it as a red packet.
		if (goodsArray != null && goodsArray.length() > 0) {
			try {
				JSONObject goodsItem = goodsArray.getJSONObject(0);
				if (goodsItem.has("GOODS_ID")) {
					goodsId = Integer.parseInt(goodsItem
							.getString("GOODS_ID"));
				}
				if (goodsItem.has("GOODS_AMOUNT")) {
					goodsAmount = Integer.parseInt(goodsItem
							.getString("GOODS_AMOUNT"));
				}
				if (goodsItem.has("GOODS_NAME")) {
					String goodsName = goodsItem.getString("GOODS_NAME");
					if (goodsName.contains("优惠")) {
						bonusName = "优惠券";
					} else {
						bonusName = "红包";
					}
				}
				payAmount = tradeInfo.tradeAmount - goodsAmount;
				// 判断优惠券是否等于充值金额，如果等于则无需关注选择银行，则现实确定按钮
				if (payAmount == 0) {
					paymentText.setVisibility(View.GONE);
					confirmButton.setVisibility(View.VISIBLE);
					bankList.setVisibility(View.GONE);
				} else {
					paymentText.setVisibility(View.VISIBLE);
					confirmButton.setVisibility(View.GONE);
					bankList.setVisibility(View.VISIBLE);
				}
				// The red-packet label shows goodsAmount in yuan plus the currency unit and the
				// bonus name. For example, 500 becomes "5.0".
				redPacketText
						.setText(String
								.format(getString(R.string.gjk_label_red_packet_txt),
										goodsAmount
												/ (float) 100 + "")+"元"+bonusName);
				String amountstring = String.format(getString(R.string.gjk_label_virtual_amount),
						payAmount / (float) 100);
				SpannableStringBuilder amountspan = new SpannableStringBuilder(
						amountstring);
				amountspan.setSpan(new ForegroundColorSpan(
						Color.parseColor("#fd710f")), amountstring.indexOf(":") + 1, amountstring.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				Spanned html=Html.fromHtml(String.format(amountHtmlFormat,payAmount
						/ (float) 100));
				virtualAmountText
						.setText(html);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (tradeInfo != null) {
			amountText.setText(String.format(getString(R.string.gjk_label_topup_amount), tradeInfo.tradeAmount/(float)100));
			cardNoText.setText(String.format(getString(R.string.gjk_label_cardno), tradeInfo.cardPrintNo));

			nameText.setText(tradeInfo.name);
			String cardTypeMsg=AppUtils.getCardTypeMsg(tradeInfo);
			if (cardTypeMsg!=null){
				nameText.setText(tradeInfo.name+"("+cardTypeMsg+")");
			}


			// The first tick runs right away and then reschedules itself once per second.
			if (tradeInfo.countDown > 0) {
				countDownSeconds = tradeInfo.countDown;
				handler.postAtTime(countDownRunnable, 0);
			}
			// Recomputed outside the goods block so that payAmount is also set when there are no
			// goods entries. In that case goodsAmount keeps its current value, 0 by default, and
			// the full trade amount is due.
			payAmount = tradeInfo.tradeAmount - goodsAmount;

			String amountstring = String.format(getString(R.string.gjk_label_virtual_amount),
					payAmount / (float) 100);

			SpannableStringBuilder amountspan = new SpannableStringBuilder(
					amountstring);
			amountspan.setSpan(new ForegroundColorSpan(
					Color.parseColor("#fd710f")), amountstring.indexOf(":") + 1, amountstring.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			Spanned html = Html.fromHtml(String.format(amountHtmlFormat,
					payAmount / (float) 100));
			virtualAmountText
					.setText(html);
			// Opens the red-packet picker with the current selection, the goods JSON (or an empty
			// array) and the trade amount. The result comes back to onActivityResult with
			// resultCode 100.
			redPacketLayout.setOnClickListener(new OnClickListener() {
				// 跳转红包列表
				@Override
				public void onClick(View v) {
					// These are the same mode-1 cases in which bindData hid the arrow, so tapping
					// the row does nothing there.
					if ((mode == 1 && "1".equals(bonus_use))
							|| (mode == 1 && "0".equals(bonus_use) && bank_no > 0))
						return;
					Intent intent = new Intent();
					intent.setClass(getActivity(), RedPacketActivity.class);
					intent.putExtra("id", goodsId);
					intent.putExtra("goods", goodsArray != null ? goodsArray.toString() : new JSONArray().toString());
					intent.putExtra("Amount", tradeInfo.tradeAmount);
					intent.putExtra(AppUtils.payPageTag, 100);
					startActivityForResult(intent, 100);
				}
			});
		}
		// The uuid of the logged-in user, when there is one, is later passed into the signed Baidu
		// Wallet order parameters.
		userManager = new UserManager(getActivity(), getHelper());
		userInfo = userManager.getCurrentUser();
		if (userInfo != null && userInfo.uuid != null) {
			uuid = userInfo.uuid;
		}
	}

	/**
	 * Handles a tap on a payment channel. The list is disabled at once so a second tap cannot
	 * create a second order. It is enabled again in onResume, or right away when WeChat is not
	 * installed. The order is created inside the LoadingDialog transaction, and onComplete then
	 * launches the matching payment flow.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		bankList.setEnabled(false);

		BankInfo bankInfo = (BankInfo) parent.getItemAtPosition(position);
		selectedBank = bankInfo;
		// WeChat Pay needs the WeChat app on the device, so this check runs before any order is
		// created.
		if (selectedBank.type == PluginType.WX && !wxApi.isWXAppInstalled()) {
			ToastUtil.showToastWithDuration(getActivity(),
					"您未安装微信，无法使用微信支付!", 5);
			bankList.setEnabled(true);
			return;
		}

		LoadingDialog dialog = new LoadingDialog(getActivity());
		dialog.setWaitingMessage(getString(R.string.common_msg_label_waitting));
		dialog.setTransactionCallback(new TransactionCallback() {

			@Override
			public void onTransaction(LoadingDialog dialog)
					throws TKBException {
				// The order carries the trade sequence number, the channel type, the red-packet
				// id, the GJKCZ business code, the full trade amount and the amount due.
				orderInfo = orderManager.createOrder(tradeInfo.seqNO,
						selectedBank.type, goodsId,
						OrderManager.BusiCode.GJKCZ.getCode(),
						tradeInfo.tradeAmount, payAmount);
				// The order's amount replaces the locally computed one. That amount is what the
				// Baidu parameters and the WeChat total_fee charge.
				payAmount = orderInfo.orderAmount;

			}

			@Override
			public void onDismiss(LoadingDialog dialog) {

			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable t) {
				// A failure is only shown as a toast and the list stays disabled. Tapping again
				// becomes possible after the fragment resumes.
				if (t != null) {
					ToastUtil.showToast(getActivity(), t.getMessage());
				} else {
					switch (selectedBank.type) {
						case UNIONPAY:
							currentPayType = PluginType.UNIONPAY;
							// UnionPay is started with the order id. Its result returns to
							// onActivityResult as a pay_result extra.
							UPPayAssistEx.startPayByJAR(getActivity() ,PayActivity.class,null, null, orderInfo.orderId, "00");
							break;
						// For BOC and TRANSIT_CARD, only the channel type is recorded and nothing
						// is launched.
						case BOC:
							currentPayType = PluginType.BOC;
							break;
						case TRANSIT_CARD:
							currentPayType = PluginType.TRANSIT_CARD;
							break;
						case BFB:
							currentPayType = PluginType.BFB;

							// The order title is the top-up label, with "-name" appended when the
							// cardholder name is present. The amount is passed in cents as a
							// string.
							String name = tradeInfo.name;
							String bfbOrder = bfbOrderBuilder.buildSignedParams(
									"一卡通充值" + ((name == null) ? "" : "-" + name),
									payAmount + "", "1", orderInfo.seqNo, uuid);
							payByBaiduWallet(bfbOrder);
							break;
						case WX:
							currentPayType = PluginType.WX;
							// The WeChat flow first needs a prepay id from the unified order API,
							// fetched off the UI thread by WxPrepayTask.
							new WxPrepayTask().execute();
							break;
						case CCB:
							currentPayType = PluginType.CCB;
							// The bank payment page opens at the URL held in orderInfo.orderInfo.
							// Request code 1007 makes onActivityResult query the order status when
							// the page returns.
							Intent intent2 = new Intent(getActivity(), WebBankPayActivity.class);
							intent2.putExtra("INTENTURL",orderInfo.orderInfo);
							startActivityForResult(intent2, 1007);
						default:
							break;
					}
				}
			}
		});
		dialog.setAllowCancel(false);
		dialog.show();
	}

	/**
	 * Ticks once per second. While active, it shows the remaining time with leading zero fields
	 * dropped: 3725 shows "01:02:05", 125 shows "02:05" and 5 shows "05". While inactive it
	 * reschedules without decrementing, so the countdown pauses. At zero it shows "00:00:00",
	 * opens the result screen and stops rescheduling.
	 */
	private Runnable countDownRunnable = new Runnable() {

		@Override
		public void run() {
			if (isActive) {

				if (countDownSeconds == 0) {
					countDownText.setText("00:00:00");
					showTopupResult();
					handler.removeCallbacks(this);
					return;
				}

				int hours = countDownSeconds / 3600;
				int minutes = (countDownSeconds / 60) % 60;
				int seconds = countDownSeconds % 60;
				StringBuilder countDown = new StringBuilder();

				if (hours > 0) {
					countDown.append(hours < 10 ? "0" + hours : "" + hours);
				}

				if (hours > 0 || minutes > 0) {
					if (hours > 0) {
						countDown.append(":");
					}
					countDown.append(minutes < 10 ? "0" + minutes : "" + minutes);
				}

				if (hours > 0 || minutes > 0 || seconds > 0) {
					if (hours > 0 || minutes > 0) {
						countDown.append(":");
					}
					countDown.append(seconds < 10 ? "0" + seconds : "" + seconds);
				}

				String countDownString = countDown.toString();
				countDownText.setText(countDownString);
				countDownSeconds--;
			}
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Handles results from the red-packet picker (resultCode 100), from the bank web page (1007)
	 * and from UnionPay (pay_result extra). isActive is restored first so that the countdown
	 * resumes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		isActive = true;

		// The previous red packet is saved so that an unusable new choice can be rolled back.
		if (100 == resultCode) {
			int goodsAmountTemp = goodsAmount;
			int goodsIdTemp = goodsId;
			if (data != null) {
				// An id of -1 means the user cleared the red packet. The full trade amount becomes
				// due, the channel list is shown again, and the label shows how many red packets
				// are available, or none.
				if (data.getIntExtra("id", -1) == -1) {
					goodsAmount = 0;
					goodsId = -1;
					payAmount = tradeInfo.tradeAmount;
					String amountstring = String.format(getString(R.string.gjk_label_virtual_amount),
							payAmount / (float) 100);

					SpannableStringBuilder amountspan = new SpannableStringBuilder(
							amountstring);
					amountspan.setSpan(new ForegroundColorSpan(
									Color.parseColor("#fd710f")), amountstring.indexOf(":") + 1, amountstring.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					Spanned html = Html.fromHtml(String.format(amountHtmlFormat,
							payAmount / (float) 100));
					virtualAmountText
							.setText(html);
					paymentText.setVisibility(View.VISIBLE);
					confirmButton.setVisibility(View.GONE);
					bankList.setVisibility(View.VISIBLE);
					if (goodsArray != null && goodsArray.length() > 0) {
						redPacketText.setText(String.format(
								getString(R.string.gjk_label_red_packet_sum),
								goodsArray.length() + ""));

					} else {
						redPacketText
								.setText(R.string.gjk_label_red_packet_nothing);
					}

				} else {
					try {
						// The picker returns the amount and id as int extras and a display text
						// that decides the bonus name.
						goodsAmount = data.getIntExtra("amount", 0);
						goodsId = data.getIntExtra("id", -1);
						String text = data.getStringExtra("text");
						if (text.contains("优惠")) {
							bonusName = "优惠券";
						} else {
							bonusName = "红包";
						}
						// A choice is applied only when it has both a positive amount and a valid
						// id.
						if (goodsAmount > 0 && goodsId != -1) {
							payAmount = tradeInfo.tradeAmount - goodsAmount;
							// A red packet larger than the trade is refused. For example, trade
							// 1000 with packet 1500 gives -500, so the earlier selection and
							// amount are restored and nothing is redrawn.
							if (payAmount < 0) {
								goodsAmount = goodsAmountTemp;
								goodsId = goodsIdTemp;
								payAmount = tradeInfo.tradeAmount - goodsAmount;
								return;
							}
							if (payAmount == 0) {
								paymentText.setVisibility(View.GONE);
								confirmButton.setVisibility(View.VISIBLE);
								bankList.setVisibility(View.GONE);
							} else {
								paymentText.setVisibility(View.VISIBLE);
								confirmButton.setVisibility(View.GONE);
								bankList.setVisibility(View.VISIBLE);
							}
							redPacketText.setText(String.format(
									getString(R.string.gjk_label_red_packet_txt),
									goodsAmount / (float) 100 + "元" + bonusName));
							String amountstring = String
									.format(getString(R.string.gjk_label_virtual_amount),
											payAmount / (float) 100);

							SpannableStringBuilder amountspan = new SpannableStringBuilder(
									amountstring);
							amountspan.setSpan(new ForegroundColorSpan(Color
													.parseColor("#fd710f")), amountstring.indexOf(":") + 1,
									amountstring.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							Spanned html = Html.fromHtml(String
									.format(amountHtmlFormat, payAmount
											/ (float) 100));
							virtualAmountText
									.setText(html);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return;
		}

		// Baidu Wallet reports its result through its own callback and onResume, so the activity
		// result is ignored for BFB and ZFB.
		if (currentPayType == PluginType.BFB) {
			return;
		}
		if (currentPayType == PluginType.ZFB) {
			return;
		}
		// For the bank web page, the return itself carries no outcome, so the server is asked for
		// the payment flag.
		if (currentPayType == PluginType.CCB || requestCode==1007 || resultCode==1007) {
			queryOrderStatus();
			return;
		}
		// Reaching this point with no data is treated as a failed payment.
		if (data == null&&requestCode!=100) {
			ToastUtil.showToastResId(getActivity(),
					R.string.pay_error_fail);
			showTopupResult();
		} else if (data != null) {
			// Only "success", "fail" and "cancel" are handled. Any other value, or a missing key,
			// leaves the screen as it is.
			if (data.getExtras().containsKey("pay_result")) {
				String pay_result = data.getExtras()
						.getString("pay_result");
				if ("success".equals(pay_result)) {
					Bundle b = new Bundle();

					b.putString("com.sollanex.tkb.EXTRA_SEQ_NO",
							tradeInfo.seqNO);
					b.putInt("com.sollanex.tkb.EXTRA_TRADE_AMOUNT",
							tradeInfo.tradeAmount);
					b.putString("com.sollanex.tkb.EXTRA_ORDER_ID",
							orderInfo.orderId);
					b.putString("com.sollanex.tkb.EXTRA_BANK_ID",
							Integer.toString(selectedBank.type
									.getBankId()));
					b.putString("com.sollanex.tkb.EXTRA_CARD_NO",
							tradeInfo.cardNo);
					b.putString("com.sollanex.tkb.EXTRA_CITY_CODE",
							tradeInfo.cityCode);
					b.putInt("com.sollanex.tkb.EXTRA_TRADESTATUS",
							OrderManager.TradeStatus.UNTOPUP.getCode());
					// Deactivating before moving on stops the countdown on this page.
					isActive = false;
					((GJKTopupActivity) getActivity()).setCurrentItem(3, b);
				} else if ("fail".equals(pay_result)) {
					ToastUtil.showToastResId(getActivity(),
							R.string.pay_error_fail);
					showTopupResult();
				} else if ("cancel".equals(pay_result)) {
					showTopupResult();
					ToastUtil.showToastResId(getActivity(),
							R.string.pay_error_cancel);
				}

			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isActive = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isActive = false;
		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * Re-enables the channel list and reloads preferences. It closes any prepay dialog still
	 * showing, then checks whether a launched payment left a result to handle.
	 */
	@Override
	public void onResume() {
		super.onResume();
		bankList.setEnabled(true);
		preference = new UserPreference(getActivity());
		isActive = true;
		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if (currentPayType != null) {
			if (currentPayType == PluginType.WX) {

				// The WeChat response code is read from the "WXResp" preference. The default "-10"
				// marks that no response was stored, and an empty string is what showTopupResult
				// writes. Both lead to the result screen. Code 0 moves to step 3, -1 and -2 show a
				// toast and then the result screen, and any other code does nothing.
				String errCode = preference.getStringData("WXResp", "-10");
				if (errCode != null && errCode.trim().length() != 0) {
					int code = Integer.parseInt(errCode);
					if (code != -10) {

						switch (code) {
							case 0:
								if (activity != null) {
									activity.checkMode();
								}
								goToNextStep();
								break;
							case -1:
								Toast.makeText(getActivity(), "请检查手机是否安装微信且已经成功登录!",
										Toast.LENGTH_SHORT).show();
								showTopupResult();
								break;
							case -2:
								Toast.makeText(getActivity(), "已取消",
										Toast.LENGTH_SHORT).show();
								showTopupResult();
								break;
						}
					}else{
						showTopupResult();
					}
				} else {
					showTopupResult();
				}
			}else if (currentPayType == PluginType.BFB) {
				// baiduPayResult stays at -1 until the wallet callback stores a status. If it is
				// still -1 when the screen resumes, the payment is treated as cancelled.
				if(baiduPayResult == -1) {
					ToastUtil.showToast(getActivity(), "已取消");
					showTopupResult();
				}
			}
		}
	}

	/**
	 * Moves the host activity to step 3 with the trade details and the UNTOPUP status.
	 * selectedBank must be set because its bank id goes into the bundle. The EXTRA_ORDER_ID slot
	 * carries the trade sequence number.
	 */
	private void goToNextStep() {
		Bundle b = new Bundle();
		b.putString("com.sollanex.tkb.EXTRA_SEQ_NO", tradeInfo.seqNO);
		b.putString("com.sollanex.tkb.EXTRA_ORDER_ID", tradeInfo.seqNO);
		b.putString("com.sollanex.tkb.EXTRA_BANK_ID",
				Integer.toString(selectedBank.type.getBankId()));
		b.putString("com.sollanex.tkb.EXTRA_CARD_NO", tradeInfo.cardNo);
		b.putInt("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", tradeInfo.tradeAmount);
		b.putString("com.sollanex.tkb.EXTRA_CITY_CODE", tradeInfo.cityCode);
		b.putInt("com.sollanex.tkb.EXTRA_TRADESTATUS",
				OrderManager.TradeStatus.UNTOPUP.getCode());
		isActive = false;
		if (getActivity() != null)
			((GJKTopupActivity) getActivity()).setCurrentItem(3, b);
	}

	/**
	 * Only the confirm button is handled, and only when the red packet covers the whole trade. The
	 * trade is then submitted with the red-packet id and no payment channel, and step 3 opens
	 * without an order or bank id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.confirm:
				if (payAmount == 0) {
					LoadingDialog dialog = new LoadingDialog(getActivity());
					dialog.setWaitingMessage(getString(R.string.common_msg_label_waitting));
					dialog.setTransactionCallback(new TransactionCallback() {

						@Override
						public void onTransaction(LoadingDialog dialog)
								throws NetworkException {
							orderManager.submitTrade(tradeInfo.seqNO,
									tradeInfo.tradeAmount, goodsId,
									OrderManager.BusiCode.GJKCZ.getCode());

						}

						@Override
						public void onDismiss(LoadingDialog dialog) {

						}

						@Override
						public void onComplete(LoadingDialog dialog, Throwable t) {
							if (t != null) {
								ToastUtil.showToast(getActivity(),
										t.getMessage());
							} else {
								Bundle b = new Bundle();
								b.putString("com.sollanex.tkb.EXTRA_SEQ_NO",
										tradeInfo.seqNO);
								b.putInt("com.sollanex.tkb.EXTRA_TRADE_AMOUNT",
										tradeInfo.tradeAmount);
								b.putString("com.sollanex.tkb.EXTRA_CARD_NO",
										tradeInfo.cardNo);
								b.putString("com.sollanex.tkb.EXTRA_CITY_CODE",
										tradeInfo.cityCode);
								b.putInt("com.sollanex.tkb.EXTRA_TRADESTATUS",
										OrderManager.TradeStatus.UNTOPUP
												.getCode());
								((GJKTopupActivity) getActivity()).setCurrentItem(3, b);
							}
						}
					});
					dialog.show();
				}
				break;
		}
	}

	/**
	 * Parses the arguments into fields. It handles the trade parcelable, the channel list and
	 * goods JSON, the bonus flags and the countdown. On a JSON error, the rest of the JSON section
	 * is skipped, but the countdown and trade handling after it still run.
	 */
	public void getValue(Bundle bl) {
		tradeInfo = bl.getParcelable("com.sollanex.tkb.EXTRA_DATA");
		try {
			if (bl.getString("bankLists", null) != null)
				bankLists = new JSONArray(bl.getString("bankLists"));
			if (bl.getString("goods", null) != null)
				goodsArray = new JSONArray(bl.getString("goods"));
			bonus_use = bl.getString("com.sollanex.tkb.EXTRA_BONUS_USE", "1");
			try {
				bank_no = Integer.parseInt(bl.getString("com.sollanex.tkb.EXTRA_BANK_NO", "0"));
			} catch (NumberFormatException e) {
				bank_no = 0;
				e.printStackTrace();
			}

			// Each channel entry becomes a BankInfo only when its PLUG_IN_ID equals the bank id of
			// UNIONPAY, ZFB, BFB, WX or CCB. An entry with no id, or with an id that does not
			// parse, stays at 0 and matches only if a type uses 0.
			if (bankLists != null && bankLists.length() > 0) {
				for (int i = 0; i < bankLists.length(); i++) {
					JSONObject bankItem;
					bankItem = bankLists.getJSONObject(i);
					int PLUG_IN_ID = 0;
					String PLUG_IN_NAME = "";
					if (bankItem.has("PLUG_IN_ID")) {
						try {
							PLUG_IN_ID = Integer.parseInt(bankItem
									.getString("PLUG_IN_ID"));
							PLUG_IN_NAME = bankItem.getString("PLUG_IN_NAME");
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					if (PLUG_IN_ID == OrderManager.PluginType.UNIONPAY
							.getBankId()) {
						bankInfos
								.add(new BankInfo(
										OrderManager.PluginType.UNIONPAY,
										R.drawable.icon_pay_unionpay,
										PLUG_IN_NAME));
					}
					if (PLUG_IN_ID == OrderManager.PluginType.ZFB.getBankId()) {
						bankInfos.add(new BankInfo(OrderManager.PluginType.ZFB,
								R.drawable.icon_pay_zfb, PLUG_IN_NAME));
					}
					if (PLUG_IN_ID == OrderManager.PluginType.BFB.getBankId()) {
						bankInfos.add(new BankInfo(OrderManager.PluginType.BFB,
								R.drawable.icon_pay_bfb, PLUG_IN_NAME));
					}
					if (PLUG_IN_ID == OrderManager.PluginType.WX.getBankId()) {
						bankInfos.add(new BankInfo(OrderManager.PluginType.WX,
								R.drawable.icon_pay_wx, PLUG_IN_NAME));
					}
					if (PLUG_IN_ID == OrderManager.PluginType.CCB.getBankId()) {
						bankInfos.add(new BankInfo(OrderManager.PluginType.CCB,
								R.drawable.icon_pay_ccb, PLUG_IN_NAME));
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The amount due starts at the full trade amount. The countdown string must be numeric
		// when present. The sequence number is saved under "mSeqNo".
		String timeout = bl.getString("com.sollanex.tkb.EXTRA_COUNT_DOWN");
		if (tradeInfo != null) {
			payAmount = tradeInfo.tradeAmount;
			if (timeout != null && timeout.length() > 0) {
				tradeInfo.countDown = Integer.parseInt(timeout);
			}
			UserPreference preference = new UserPreference(getActivity());
			preference.saveStringData("mSeqNo", tradeInfo.seqNO);
		}
	}

	IWXAPI wxApi;
	private PayReq wxPayReq;
	Map<String, String> prepayResult;

	/**
	 * Fills the WeChat app payment request from the stored prepay reply, with a fresh nonce and
	 * timestamp. It then signs the six fields, listed in ascending key order, and puts the
	 * signature on the request.
	 */
	private void buildWxPayRequest() {

		wxPayReq.appId = "YOUR_WX_APP_ID";
		wxPayReq.partnerId = "YOUR_WX_MCH_ID";
		wxPayReq.prepayId = prepayResult.get("prepay_id");
		wxPayReq.packageValue = "Sign=WXPay";
		wxPayReq.nonceStr = WxApiUtil.generateNonceStr();
		wxPayReq.timeStamp = String.valueOf(WxApiUtil.currentTimeSeconds());
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", wxPayReq.appId));
		params.add(new BasicNameValuePair("noncestr", wxPayReq.nonceStr));
		params.add(new BasicNameValuePair("package", wxPayReq.packageValue));
		params.add(new BasicNameValuePair("partnerid", wxPayReq.partnerId));
		params.add(new BasicNameValuePair("prepayid", wxPayReq.prepayId));
		params.add(new BasicNameValuePair("timestamp", wxPayReq.timeStamp));

		wxPayReq.sign = WxApiUtil.signParamsCopy(params);
	}

	/**
	 * The app id is registered right before sending, so the request goes out through a registered
	 * API handle.
	 */
	private void sendWxPayRequest() {
		wxApi.registerApp("YOUR_WX_APP_ID");
		wxApi.sendReq(wxPayReq);
	}

	/**
	 * Fetches a WeChat prepay id off the UI thread. onPreExecute shows a progress dialog,
	 * doInBackground calls requestPrepayId, and onPostExecute passes the parsed reply to
	 * onPrepayReceived.
	 */
	private class WxPrepayTask extends AsyncTask<Void, Void, Map<String, String>> {
		private byte[] prepayResponse;

		/**
		 * Builds the signed unified-order XML and posts it on a single-thread executor. It waits
		 * at most 20 seconds. A timeout, an exception or a null response gives null. The executor
		 * is shut down in every case.
		 */
		protected Map<String, String> requestPrepayId(Void... args) {
			ExecutorService executor = Executors.newFixedThreadPool(1);
			try {
				prepayUrl = String
						.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
				prepayRequestBody = buildWxOrderXml();
				Callable<byte[]> task = new Callable<byte[]>() {

					@Override
					public byte[] call() {
						return send();
					}

					public byte[] send() {
						return WxApiUtil.postJson(prepayUrl, prepayRequestBody);
					}
				};

				Future<byte[]> future = executor.submit(task);
				prepayResponse = future.get(20, TimeUnit.SECONDS);
				if (prepayResponse != null) {
					// The response bytes are decoded with the platform default charset and parsed
					// into a key/value map.
					String xml = new String(prepayResponse);
					Log.e("orion", xml);
					return WxApiUtil.parseXmlToMap(xml);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				executor.shutdown();
			}
			return null;
		}

		/**
		 * A reply that arrives while the fragment is inactive is dropped. Otherwise a non-null map
		 * drives the signed pay request, and null shows the order error toast after closing the
		 * dialog.
		 */
		protected void onPrepayReceived(Map<String, String> prepayResult) {
			if (isActive) {
				if (prepayResult != null) {
					GJKTopup3Fragment.this.prepayResult = prepayResult;
					buildWxPayRequest();
					sendWxPayRequest();
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (getActivity() != null) {
						ToastUtil.showToast(
								getActivity(),
								getActivity().getString(
										R.string.common_toast_error_consume_getorder_error));
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog
					.show(getActivity(), getString(R.string.wx_app_tip),
							getString(R.string.wx_getting_prepayid));

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			return requestPrepayId(params);
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			onPrepayReceived(result);
		}

	}

	/**
	 * Stops the countdown and moves to step 3 with the full order details. orderInfo and
	 * selectedBank must both be set.
	 */
	public void setResult() {
		Bundle b = new Bundle();
		b.putString("com.sollanex.tkb.EXTRA_SEQ_NO", tradeInfo.seqNO);
		b.putInt("com.sollanex.tkb.EXTRA_TRADE_AMOUNT",
				tradeInfo.tradeAmount);
		b.putString("com.sollanex.tkb.EXTRA_ORDER_ID",
				orderInfo.orderId);
		b.putString("com.sollanex.tkb.EXTRA_BANK_ID",
				Integer.toString(selectedBank.type
						.getBankId()));
		b.putString("com.sollanex.tkb.EXTRA_CARD_NO",
				tradeInfo.cardNo);
		b.putString("com.sollanex.tkb.EXTRA_CITY_CODE",
				tradeInfo.cityCode);
		b.putInt("com.sollanex.tkb.EXTRA_TRADESTATUS",
				OrderManager.TradeStatus.UNTOPUP.getCode());
		handler.removeCallbacks(countDownRunnable);
		((GJKTopupActivity) getActivity()).setCurrentItem(
				3, b);
	}

	/**
	 * Builds the signed unified-order XML. The notify URL defaults to the app's host and is
	 * replaced by the configured URL only in test mode. The fields are added in ascending key
	 * order, signed, appended with the sign, and serialized. Any exception returns null.
	 */
	private String buildWxOrderXml() {
		StringBuffer sb = new StringBuffer();
		String notify_url = "http://" + TkbApplication.nginxHost
				+ "/paycb/payNotify";
		if (TkbApplication.config != null && TkbApplication.config.isTest
				&& TkbApplication.config.getWXnotify_url() != null) {
			notify_url = TkbApplication.config.getWXnotify_url();
		}
		try {
			String nonceStr = WxApiUtil.generateNonceStr();
			String orderParams = sb.append("</xml>").toString();
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();

			packageParams.add(new BasicNameValuePair("appid",
					"YOUR_WX_APP_ID"));
			String myName = tradeInfo.name;
			packageParams
					.add(new BasicNameValuePair("body", getActivity()
							.getString(R.string.item_gjkcz)
							+ ((myName == null) ? "" : "-" + myName)));
			packageParams.add(new BasicNameValuePair("limit_pay", "no_credit"));
			packageParams.add(new BasicNameValuePair("mch_id", "YOUR_WX_MCH_ID"));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url", notify_url));
			packageParams.add(new BasicNameValuePair("out_trade_no",
					tradeInfo.seqNO));
			packageParams
					.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
			// The charge in cents is payAmount, which createOrder has set to the order's amount.
			packageParams.add(new BasicNameValuePair("total_fee", payAmount
					+ ""));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));

			String sign = WxApiUtil.signParams(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));
			orderParams = WxApiUtil.toXml(packageParams);

			// The XML's bytes in the platform default encoding are re-read as ISO-8859-1, so each
			// byte becomes one character of the request body.
			return new String(orderParams.toString().getBytes(), "ISO8859-1");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Cancels the trade on the server. On success it opens the result screen with its button flag,
	 * shows the time-out toast and closes the host activity. On failure it only shows the error.
	 */
	public void timeOut() {
		LoadingDialog dialog = new LoadingDialog(getActivity());
		dialog.setWaitingMessage(getString(R.string.common_msg_label_waitting));
		dialog.setTransactionCallback(new TransactionCallback() {

			@Override
			public void onTransaction(LoadingDialog dialog)
					throws NetworkException {
				orderManager.cancelTrade(tradeInfo.seqNO);

			}

			@Override
			public void onDismiss(LoadingDialog dialog) {

			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable t) {
				if (t != null) {
					ToastUtil.showToast(getActivity(), t.getMessage());
				} else {
					Intent intent = new Intent(getActivity(),
							TopupResultActivity.class);
					intent.putExtra("com.sollanex.tkb.EXTRA_SHOW_BUTTON", true);
					intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO",
							tradeInfo.seqNO);
					startActivity(intent);
					ToastUtil
							.showToast(
									getActivity(),
									getActivity()
											.getResources()
											.getString(
													R.string.label_order_time_out));
					getActivity().finish();
				}

			}
		});
		dialog.show();

	}

	/**
	 * Clears the stored WeChat response so that a later resume does not act on it again. It then
	 * opens the result screen for this sequence number and closes the host activity. preference is
	 * set in onResume.
	 */
	private void showTopupResult() {
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), TopupResultActivity.class);
			preference.saveStringData("WXResp", "");
			intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", tradeInfo.seqNO);
			startActivity(intent);
			getActivity().finish();
		}
	}

	/**
	 * Starts the Baidu Wallet payment with the signed order string. The status code is stored
	 * before it is handled, so onResume no longer reads the payment as cancelled.
	 */
	private void payByBaiduWallet(String bfbOrder) {
		BaiduWallet.getInstance().doPay(getActivity(), bfbOrder,
				new PayCallBack() {
					@Override
					public boolean isHideLoadingDialog() {
						return true;
					}

					@Override
					public void onPayResult(int statusCode, String resultMessage) {
						baiduPayResult = statusCode;
						handlePayResult(statusCode, resultMessage);
					}

				});
	}

	private int baiduPayResult = -1;

	/**
	 * Status 0 moves to step 3. Statuses 1 and 2 and every other code show their toast and then
	 * the result screen.
	 */
	private void handlePayResult(int resultCode, String payDesc) {
		switch (resultCode) {
			case 0:
				goToNextStep();
				break;
			case 1:
				Toast.makeText(getActivity(), "支付处理中", Toast.LENGTH_SHORT)
						.show();
				showTopupResult();
				break;
			case 2:
				Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT)
						.show();
				showTopupResult();
				break;
			default:
				Toast.makeText(getActivity(), "支付失败" + resultCode, Toast.LENGTH_SHORT).show();
				showTopupResult();
				break;
		}

	}

	/**
	 * Handles message 1, whose obj is a raw payment result string parsed by PayResult. Any status
	 * other than 9000 or 8000 shows the cancel toast and the result screen.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					PayResult payResult = new PayResult((String) msg.obj);

					String resultInfo = payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						goToNextStep();
					} else {
						// Status 8000 shows a toast and the result screen instead of moving on.
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(getActivity(), "支付结果确认中",
									Toast.LENGTH_SHORT).show();
							showTopupResult();
						} else {
							Toast.makeText(getActivity(), "支付取消",
									Toast.LENGTH_SHORT).show();
							showTopupResult();
						}

					}
					break;
				}

			}
		}
	};
	/**
	 * Asks the server for the payment flag of this trade and channel. An error shows its message
	 * and the result screen. Flag "0" moves to step 3, "1" shows the result screen, and any other
	 * value does nothing.
	 */
	private void queryOrderStatus() {

		LoadingDialog dialog = new LoadingDialog(getActivity());
		dialog.setWaitingMessage(getString(R.string.common_msg_label_waitting));
		dialog.setTransactionCallback(new TransactionCallback() {

			@Override
			public void onTransaction(LoadingDialog dialog)
					throws NetworkException {
				orderStatus = orderManager.queryPayFlag(tradeInfo.seqNO,
						Integer.toString(selectedBank.type.getBankId()));

			}

			@Override
			public void onDismiss(LoadingDialog dialog) {

			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable t) {
				if (t != null) {
					ToastUtil.showToast(getActivity(), t.getMessage());
					showTopupResult();
					return;
				}
				if (orderStatus.equals("0")) {
					goToNextStep();
				} else if (orderStatus.equals("1")) {
					showTopupResult();
				}
			}
		});
		dialog.show();
		dialog.dismiss();
	}

	/**
	 * Written by the query transaction and read in its onComplete. It must be non-null when no
	 * error occurred.
	 */
	private String orderStatus;

}
