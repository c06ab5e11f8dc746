/*
 * Performs a card payment when an NFC tag is presented. findViews reads the sequence number,
 * amount, card number, date and time from the launching intent and builds a CardTradeHandler with
 * them. onResponse(Intent) then runs inside a LoadingDialog: it takes the Tag from the intent,
 * packs the values into a TradeInfo and calls processCard. On success it returns RESULT_OK with
 * "pay_result" set to "success" and the sequence number, then finishes. On failure it shows a
 * titled toast and stays open, so the card can be presented again.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.nfc.Tag;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.CardTradeHandler;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;

@SuppressLint("InlinedApi")
public class GJKConsumeActivity extends BaseActivity implements NfcActivity.TagResponder {

	private CardTradeHandler consumeManager;

	private String seqNo;
	private int tradeAmount;
	private String cardNo;
	private String date;
	private String time;

	@Override
	protected void findViews() {

		Intent intent = getIntent();
		seqNo = intent.getStringExtra("com.sollanex.tkb.EXTRA_SEQ_NO");
		// A missing amount extra becomes 0.
		tradeAmount = intent.getIntExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", 0);
		cardNo = intent.getStringExtra("com.sollanex.tkb.EXTRA_CARD_NO");
		date = intent.getStringExtra("com.sollanex.tkb.EXTRA_DATE");
		time = intent.getStringExtra("com.sollanex.tkb.EXTRA_TIME");

		consumeManager = new CardTradeHandler(this, seqNo, getHelper(),
				btHelper);
	}

	@Override
	protected boolean showOpenNFCLog() {
		return true;
	}

	@Override
	protected int getLayoutId() {

		return R.layout.activity_gjk_consume;
	}

	@Override
	public void onResponse(Intent intent) {
		final LoadingDialog loadingDialog = new LoadingDialog(this);

		loadingDialog.setMessage(getText(R.string.common_msg_label_waitting));

		// Copied to a final local so the callback's transaction step can read the tag from it.
		final Intent responseIntent = intent;

		loadingDialog.setCallback(new LoadingDialog.TransactionCallback() {

			@Override
			public void onComplete(LoadingDialog dialog, Throwable exception) {
				Intent intent = new Intent();
				if (exception != null) {
					intent.putExtra("pay_result", "fail");
					// Compares the exception's whole toString text, so only a CardException whose
					// message is exactly "9302" gets this dedicated toast; other exceptions toast
					// their own message.
					if (String.valueOf(exception).equals(
							"com.sollanex.tkb.exception.CardException: 9302")) {
						ToastUtil.showTitledToast(AppUtils.appContext,
								getString(R.string.gjk_input_swiping_card_tishi),
								"该卡暂未支持支付，敬请期待");
					} else if (exception instanceof CardException) {
						ToastUtil.showTitledToast(AppUtils.appContext,
								getString(R.string.gjk_input_swiping_card_tishi), exception
										.getMessage());
					} else {
						ToastUtil.showTitledToast(AppUtils.appContext,
								getString(R.string.gjk_input_swiping_card_tishi), exception
										.getMessage());
					}

					return;
				}

				intent.putExtra("pay_result", "success");
				intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
				// The handler's exception cache is cleared only on success; a failure keeps it.
				consumeManager.clearExceptionCache();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

			@Override
			public void onDismiss(LoadingDialog dialog) {
			}

			@Override
			public void onTransaction(LoadingDialog dialog)
					throws TKBException {
				Tag tag = responseIntent
						.getParcelableExtra(android.nfc.NfcAdapter.EXTRA_TAG);

				TradeInfo tradeInfo = new TradeInfo();
				tradeInfo.tradeAmount = tradeAmount;
				tradeInfo.cardNo = cardNo;
				tradeInfo.seqNO = seqNo;

				// A missing or empty date or time leaves TradeInfo's own value for that field in
				// place.
				if (date != null && date.length() > 0) {
					tradeInfo.date = date;
				}
				if (time != null && time.length() > 0) {
					tradeInfo.time = time;
				}

				consumeManager.processCard(tag, tradeInfo);
			}
		});

		loadingDialog.show();
	}

	@Override
	public void onResponse(BluetoothFacade bthelper) {

	}
}
