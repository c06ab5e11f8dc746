/*
 * findViews reads the extras, stores any bank order and shows the sequence number at once. Every
 * onResume then queries the detail through a LoadingDialog, and onComplete passes the result to
 * bindTradeDetail. That method fills the views and stores tradeDetail, the only source gotoTopup
 * reads, so the continue button works only after a successful query.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.OrderManager;
import com.sollanex.tkb.model.BankOrderInfo;
import com.sollanex.tkb.model.TradeDetail;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.ToastUtil;

/**
 * 交易结果界面：按流水号（EXTRA_SEQ_NO）向服务器查询交易详情（1001），显示业务类型、金额、
 * 交易状态及其说明和交易明细。带有银行订单（EXTRA_ORDER_ID、EXTRA_BANK_ID）时先保存在本地，
 * 供继续充值时使用。EXTRA_SHOW_BUTTON 为 true 且公交卡充值尚未完成（未充值/请贴卡确认）时，
 * 显示继续充值按钮，回到充值页面继续这笔交易。
 */
public class TopupResultActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_SEQ_NO = "com.sollanex.tkb.EXTRA_SEQ_NO";
	public static final String EXTRA_SHOW_BUTTON = "com.sollanex.tkb.EXTRA_SHOW_BUTTON";
	public static final String EXTRA_ORDER_ID = "com.sollanex.tkb.EXTRA_ORDER_ID";
	public static final String EXTRA_BANK_ID = "com.sollanex.tkb.EXTRA_BANK_ID";

	/**
	 * Comes from the intent; may be null or empty, and then no query is made.
	 */
	private String seqNo;
	private boolean showButton;
	/**
	 * Stays null until the first query succeeds.
	 */
	private TradeDetail tradeDetail;
	private OrderManager orderManager;

	private TextView busiTypeText;
	private TextView amountText;
	private TextView statusText;
	private TextView statusPrecautionsText;
	private TextView seqNoText;
	private LinearLayout normalLayout;
	private LinearLayout specialLayout;
	private Button nextButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_topup_result;
	}

	@Override
	protected void findViews() {
		setTitleInfo(getString(R.string.label_trade_detail), false);
		busiTypeText = (TextView) findViewById(R.id.busi_type);
		amountText = (TextView) findViewById(R.id.topup_amount);
		statusText = (TextView) findViewById(R.id.status);
		statusPrecautionsText = (TextView) findViewById(R.id.status_precautions);
		seqNoText = (TextView) findViewById(R.id.seq_no);
		normalLayout = (LinearLayout) findViewById(R.id.normal);
		specialLayout = (LinearLayout) findViewById(R.id.special);
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		// Hidden until a loaded detail shows that the top-up can continue.
		nextButton.setVisibility(View.GONE);
		findViewById(R.id.done).setOnClickListener(this);

		orderManager = new OrderManager(this, getHelper());
		Intent intent = getIntent();
		seqNo = intent.getStringExtra(EXTRA_SEQ_NO);
		showButton = intent.getBooleanExtra(EXTRA_SHOW_BUTTON, false);
		String orderId = intent.getStringExtra(EXTRA_ORDER_ID);
		String bankId = intent.getStringExtra(EXTRA_BANK_ID);
		// 支付完成后带回的银行订单，按流水号保存，继续充值时由充值页面读取
		if (seqNo != null && orderId != null && bankId != null) {
			BankOrderInfo bankOrderInfo = new BankOrderInfo();
			bankOrderInfo.seqNo = seqNo;
			bankOrderInfo.bank_NO = bankId;
			bankOrderInfo.order_ID = orderId;
			orderManager.saveBankOrder(bankOrderInfo);
		}
		// Shows the number from the intent straight away, before the query replaces it with the
		// server's.
		if (seqNo != null) {
			seqNoText.setText(seqNo);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本界面都重新查询，显示最新的交易状态
		queryTradeDetail();
	}

	private void queryTradeDetail() {
		// Every onResume with no sequence number repeats the toast and skips the query.
		if (seqNo == null || seqNo.length() == 0) {
			ToastUtil.showToastResId(this, R.string.label_trade_detail_none);
			return;
		}
		LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(getString(R.string.common_msg_label_waitting));
		loadingDialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
			// Carries the result from onTransaction to onComplete.
			TradeDetail detail;

			@Override
			public void onTransaction(LoadingDialog dialog) throws TKBException {
				detail = orderManager.queryTradeDetail(seqNo);
			}

			@Override
			public void onDismiss(LoadingDialog dialog) {
			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable error) {
				// If the user left while the query ran, the result is dropped instead of being
				// bound to a closing screen.
				if (isFinishing()) {
					return;
				}
				if (error != null) {
					ToastUtil.showToast(TopupResultActivity.this, error.getMessage());
				} else {
					bindTradeDetail(detail);
				}
			}
		});
		loadingDialog.show();
	}

	private void bindTradeDetail(TradeDetail detail) {
		tradeDetail = detail;
		if (detail.busiCode != null) {
			busiTypeText.setText(detail.busiCode.getText());
			busiTypeText.setCompoundDrawablesWithIntrinsicBounds(detail.busiCode.getIcon(), 0, 0, 0);
		}
		// A positive sale_amount takes precedence over amount. Both are in cents: 1250 is shown as
		// "12.50".
		int amount = detail.sale_amount > 0 ? detail.sale_amount : detail.amount;
		amountText.setText(getString(R.string.common_viewtxt_label_amount, String.format("%.2f", amount / 100.0f)));
		if (detail.tradeStatus != null) {
			statusText.setText(detail.tradeStatus.getText());
			String staPre = detail.tradeStatus.getStaPre();
			// The precaution text shows only when the status provides a non-empty one.
			if (staPre != null && staPre.length() > 0) {
				statusPrecautionsText.setText(staPre);
				statusPrecautionsText.setVisibility(View.VISIBLE);
			} else {
				statusPrecautionsText.setVisibility(View.GONE);
			}
		}
		if (detail.seq_NO != null) {
			seqNoText.setText(detail.seq_NO);
		}
		// A section without data is hidden by fillItems.
		fillItems(normalLayout, detail.normalTradeInfo != null ? detail.getNormalItems() : null);
		fillItems(specialLayout, detail.specialTradeInfo != null ? detail.getSpecialItems() : null);

		// 公交卡充值已付款未充值或需贴卡确认时，可回到充值页面继续
		nextButton.setVisibility(View.GONE);
		// The button appears only for bus-card top-ups and only when the caller asked for it:
		// UNTOPUP offers top-up, TOPUP_AGAIN offers confirm.
		if (showButton && detail.busiCode == OrderManager.BusiCode.GJKCZ) {
			if (detail.tradeStatus == OrderManager.TradeStatus.UNTOPUP) {
				nextButton.setText(R.string.btn_txt_trade_info_topup);
				nextButton.setVisibility(View.VISIBLE);
			} else if (detail.tradeStatus == OrderManager.TradeStatus.TOPUP_AGAIN) {
				nextButton.setText(R.string.btn_txt_trade_info_confirm);
				nextButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 每一项显示为“名称：值”的一行 */
	private void fillItems(LinearLayout layout, String[][] items) {
		// Cleared on every bind, because each onResume binds again and rows would otherwise pile
		// up.
		layout.removeAllViews();
		if (items == null || items.length == 0) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.setVisibility(View.VISIBLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (String[] item : items) {
			// Each item must hold at least two strings: index 0 is the title and index 1 the
			// value.
			View row = inflater.inflate(R.layout.item_trade_result, layout, false);
			((TextView) row.findViewById(R.id.item_title)).setText(item[0]);
			((TextView) row.findViewById(R.id.item_value)).setText(item[1]);
			layout.addView(row);
		}
	}

	/** 回到充值页面的第4步，继续这笔交易 */
	private void gotoTopup() {
		Intent intent = new Intent(this, GJKTopupActivity.class);
		intent.putExtra(GJKTopupActivity.EXTRA_PAGE_ID, 3);
		Bundle b = new Bundle();
		// The server's sequence number takes precedence, with the intent's as a fallback.
		b.putString(EXTRA_SEQ_NO, tradeDetail.seq_NO != null ? tradeDetail.seq_NO : seqNo);
		b.putInt("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", tradeDetail.amount);
		b.putString("com.sollanex.tkb.EXTRA_CARD_NO", tradeDetail.card_NO);
		b.putString("com.sollanex.tkb.EXTRA_CITY_CODE", tradeDetail.CITY_CODE);
		b.putString("com.sollanex.tkb.EXTRA_DATE", tradeDetail.txnDate);
		b.putString("com.sollanex.tkb.EXTRA_TIME", tradeDetail.txnTime);
		// tradeStatus is non-null here, because the button that leads here appears only for the
		// UNTOPUP and TOPUP_AGAIN statuses.
		b.putInt("com.sollanex.tkb.EXTRA_TRADESTATUS", tradeDetail.tradeStatus.getCode());
		intent.putExtras(b);
		startActivity(intent);
		// Finishing keeps Back from returning to this result screen with an old status.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// The null check ignores a click that arrives before any detail has been bound.
			if (tradeDetail != null) {
				gotoTopup();
			}
			break;
		case R.id.done:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}
}
