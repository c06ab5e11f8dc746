/*
 * Runs the Q coin top-up screen. The user picks a fixed face value of 10, 20 or 100 yuan, or types
 * a custom one, and enters a QQ number. Each selection reloads the discount rate, either from a
 * date-keyed preference or from CoinManager behind a loading dialog. changeAmount turns the face
 * value into a discounted payment in fen, stored in amountFen, and enables the next button only
 * when the QQ has at least 5 characters and amountFen is positive. Submitting creates a coin order
 * and opens ConsumeModeSelectActivity with the order's details.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.CoinManager;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.ConsumeOrderInfo;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;

import java.util.Locale;

/**
 * Q币充值
 */

public class QBTopupActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Created in findViews and used to fetch the rate, create orders and mark records unread.
	 */
	private CoinManager topupManager;

	/**
	 * Discounted amount to pay, in fen. Only changeAmount sets it, and choosing or clearing the
	 * custom amount resets it to 0. submitTopup and the next button both require it to be above 0.
	 */
	private int amountFen = 0;
	/**
	 * QQ number from the "saveQB" extra. When it is non-empty, it is submitted instead of whatever
	 * was typed.
	 */
	private String savedQb;
	private TextView balanceText;
	private Button nextButton;
	private RadioButton amount1Radio;
	private RadioButton amount2Radio;
	private RadioButton amount3Radio;
	private RadioButton amount4Radio;
	private EditText amountInput;
	private EditText qqInput;
	private RadioGroup amountGroup;
	private View amountLayout;
	/**
	 * Multiplier on the face value, for example 0.9. Any value of 0 or below means no rate is
	 * known, and changeAmount then leaves amounts unchanged.
	 */
	private double discountRate = 0d;

	private void loadDiscountRate() {
		UserPreference userPreference = new UserPreference(this);
		// The key is today's date string plus "qb", so a stored rate only applies on the day it
		// was stored; an unparsable value leaves the rate at 0.
		String qb = userPreference.getStringData(AppUtils.getCurrentDateString() + "qb", null);
		if (qb != null && qb.length() > 0) {
			try {
				discountRate = Double.parseDouble(qb);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// No usable stored rate, so fetch it from the server behind a waiting dialog.
		if (discountRate <= 0) {
			LoadingDialog dlg = new LoadingDialog(this);
			dlg.setMessage(getString(R.string.common_msg_label_waitting));
			dlg.setCallback(new LoadingDialog.TransactionCallback() {

				@Override
				public void onTransaction(LoadingDialog dialog)
						throws NetworkException {

					try {
						discountRate = topupManager.getQbRate();
					} catch (TKBException e) {
						ToastUtil.showToast(QBTopupActivity.this,
								e.getMessage());
						throw e;
					}
				}

				@Override
				public void onComplete(LoadingDialog dialog, Throwable t) {
					// Also runs after a failed fetch; the rate then stays 0 and the label shows
					// the plain face value. getAmountFen()/100 turns face-value fen back into
					// whole yuan.
					balanceText.setText(buildPayLabel(changeAmount(""+getAmountFen()/100)));
				}

				@Override
				public void onDismiss(LoadingDialog dialog) {
				}
			});
			dlg.show();
		}
	}

	/**
	 * Silently does nothing when amountFen is not positive or the QQ is empty; shows a toast when
	 * there is no network.
	 */
	private void submitTopup(final String qq) {
		if(AppUtils.isNetworkConnected(this)){
			if (amountFen <= 0 || TextUtils.isEmpty(qq))
				return;

			LoadingDialog dlg = new LoadingDialog(this);
			dlg.setMessage(getString(R.string.common_msg_label_waitting));
			dlg.setCallback(new LoadingDialog.TransactionCallback() {
				// Holds the created order from onTransaction until onComplete; it is read only
				// when no error occurred.
				ConsumeOrderInfo orderInfo;
				@Override
				public void onTransaction(LoadingDialog dialog)
						throws TKBException {
					UserManager userManager = new UserManager(QBTopupActivity.this,
							getHelper());
					String province = userManager.getCurrentUser().province;

					// Goods amount is the face value and payment is the discounted amount; at rate
					// 0.9 for 20 yuan these are 2000 and 1800 fen.
					orderInfo = topupManager.createCoinOrder(qq, getAmountFen()/* 商品金额 */,
							amountFen/* 支付金额 */, province, "");

					topupManager.markUnread(getString(R.string.common_item_my_records));
				}

				@Override
				public void onComplete(LoadingDialog dialog, Throwable t) {
					if (t != null) {
						ToastUtil.showToast(QBTopupActivity.this,
								t.getMessage());
					} else {
						Intent intent = new Intent();
						intent.setClass(QBTopupActivity.this,
								ConsumeModeSelectActivity.class);
						intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", orderInfo.seqNo);
						intent.putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", amountFen);
						intent.putExtra("com.sollanex.consume.label", 2);
						intent.putExtra("bankLists", orderInfo.pay_plug_in_info
								.toString());
						// time_out is parsed as an integer for the payment countdown.
						intent.putExtra("com.sollanex.tkb.EXTRA_COUNT_DOWN",
								Integer.parseInt(orderInfo.time_out));
						if (orderInfo.GOODS_INFO != null) {
							intent.putExtra("goods",orderInfo.GOODS_INFO.toString());
						}
						if (orderInfo.GOODS_FLAG != null) {
							intent.putExtra("GOODS_FLAG",
									orderInfo.GOODS_FLAG);
						}
						intent.putExtra("consumeLabel", "0");
						QBTopupActivity.this.startActivityForResult(intent, 0);
					}
				}

				@Override
				public void onDismiss(LoadingDialog dialog) {
				}
			});
			dlg.show();
		}else{
			ToastUtil.showToastResId(this,
					R.string.common_toast_net_content_fail);
		}
	}

	/**
	 * Returns the selected face value in fen. With no selection the id matches no case and the
	 * result is 0; an empty custom field shows a toast and also gives 0.
	 */
	private int getAmountFen() {
		int amount = 0;
		int amountId = amountGroup.getCheckedRadioButtonId();
		switch (amountId) {
		case R.id.qb_amount_1:
			amount = 10;
			break;
		case R.id.qb_amount_2:
			amount = 20;
			break;
		case R.id.qb_amount_3:
			amount = 100;
			break;
		case R.id.qb_amount_4:
			String text = amountInput.getText().toString();
			if (!TextUtils.isEmpty(text))
				amount = Integer.parseInt(text);
			else
				ToastUtil.showToast(this, "请输入充值金额");
			break;
		}
		return amount * 100;
	}

	/**
	 * Only the exact string "0" drops the discount suffix; rate*10 gives the suffix, so 0.9 shows
	 * as 9.0.
	 */
	private String buildPayLabel(String amount) {
		String label;
		if (amount.equals("0"))
			label = "应付金额:" + amount + "元";
		else
			label = "应付金额:" + amount + "元(" + (discountRate*10) + "折)";

		return label;
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	@Override
	protected void findViews() {
		topupManager = new CoinManager(this);
		Intent intent = getIntent();
		if (intent != null) {
			savedQb = intent.getStringExtra("saveQB");
		}
		balanceText = (TextView) findViewById(R.id.qb_yue);
		nextButton = (Button) findViewById(R.id.next);
		qqInput = (EditText) findViewById(R.id.qq);
		amount1Radio = (RadioButton) findViewById(R.id.qb_amount_1);
		amount2Radio = (RadioButton) findViewById(R.id.qb_amount_2);
		amount3Radio = (RadioButton) findViewById(R.id.qb_amount_3);
		amount4Radio = (RadioButton) findViewById(R.id.qb_amount_4);

		// amountFen is still 0 at this point, so a prefilled QQ also leaves the button disabled.
		nextButton.setEnabled(false);
		qqInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		// With a saved QQ, no watcher is attached to the QQ field, so the button changes only
		// through changeAmount and the custom-amount watcher.
		if (!"".equals(savedQb) && savedQb != null) {
			qqInput.setText(savedQb);
			if (qqInput.length() >= 5 && amountFen > 0) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		} else {
			qqInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					qqInput.getSelectionEnd();
					if (qqInput.length() >= 5 && amountFen > 0) {
						nextButton.setEnabled(true);
					} else {
						nextButton.setEnabled(false);
					}
				}
			});
		}
		amountInput = (EditText) findViewById(R.id.amount);
		amountLayout = findViewById(R.id.amount_layout);
		amountGroup = (RadioGroup) findViewById(R.id.qb_amounts);
		// Registered last because the handler uses amountInput and amountLayout, which are looked
		// up just above.
		amountGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_qb_topup;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Re-read on every selection, so the wait dialog returns each time while no rate is known.
		loadDiscountRate();
		if (checkedId == amount1Radio.getId()) {
			amountLayout.setVisibility(View.GONE);
			// Clearing must come before changeAmount: a custom-amount watcher attached earlier
			// zeroes amountFen on empty text, and changeAmount then sets it again.
			amountInput.setText("");
			balanceText.setText(buildPayLabel(changeAmount("10")));
		} else if (checkedId == amount2Radio.getId()) {
			amountLayout.setVisibility(View.GONE);
			amountInput.setText("");
			balanceText.setText(buildPayLabel(changeAmount("20")));
		} else if (checkedId == amount3Radio.getId()) {
			amountLayout.setVisibility(View.GONE);
			amountInput.setText("");
			balanceText.setText(buildPayLabel(changeAmount("100")));
		} else if (checkedId == amount4Radio.getId()) {
			// Custom amount starts from zero until the user types a value.
			nextButton.setEnabled(false);
			balanceText.setText(buildPayLabel("0"));
			amountFen = 0;
			amountLayout.setVisibility(View.VISIBLE);
			amountInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String text = amountInput.getText().toString().trim();
					if (text != null && text.length() > 0) {
						balanceText.setText(buildPayLabel(changeAmount(text)));
					} else {
						balanceText.setText(buildPayLabel("0"));
						amountFen = 0;
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Enabling here checks only text and QQ lengths, not amountFen.
					if (s.length() == 0 && amountInput.isFocused()) {
						nextButton.setEnabled(false);
					} else if (s.length() > 0 && qqInput.length() >= 5) {
						nextButton.setEnabled(true);
					}
				}
			});
		}
	}

	/**
	 * Multiplies an integer yuan string by the rate, formats it to two decimals and stores it in
	 * fen; "20" at 0.9 gives 18.0, then "18.00", then 1800. Non-integer input would throw
	 * NumberFormatException.
	 */
	public String changeAmount(String amount) {
		if (discountRate > 0d) {
			String m = String.valueOf(Integer.parseInt(amount) * discountRate);
			amount = String.format(Locale.US, "%.2f", Double.parseDouble(m));
			// Rounds to the nearest fen.
			amountFen = (int) Math.round(Double.parseDouble(amount) * 100);
			if (qqInput.length() >= 5 && amountFen > 0) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		}
		return amount;
	}

	public void onClick(View v) {

		String qq = qqInput.getText().toString();
		// A non-empty saved QQ takes precedence over the field contents.
		if ("".equals(savedQb) || savedQb == null) {
			submitTopup(qq);
		} else {
			submitTopup(savedQb);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press opens HomeActivity and closes this screen, consuming the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(this,HomeActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar home button also returns to HomeActivity, then falls through to the
			// superclass handler.
			case android.R.id.home:
				Intent intent = new Intent(this,HomeActivity.class);
				startActivity(intent);
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
