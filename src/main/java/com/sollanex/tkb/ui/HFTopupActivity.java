/*
 * Lets the user top up phone credit (consumeType 0) or mobile data (consumeType 1) for a mobile
 * number and then place an order. A valid number, whether typed, picked from contacts or
 * prefilled, starts a LoadingDialog transaction. That transaction looks up the number's province
 * and carrier into phoneInfo and fetches the available amounts into topupInfo. Its completion
 * callback fills the labels and picks a default amount through initData. The chosen amount is
 * stored as the tag of amountText, which the amount dialog replaces and the next button reads. The
 * next button creates the order, records the number in preferences and opens
 * ConsumeModeSelectActivity; consumeType selects the list, labels and order label used at every
 * step.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.TopupManager;
import com.sollanex.tkb.model.ConsumeOrderInfo;
import com.sollanex.tkb.model.HFTopupAmountItem;
import com.sollanex.tkb.model.HFTopupInfo;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.PhoneLocator;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.view.CommonDialog;
import com.sollanex.tkb.web.WebBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TextWatcher for the mobile input, the checked listener for the agreement box and the
 * checked listener for the tab group, so the overloaded onCheckedChanged methods below are told
 * apart only by their parameter types.
 */
public class HFTopupActivity extends BaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
	private AutoCompleteTextView mobileInput;
	private TextView homeAddress;
	private TextView amountText;
	private TextView saleAmountText;
	private View nextButton;
	/**
	 * Result of the most recent amount query; it is set to null when the typed number is not a
	 * valid phone, and it gates the amount dialog and the next button.
	 */
	private HFTopupInfo topupInfo;
	private TopupManager topupManager;
	/**
	 * Working variable for initData; the selection the rest of the class reads is the tag on
	 * amountText.
	 */
	private HFTopupAmountItem selectedAmount;
	private String savedNumber;
	/**
	 * Holds province, isp and cityname; it is rebuilt on each query and stays empty when the
	 * locator returns no object.
	 */
	private Map<String, String> phoneInfo;
	private LinearLayout protocolLayout;
	private TextView trafficRemark;
	private CheckBox agreeBox;
	private RadioGroup tabGroup;
	/**
	 * indicators and tabs are indexed by consumeType, so consumeType must be 0 or 1 when findViews
	 * indexes tabs.
	 */
	private ImageView[] indicators = new ImageView[2];
	private RadioButton[] tabs = new RadioButton[2];
	private int consumeType = 0;

	/**
	 * Preference key for a JSON object that maps "0" to the latest ordered number and "1" to the
	 * one before it.
	 */
	public static final String PREFERENCE_PHONENUM = "phoneNums";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the contact picker started from onClick, is handled, and only for
		// RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// 处理返回的联系人
				final List<String> contactPhones = AppUtils.getContactPhones(this, data.getData());
				// A single number is written straight into the input, and the amount labels are
				// cleared first; setText fires afterTextChanged, which starts a new query.
				if(contactPhones.size() == 1){
					amountText.setText("");
					saleAmountText.setText("");
					mobileInput.setText(contactPhones.get(0));
				}else if(contactPhones.size() > 1){
					new AlertDialog.Builder(this)
							.setItems(contactPhones.toArray(new String[0]), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									amountText.setText("");
									saleAmountText.setText("");
									mobileInput.setText(contactPhones.get(which));
								}
							})
							.setTitle(R.string.hf_viewtxt_label_choose_mobile)
							.show();
				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Runs the lookup inside a LoadingDialog. onTransaction fills phoneInfo and topupInfo, and
	 * onComplete then pushes them into the views; without a network only a toast is shown.
	 */
	private void queryTopupInfo(String number){

		if(AppUtils.isNetworkConnected(this)){
			LoadingDialog d = new LoadingDialog(this);
			d.setLoadingMessage(getString(R.string.common_msg_label_waitting));
			d.setTransactionCallback(new LoadingDialog.TransactionCallback() {
				@Override
				public void onComplete(LoadingDialog dialog, Throwable error) {
					if(error != null){

						// An error carrying exactly this message is dropped silently, and any
						// other error message is shown as a toast.
						if("Can't create handler inside thread that has not called Looper.prepare()".equals(error.getMessage())){
						}else{
							ToastUtil.showToast(HFTopupActivity.this, error.getMessage());
						}
					}else{
						// Shows province followed by carrier, for example a province name joined
						// to a carrier name, or the placeholder text when either is missing.
						if(phoneInfo.get("province") != null && phoneInfo.get("isp")!=null)
							homeAddress.setText(phoneInfo.get("province")
									+ phoneInfo.get("isp"));
						else
							homeAddress.setText("未知");


						if(consumeType == 0){
							if(topupInfo != null && topupInfo.amounts != null && topupInfo.amounts.size() > 0){
								// On the credit tab the next button also requires the agreement
								// box, whereas the traffic branch enables it outright because that
								// tab hides the agreement layout.
								nextButton.setEnabled(agreeBox.isChecked());
								initData(topupInfo.amounts);

							}else{
								nextButton.setEnabled(false);
								amountText.setText(R.string.hf_viewtxt_notfound_amount);
								saleAmountText.setText("");
							}
						}else if (consumeType == 1) {
							if(topupInfo != null && topupInfo.traffic_amounts != null && topupInfo.traffic_amounts.size() > 0){
								nextButton.setEnabled(true);
								initData(topupInfo.traffic_amounts);

							}else{
								nextButton.setEnabled(false);
								amountText.setText(R.string.hf_viewtxt_notfound_amount);
								saleAmountText.setText("");
							}
						}
					}
				}

				@Override
				public void onDismiss(LoadingDialog dialog) {
				}

				@Override
				public void onTransaction(LoadingDialog dialog) throws TKBException, JSONException {
					AppUtils.buildPaipaiUrl(mobileInput.getText().toString());
					// When queryIspInfo returns null, the map stays empty and topupInfo is not
					// reassigned, so onComplete works with whatever topupInfo already held.
					phoneInfo = new HashMap<String, String>();
					// Reads the number from the input field rather than the parameter; both hold
					// the same value for calls from afterTextChanged and findViews.
					JSONObject phoneObj = PhoneLocator.queryIspInfo(mobileInput.getText().toString());
					if(null!=phoneObj){
						String province = phoneObj.getString("province");
						String isp = phoneObj.getString("isp");
						String cityname = phoneObj.getString("cityname");
						phoneInfo.put("province",province);
						phoneInfo.put("isp",isp);
						phoneInfo.put("cityname",cityname);
						topupInfo = topupManager.queryTopupInfo(number,phoneInfo);
					}
				}
			});
			d.show();
		}else{
			ToastUtil.showToastResId(this, R.string.common_toast_net_content_fail);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		if(AppUtils.isValidPhone(s.toString())){
			queryTopupInfo(s.toString());
		}else{
			topupInfo = null;
			nextButton.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hf_topup;
	}


	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	@Override
	protected void findViews() {
		// Reads consumeType from the extras before any view is set up, because the title,
		// placeholder text and initial tab below depend on it; a missing extra gives 0, the credit
		// tab.
		topupManager = new TopupManager(this);
		Intent ii=getIntent();
		if(ii!=null){
			Bundle bb=ii.getExtras();
			if(bb!=null) consumeType = bb.getInt("consumeLabel");
		}
		protocolLayout = (LinearLayout) findViewById(R.id.protocol_layout);
		trafficRemark = (TextView) findViewById(R.id.traffic_remark);
		agreeBox = (CheckBox) findViewById(R.id.agree);
		Intent intent = getIntent();
		if(intent != null){
			savedNumber = intent.getStringExtra("saveNO");
		}
		mobileInput = (AutoCompleteTextView) findViewById(R.id.mobile);

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, initPhoneNums());
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		// With a threshold of 1, suggestions appear after one character, and a click opens the
		// full dropdown of saved numbers even when the field is empty.
		mobileInput.setThreshold(1);

		mobileInput.setAdapter(adapter);

		mobileInput.addTextChangedListener(this);
		mobileInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mobileInput.showDropDown();
			}
		});

		homeAddress = (TextView) findViewById(R.id.home_address);
		amountText = (TextView) findViewById(R.id.amount);
		saleAmountText = (TextView) findViewById(R.id.sale_amount);
		nextButton = findViewById(R.id.next);
		// A non-empty saved number prefills the field and starts a query; the listener is already
		// attached, so setText also reaches afterTextChanged.
		if(!"".equals(savedNumber)&&savedNumber!=null){
			mobileInput.setText(savedNumber);
			queryTopupInfo(savedNumber);
		}
		findViewById(R.id.protocol).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HFTopupActivity.this,WebBaseActivity.class);
				intent.putExtra("URL", WebUrls.agreementUrl);
				startActivity(intent);
			}
		});
		agreeBox.setOnCheckedChangeListener(this);

		// Placeholder amount text shown until a query returns real amounts.
		if(consumeType == 0){
			setTitleInfo(getString(R.string.hf_item_hfcz), false);
			amountText.setText("100元");
		}
		if(consumeType == 1){
			setTitleInfo(getString(R.string.ll_item_llcz), false);
			amountText.setText("100M");
		}

		indicators[0] = (ImageView) findViewById(R.id.indicator_1);
		indicators[1] = (ImageView) findViewById(R.id.indicator_2);
		tabGroup = (RadioGroup) findViewById(R.id.group);
		tabGroup.setOnCheckedChangeListener(this);
		tabs[0] = (RadioButton) findViewById(R.id.tab_1);
		tabs[1] = (RadioButton) findViewById(R.id.tab_2);

		tabs[0].setCompoundDrawablesWithIntrinsicBounds(null, null,null,null);

		tabs[1].setCompoundDrawablesWithIntrinsicBounds(null, null,null,null);
		// When this changes the group's selection, the RadioGroup listener applies the tab's
		// visibility, title, agreement state and amounts.
		tabs[consumeType].setChecked(true);

	}

	/**
	 * Dispatches clicks by view id for the contact picker, the amount chooser and the next button.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.contacts:
				Intent intentlist = new Intent(Intent.ACTION_PICK); // 从联系人列表获得
				intentlist.setType("vnd.android.cursor.dir/contact");
				// Request code 1 is the one onActivityResult handles.
				startActivityForResult(intentlist, 1);
				break;

			case R.id.amounts:
				// The chooser opens only when topupInfo exists and the list for the current tab is
				// non-empty.
				if (topupInfo != null) {
					if(consumeType==0&&(topupInfo.amounts==null||topupInfo.amounts.size()==0))
						break;
					if(consumeType==1&&(topupInfo.traffic_amounts==null||topupInfo.traffic_amounts.size()==0))
						break;

					final CommonDialog dialog = new CommonDialog(this);

					dialog.setTitle(R.string.common_choose_amount);
					LayoutInflater ll = LayoutInflater.from(this);
					View alertView = ll.inflate(R.layout.customdialog_item,null);
					ListView lv_bank_list_item = (ListView) alertView.findViewById(R.id.lv_cus_dialog);

					// The current tag is passed in so the adapter can mark the already-selected
					// row.
					if(consumeType==0)
						lv_bank_list_item.setAdapter(new AmountAdapter(this,R.layout.item_bank, topupInfo.amounts,(HFTopupAmountItem) amountText.getTag(),consumeType));
					else
						lv_bank_list_item.setAdapter(new AmountAdapter(this,R.layout.item_bank, topupInfo.traffic_amounts,(HFTopupAmountItem) amountText.getTag(),consumeType));
					dialog.setInfoView(alertView);
					lv_bank_list_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							// Amounts are in cents, so a realAmount of 5000 shows as 50.00.
							// Replacing the tag here changes what the next button orders.
							HFTopupAmountItem item = (HFTopupAmountItem) parent.getItemAtPosition(position);
							if (consumeType == 0) {
								amountText.setText(getString(R.string.common_viewtxt_label_amount,
										AppUtils.formatTwoDecimals(item.realAmount / 100.00f)));
								saleAmountText.setText(getString(R.string.hf_viewtxt_label_sale_amount,
										AppUtils.formatTwoDecimals(item.saleAmount / 100.00f)));
							} else {
								amountText.setText(getString(R.string.ll_viewtxt_label_traffic_amount, "" + item.trafficNum));
								saleAmountText.setText(getString(R.string.ll_viewtxt_label_traffic_sale_amount, AppUtils.formatTwoDecimals(item.saleAmount / 100.00f)));
							}
							amountText.setTag(item);
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
				}

				break;
			case R.id.next:
				// The selection set by initData or the amount dialog; the callback captures it for
				// the order and for the trade amount.
				HFTopupAmountItem amountItem = (HFTopupAmountItem) amountText.getTag();

				LoadingDialog dd = new LoadingDialog(this);
				dd.setLoadingMessage(getString(R.string.common_msg_label_waitting));
				dd.setTransactionCallback(new LoadingDialog.TransactionCallback() {
					// Set in onTransaction and read in onComplete; it stays null when the locator
					// returns nothing, and onComplete then does nothing.
					ConsumeOrderInfo orderInfo;
					@Override
					public void onComplete(LoadingDialog dialog, Throwable error) {
						if(error != null){
							ToastUtil.showToast(HFTopupActivity.this, error.getMessage());
						}else if(orderInfo != null){
							Intent intent = new Intent();
							intent.setClass(HFTopupActivity.this, ConsumeModeSelectActivity.class);
							intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", orderInfo.seqNo);
							/**
							 * check whether the topup is phone credit or traffic
							 */
							if(consumeType == 0){
								// The consume label passed on is 1 for credit and 5 for traffic;
								// both pass saleAmount in cents as the trade amount.
								intent.putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", amountItem.saleAmount);
								intent.putExtra("com.sollanex.consume.label", 1);
							}else{
								intent.putExtra("com.sollanex.consume.label", 5);
								intent.putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", amountItem.saleAmount);
							}
							intent.putExtra("bankLists", orderInfo.pay_plug_in_info.toString());
							// time_out must be a decimal integer string, otherwise parseInt throws
							// here.
							intent.putExtra("com.sollanex.tkb.EXTRA_COUNT_DOWN", Integer.parseInt(orderInfo.time_out));
							startActivityForResult(intent, 0);
						}
					}

					@Override
					public void onDismiss(LoadingDialog dialog) {
					}

					@Override
					public void onTransaction(LoadingDialog dialog) throws TKBException, JSONException {
						//创建订单
						String mobile = mobileInput.getText().toString();
						phoneInfo = new HashMap<String, String>();
						JSONObject phoneObj = PhoneLocator.queryIspInfo(mobile);
						if(null!=phoneObj){
							String province = phoneObj.getString("province");
							String isp = phoneObj.getString("isp");
							String cityname = phoneObj.getString("cityname");
							phoneInfo.put("province",province);
							phoneInfo.put("isp",isp);
							phoneInfo.put("cityname",cityname);
							// The order is created only when the carrier lookup succeeded, because
							// phoneInfo is sent with it.
							orderInfo = topupManager.createTopupOrder(mobile, amountItem,phoneInfo,consumeType);
							topupManager.markUnread(getString(R.string.common_item_my_records));
							try {
								UserPreference user = new UserPreference(HFTopupActivity.this);
								// Keeps the two most recent numbers. For example, {"0":"A"}
								// becomes {"0":"B","1":"A"} after ordering for B, and an older "1"
								// entry is overwritten; a failure here is only logged and does not
								// affect the order.
								JSONObject num = new JSONObject(user.getStringData(PREFERENCE_PHONENUM, "{}"));
								if(num != null && num.length() > 0){
									num.put("1", num.get("0"));
									num.put("0",mobile);
									user.saveStringData(PREFERENCE_PHONENUM, num.toString());
								}else{
									num.put("0", mobile);
									user.saveStringData(PREFERENCE_PHONENUM, num.toString());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
				dd.show();
				break;
		}
	}

	/**
	 * Picks the default amount: the first item with realAmount 10000 on the credit tab or
	 * trafficNum 100 on the traffic tab. Otherwise, on the last pass, it takes index size/2-1, so
	 * 6 items give index 2 and a single item gives index 0.
	 */
	public void initData(List<HFTopupAmountItem> amounts){
		if(amounts != null && amounts.size() != 0){
			for (int i = 0; i < amounts.size(); i++) {
				selectedAmount = amounts.get(i);
				if (selectedAmount.realAmount==10000&&consumeType==0) {
					selectedAmount = amounts.get(i);
					break;
				}
				if (selectedAmount.trafficNum==100&&consumeType==1) {
					selectedAmount = amounts.get(i);
					break;
				}
				if(i == amounts.size() - 1 ){
					selectedAmount = amounts.get(amounts.size() / 2 > 0?amounts.size() / 2 - 1:0);
				}
			}
			if(consumeType==0){
				amountText.setText(getString(R.string.common_viewtxt_label_amount, AppUtils.formatTwoDecimals(selectedAmount.realAmount / 100.00f)));
				saleAmountText.setText(getString(R.string.hf_viewtxt_label_sale_amount, AppUtils.formatTwoDecimals(selectedAmount.saleAmount / 100.00f)));
			}else{
				amountText.setText(getString(R.string.ll_viewtxt_label_traffic_amount, "" + selectedAmount.trafficNum));
				saleAmountText.setText(getString(R.string.ll_viewtxt_label_traffic_sale_amount, AppUtils.formatTwoDecimals(selectedAmount.saleAmount / 100.00f)));
			}
			amountText.setTag(selectedAmount);
		} else {
			// An empty or null list disables next and shows the not-found text.
			if(nextButton!=null) nextButton.setEnabled(false);
			amountText.setText(R.string.hf_viewtxt_notfound_amount);
			saleAmountText.setText("");
		}
	}

	/**
	 * Builds the autocomplete list from the user id, when it is a valid phone, followed by saved
	 * numbers read as keys "0", "1" and so on. A missing key throws, and the list keeps what was
	 * added before that point; the user id may appear twice.
	 */
	public List<String> initPhoneNums(){
		List<String> list = new ArrayList<String>();
		/**
		 * get default phone number
		 */
		String no = new UserPreference(this).getUid();
		if(AppUtils.isValidPhone(no)){
			list.add(no);
		}
		/**
		 * get the saved phone numbers
		 */
		UserPreference user = new UserPreference(this);
		try {
			JSONObject num = new JSONObject(user.getStringData(PREFERENCE_PHONENUM, "{}"));
			if(num != null && num.length() > 0){
				String number;
				for(int i = 0;i < num.length(); i++){
					number = num.getString(i + "");
					if(AppUtils.isValidPhone(number)){
						list.add(number);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Next is enabled only when the agreement is checked and amounts for the current tab are loaded.
		List<HFTopupAmountItem> list = topupInfo == null ? null : (consumeType == 0 ? topupInfo.amounts : topupInfo.traffic_amounts);
		nextButton.setEnabled(isChecked && list != null && list.size() > 0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		indicators[0].setVisibility(View.INVISIBLE);
		indicators[1].setVisibility(View.INVISIBLE);

		switch (checkedId) {
			case R.id.tab_1:
				consumeType = 0;
				protocolLayout.setVisibility(View.VISIBLE);
				trafficRemark.setVisibility(View.GONE);
				setTitleInfo(getString(R.string.hf_item_hfcz), false);
				// Forcing the box to checked fires the agreement listener when the state changes.
				// initData, called after the enable below, disables next again if the credit list
				// is empty.
				agreeBox.setChecked(true);
				if(topupInfo!=null&&nextButton!=null) nextButton.setEnabled(true);
				indicators[0].setVisibility(View.VISIBLE);
				if(topupInfo != null){

					initData(topupInfo.amounts);
				}
				else{
					amountText.setText("100元");
				}
				break;
			case R.id.tab_2:
				consumeType = 1;
				// The traffic tab enables next without the agreement box, since protocolLayout is
				// hidden on this tab.
				if(topupInfo!=null&&nextButton!=null) nextButton.setEnabled(true);
				protocolLayout.setVisibility(View.GONE);
				trafficRemark.setVisibility(View.VISIBLE);
				indicators[1].setVisibility(View.VISIBLE);
				setTitleInfo(getString(R.string.ll_item_llcz), false);
				if(topupInfo != null)
					initData(topupInfo.traffic_amounts);
				else
					amountText.setText("100M");
				break;

			default:
				break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event, not repeats, is handled. It opens HomeActivity and
		// finishes this screen instead of going back normally.
		if(keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0){
			Intent i = new Intent(HFTopupActivity.this,HomeActivity.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up button takes the same path as back, then still passes the item to the
			// superclass.
			case android.R.id.home:
				Intent i = new Intent(HFTopupActivity.this,HomeActivity.class);
				startActivity(i);
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Feeds the amount dialog's ListView, rendering one row per item and showing a check mark on
	 * the row that matches the current selection.
	 */
	class AmountAdapter extends BaseAdapter {
		private int layoutId;
		private LayoutInflater inflater;
		private List<HFTopupAmountItem> amounts;
		private HFTopupAmountItem selectedItem;
		private int consumeLabel = 0;
		public AmountAdapter(final Context context, final int layoutId, final List<HFTopupAmountItem> amounts, final HFTopupAmountItem selectedItem,int consumeLabel) {
			this.layoutId = layoutId;
			this.inflater = LayoutInflater.from(context);
			this.amounts = amounts;
			this.selectedItem = selectedItem;
			this.consumeLabel = consumeLabel;
		}

		public HFTopupAmountItem getAmountItem(int position) {
			return amounts.get(position);
		}

		@Override
		public int getCount() {
			return amounts.size();
		}

		@Override
		public Object getItem(int position) {
			return getAmountItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(layoutId, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				// This color is only initial, because every bind below sets the color again
				// according to the selection.
				holder.text.setTextColor(Color.parseColor("#fd710f"));
				holder.text.setTextSize(15);
				holder.text.setSingleLine();
				holder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			HFTopupAmountItem item = getAmountItem(position);
			// Rows match the selection by equal realAmount and saleAmount, not by identity;
			// trafficNum is not compared, so traffic rows use the same two fields.
			if (selectedItem != null
					&& selectedItem.realAmount == item.realAmount &&selectedItem.saleAmount == item.saleAmount) {
				holder.rightIcon.setVisibility(View.VISIBLE);
				holder.rightIcon.setImageResource(R.drawable.choose_true);
				holder.text.setTextColor(Color.parseColor("#fd710f"));
			} else {
				holder.rightIcon.setVisibility(View.GONE);
				holder.text.setTextColor(Color.parseColor("#ff666666"));
			}

			StringBuffer sb=new StringBuffer();
			// consumeLabel 0 formats cents as currency with the sale price in brackets, and 1
			// shows the traffic amount with its sale price; any other value leaves the row text
			// empty.
			if(consumeLabel == 0){
				sb.append(getString(R.string.common_viewtxt_label_amount, AppUtils.formatTwoDecimals(item.realAmount / 100.00f))).append("(").append(getString(R.string.hf_viewtxt_label_sale_amount, AppUtils.formatTwoDecimals(item.saleAmount / 100.00f))).append(")");
			}else if (consumeLabel == 1) {
				sb.append(getString(R.string.ll_viewtxt_label_traffic_amount, item.trafficNum+"")).append("(").append(getString(R.string.ll_viewtxt_label_traffic_sale_amount, AppUtils.formatTwoDecimals(item.saleAmount / 100.00f))).append(")");
			}
			holder.text.setText(sb.toString());
			return convertView;
		}

		/**
		 * Stored as the row view's tag so that recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			ImageView icon;
			TextView text;
			ImageView rightIcon;
		}
	}
}
