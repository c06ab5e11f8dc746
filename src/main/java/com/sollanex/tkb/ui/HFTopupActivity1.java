/*
 * Runs the phone-credit (consumeType 0) and data-traffic (consumeType 1) top-up screen. findViews
 * reads the mode and an optional saved number from the launching Intent and wires the views. Each
 * valid number typed or picked starts queryPhone, which looks up the number's region with
 * PhoneLocator and its amounts with TopupManager inside a LoadingDialog, then fills the screen
 * through initData. The chosen amount is kept as amountView's tag, and the Next click reads it to
 * create an order, record the number in a two-entry history in UserPreference and open
 * ConsumeModeSelectActivity. topupInfo, regionInfo and consumeType are shared by the tab listener,
 * the text watcher and the dialog callbacks, so each of them re-reads these fields instead of
 * caching them.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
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
import com.sollanex.tkb.ui.adapter.AmountGridAdapter;
import com.sollanex.tkb.ui.adapter.HistoryPhoneAdapter;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.DensityUtils;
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
 * Serves as both checked-change listeners: the CompoundButton one belongs to the agreement box and
 * the RadioGroup one switches between the two tabs.
 */
public class HFTopupActivity1 extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Key of a JSON object holding recently used numbers under keys "0" and "1"; initPhoneNums
     * reads it and the Next transaction writes it.
     */
    public static final String PREFERENCE_PHONENUM = "phoneNums";
    /**
     * Hidden while the number field has text and shown again when it becomes empty.
     */
    private View               hfView;

    private AutoCompleteTextView mobileInput;
    private TextView             homeAddressView;
    /**
     * Enabled or disabled by lookup results, the agreement box, tab switches and initData; an
     * invalid number always disables it.
     */
    private View                 nextButton;
    private TopupManager         manager;
    /**
     * Default item chosen by initData; in traffic mode it is what amountView is tagged with.
     */
    private HFTopupAmountItem    selectedItem;
    private TextView             amountView;
    /**
     * Value of the "saveNO" extra; when non-empty it is filled in and looked up at startup.
     */
    private String               savedNo;
    /**
     * Result of the last successful lookup, or null; it is set back to null whenever the field
     * stops holding a valid number, so amounts from an old number can't be ordered for a new one.
     */
    private HFTopupInfo          topupInfo;
    private GridView             amountGrid;                    // 话费充值金额
    private AmountGridAdapter    amountAdapter;
    /** region info include,isp ,cityname province, 当前手机信息 **/
    private Map<String, String>  regionInfo;
    private TextView             saleAmountView;
    private TextView             priceView;
    private LinearLayout         protocolLayout;                // 协议书布局
    private LinearLayout         trafficAmountLayout;           // 流量金额布局

    private TextView             trafficRemark;                 // 流量充值提示

    private CheckBox             agreeCheckBox;
    private RadioGroup			 tabGroup;
    private ListView phoneList;
    protected HistoryPhoneAdapter adapter;
    
    /**
     * Indexed like consumeType (tab_1 is 0, tab_2 is 1), so consumeType must stay 0 or 1 for
     * tabs[consumeType] in findViews.
     */
    private ImageView[] indicators = new ImageView[2];
    private RadioButton[] tabs = new RadioButton[2];
    
    /**
     * 充值类型 0话费充值,1:流量充值
     **/
    private int                  consumeType = 0;

    /**
     * Must run before findViews adds the text watcher, because mobileInput is assigned here.
     * Tapping a history row copies its number into the field.
     */
    private void initPhoneList() {
        phoneList = (ListView) findViewById(R.id.save_phone_list);
        mobileInput = (AutoCompleteTextView) findViewById(R.id.mobile);
        
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				// The adapter is rebuilt on each focus gain so a number saved by a recent order
				// shows up without restarting the screen.
				if (hasFocus) {
					adapter = new HistoryPhoneAdapter(HFTopupActivity1.this,
							R.layout.item_phone, initPhoneNums());
					phoneList.setAdapter(adapter);
				}
			}
		});

        phoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Setting the text fires the text watcher, which starts queryPhone when the copied
                // number is valid.
                HistoryPhoneAdapter.ViewHolder holder = (HistoryPhoneAdapter.ViewHolder) view.getTag();
                mobileInput.setText(holder.phoneText.getText());
            }
        });
    }

    /**
     * Does nothing but show a toast when offline. Otherwise onTransaction fills regionInfo and
     * topupInfo, and onComplete shows the home region and the amounts for the current tab, or the
     * error message.
     */
    private void queryPhone(final String phone) {
        if (AppUtils.isNetworkConnected(this)) {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(getString(R.string.common_msg_label_waitting));
            loadingDialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
                @Override
                public void onComplete(LoadingDialog dialog, Throwable error) {
                    if (error == null) {
                        // Both parts must be present; if the locator returned null, regionInfo is
                        // the empty map made in onTransaction and "未知" is shown.
                        if (regionInfo.get("province") != null && regionInfo.get("isp") != null) {
                            homeAddressView.setText(regionInfo.get("province") + regionInfo.get("isp"));
                        } else {
                            homeAddressView.setText("未知");
                        }
                        // In phone mode Next also needs the agreement box checked. The traffic
                        // branch below enables it whenever amounts exist.
                        if (consumeType == 0) { // 普通充值
                            amountGrid.setVisibility(View.VISIBLE);
                            trafficAmountLayout.setVisibility(View.GONE);
                            if (topupInfo != null && topupInfo.amounts != null && topupInfo.amounts.size() > 0) {
                                nextButton.setEnabled(agreeCheckBox.isChecked());
                                initData(topupInfo.amounts);
                            } else {
                                nextButton.setEnabled(false);
                                amountView.setText(R.string.hf_viewtxt_notfound_amount);
                                saleAmountView.setText("");
                            }

                        } else if (consumeType == 1) { // 流量充值
                            amountGrid.setVisibility(View.GONE);
                            trafficAmountLayout.setVisibility(View.VISIBLE);
                            if (topupInfo != null && topupInfo.traffic_amounts != null && topupInfo.traffic_amounts.size() > 0) {
                                nextButton.setEnabled(true);
                                initData(topupInfo.traffic_amounts);
                            } else {
                                nextButton.setEnabled(false);
                                amountView.setText(R.string.hf_viewtxt_notfound_amount);
                                saleAmountView.setText("");
                            }
                        }
                    } else {
                        // Errors with exactly this message are not shown; any other error text is
                        // shown as a toast.
                        if (!"Can't create handler inside thread that has not called Looper.prepare()".equals(error.getMessage()))
                            ToastUtil.showToast(HFTopupActivity1.this, error.getMessage());
                    }
                }

                @Override
                public void onTransaction(LoadingDialog dialog) throws TKBException,JSONException {
                    AppUtils.buildPaipaiUrl(mobileInput.getText().toString());
                    // A fresh map per lookup, so region data from an earlier number never carries
                    // over to this one.
                    regionInfo = new HashMap<String, String>();
                    JSONObject local_info = PhoneLocator.queryIspInfo(mobileInput.getText().toString());
                    // No exception is raised on this path, so topupInfo keeps its previous value
                    // and only the toast reports the failure.
                    if (local_info == null) {
                        ToastUtil.showToast(HFTopupActivity1.this, getString(R.string.common_toast_error_net_connect));
                    } else {
                        try {
                            regionInfo.put("province", local_info.getString("province"));
                            regionInfo.put("isp", local_info.getString("isp"));
                            regionInfo.put("cityname", local_info.getString("cityname"));
                            topupInfo = manager.queryTopupInfo(phone,regionInfo);
                        } catch (Exception e) {
                            if (e instanceof TKBException) {
                                throw (TKBException)e;
                            }
                            throw new TKBException(getString(R.string.hf_toast_please_input_phone_error));
                        }

                    }
                }

                @Override
                public void onDismiss(LoadingDialog dialog) {

                }
            });
            loadingDialog.show();

        } else {
            ToastUtil.showToastResId(this, R.string.common_toast_net_content_fail);
        }
    }

    /**
     * On the first call from findViews topupInfo is normally still null, so the grid starts with a
     * null list. initData later replaces the adapter once amounts arrive.
     */
    private void initAmountGrid() {
        amountGrid = (GridView) findViewById(R.id.phone_amounts);
        trafficAmountLayout = (LinearLayout) findViewById(R.id.amounts);
        if (topupInfo != null) {
            amountAdapter = new AmountGridAdapter(topupInfo.amounts, this);
        } else {
            amountAdapter = new AmountGridAdapter(null, this);
        }
        amountGrid.setAdapter(amountAdapter);
        amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AmountGridAdapter.ViewHolder holder = (AmountGridAdapter.ViewHolder) view.getTag();
                // Without loaded info a grid tap works as a retry: it looks up a valid number or
                // asks for one.
                if (topupInfo != null) {
                    // A disabled price text marks an amount that can't be chosen, so taps on it
                    // are ignored.
                    if (holder.priceText.isEnabled()) {
                        amountGrid.setItemChecked(position, true);
                        amountAdapter.setSelectedIndex(position);
                        amountAdapter.notifyDataSetChanged();
                        // The tag is what the Next click orders, so the grid selection and the tag
                        // must stay in step.
                        if (amountAdapter.getSelectedItem() != null)
                            amountView.setTag(amountAdapter.getSelectedItem());
                    }
                } else {
                    if (AppUtils.isValidPhone(mobileInput.getText().toString().trim())) queryPhone(mobileInput.getText().toString().trim());
                    else {
                        ToastUtil.showToastResId(HFTopupActivity1.this, R.string.hf_toast_please_input_phone);
                    }
                }
            }
        });
    }

    @Override
    protected void findViews() {
        manager = new TopupManager(HFTopupActivity1.this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so the screen defaults to phone
                // credit.
                consumeType = bundle.getInt("consumeLabel");
            }
        }
        initAmountGrid();
        initPhoneList();
        protocolLayout = (LinearLayout) findViewById(R.id.protocol_layout);
        hfView = findViewById(R.id.hf_view);
        trafficRemark = (TextView) findViewById(R.id.traffic_remark);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree);
        Intent intent2 = getIntent();
        if (intent2 != null) {
            savedNo = intent2.getStringExtra("saveNO");
        }
        // 手机号码
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Three cases: at 11 or more characters the suggestion list is emptied. From 1 to
            	// 10 characters the saved numbers containing the text are listed, so "138" keeps
            	// "13800001111". When empty, all saved numbers are listed and hfView is shown
            	// again.
            	if (s.length() >= 11) {
            		 adapter = new HistoryPhoneAdapter(HFTopupActivity1.this,
     					R.layout.item_phone, null);
            		 hfView.setVisibility(View.GONE);
            	}
            	else if (s.length() > 0) {
            		String str = s.toString();
            		// This local list hides the ListView field only inside this block; setAdapter
            		// below still uses the field.
            		List<String> phoneList = new ArrayList<String>();
            		phoneList.clear();
            		List<String> phoneNums = initPhoneNums();
            		for (String phone : phoneNums) {
            			if (phone.contains(str)) {
            				phoneList.add(phone);
            			}
            		}
            		adapter = new HistoryPhoneAdapter(HFTopupActivity1.this,
   					R.layout.item_phone, phoneList);
            		homeAddressView.setText(null);
            		hfView.setVisibility(View.GONE);
            	}
            	else if (s.length() <= 0) {
            		adapter = new HistoryPhoneAdapter(HFTopupActivity1.this,
      					R.layout.item_phone, initPhoneNums());
            		hfView.setVisibility(View.VISIBLE);
            	}
            	
            	phoneList.setAdapter(adapter);
            	
            	// Keeps the cursor at the end after each edit, including text set by code.
            	mobileInput.setSelection(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a number accepted by AppUtils.isValidPhone is looked up. Anything else
                // drops the loaded info and disables Next.
                if (AppUtils.isValidPhone(s.toString())) {
                    queryPhone(s.toString());
                } else {
                    topupInfo = null;
                    nextButton.setEnabled(false);
                }
            }
        });
        homeAddressView = (TextView) findViewById(R.id.home_address);
        amountView = (TextView) findViewById(R.id.amount);
        priceView = (TextView) findViewById(R.id.shoujia);
        saleAmountView = (TextView) findViewById(R.id.sale_amount);
        nextButton = findViewById(R.id.next);
        // setText already fires the watcher, which looks up a valid number. queryPhone is then
        // called again here whether or not the number is valid.
        if (!"".equals(savedNo) && savedNo != null) {
            mobileInput.setText(savedNo);
            queryPhone(savedNo);
        }

        findViewById(R.id.protocol).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HFTopupActivity1.this, WebBaseActivity.class);
                intent.putExtra("URL", WebUrls.agreementUrl);
                startActivity(intent);
            }
        });
        agreeCheckBox.setOnCheckedChangeListener(this);

        // Placeholder amounts shown before any lookup; initData or a lookup failure overwrites
        // them.
        if (consumeType == 0) {
            setTitleInfo(getString(R.string.hf_item_hfcz), false);
            amountView.setText("100" + "元");
            amountGrid.setVisibility(View.VISIBLE);
            trafficAmountLayout.setVisibility(View.GONE);
        }
        if (consumeType == 1) {
            // 流量
            setTitleInfo(getString(R.string.ll_item_llcz), false);
            amountView.setText("100" + "M");
            amountGrid.setVisibility(View.GONE);
            trafficAmountLayout.setVisibility(View.VISIBLE);
        }
        
      //初始化indicator
        indicators[0] = (ImageView) findViewById(R.id.indicator_1);
    	indicators[1] = (ImageView) findViewById(R.id.indicator_2);
    	tabGroup = (RadioGroup) findViewById(R.id.group);
    	tabGroup.setOnCheckedChangeListener(this);
    	
    	//初始化Tab
    	tabs[0] = (RadioButton) findViewById(R.id.tab_1);
    	tabs[1] = (RadioButton) findViewById(R.id.tab_2);
    	tabs[0].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    	tabs[1].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    	// Checking the tab makes the RadioGroup listener apply that tab's title, visibility and
    	// indicator, as long as the checked state actually changes.
    	tabs[consumeType].setChecked(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hf_topup1;
    }

    /**
     * Sets the default item. In traffic mode it takes the first item with trafficNum 100. If none
     * is found, the last pass picks index size/2-1, or 0 for a single item: with 5 items 5/2-1
     * gives index 1.
     */
    public void initData(List<HFTopupAmountItem> data) {
        if (data == null || data.size() == 0) {
            // An empty or null list disables Next and shows the no-amount text, so callers may
            // pass a list without checking it.
            if (nextButton != null) nextButton.setEnabled(false);
            amountView.setText(R.string.hf_viewtxt_notfound_amount);
            saleAmountView.setText("");
            return;
        } else
            for (int i = 0; i < data.size(); i++) {
                selectedItem = data.get(i);
                if (selectedItem.trafficNum == 100 && consumeType == 1) {
                    selectedItem = data.get(i);
                    break;
                }
                if (i == data.size() - 1) {
                    selectedItem = data.get(data.size() / 2 > 0 ? (data.size() / 2 - 1) : 0);
                }
            }

        // Phone mode builds the grid from topupInfo.amounts, not from the argument, and tags
        // amountView with the adapter's own selection.
        if (consumeType == 0) {
            if (topupInfo != null) {
                amountAdapter = new AmountGridAdapter(topupInfo.amounts, this);
            } else {
                amountAdapter = new AmountGridAdapter(null, this);
            }
            amountGrid.setAdapter(amountAdapter);
            amountView.setTag(amountAdapter.getSelectedItem());
        } else {
            // Traffic mode shows selectedItem directly. saleAmount is divided by 100 and shown
            // with two decimals, so 1500 appears as 15.00.
            amountView.setText(getString(R.string.ll_viewtxt_label_traffic_amount, selectedItem.trafficNum + ""));
            priceView.setText(getString(R.string.ll_shoujia));
            saleAmountView.setText(getString(R.string.ll_viewtxt_label_traffic_sale_amount, AppUtils.formatTwoDecimals((float) selectedItem.saleAmount / 100)));
            amountView.setTag(selectedItem);
        }
    }
    
    
    /** 初始化手机号码信息，用于自动填充手机号 **/
    public List<String> initPhoneNums() {
        // Puts the account uid first when it is a valid number, then the stored numbers in key
        // order. Invalid entries are skipped, and a JSON error is printed while the list keeps
        // what it gathered so far.
        List<String> phoneNums = new ArrayList<String>();
        String uid = new UserPreference(this).getUid();
        if (AppUtils.isValidPhone(uid)){
        	phoneNums.add(uid);
        }
        UserPreference spf = new UserPreference(this);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(spf.getStringData(PREFERENCE_PHONENUM, "{}"));
            if (jsonObject != null && jsonObject.length() > 0) {
                for (int i = 0; i < jsonObject.length(); i++) {
                    // Keys are read as "0" up to length-1, so they must be consecutive. A gap
                    // makes getString throw, and the remaining entries are dropped.
                    String phoneNum = jsonObject.getString(i + "");
                    if (AppUtils.isValidPhone(phoneNum))
                        phoneNums.add(phoneNum);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phoneNums;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 取得所选联系人的手机号
                    List<String> contactPhones = AppUtils.getContactPhones(HFTopupActivity1.this, data.getData());
                    if (contactPhones.size() == 1) {
                        amountView.setText("");
                        saleAmountView.setText("");
                        mobileInput.setText(contactPhones.get(0));
                    } else if (contactPhones.size() > 1) {
                        new AlertDialog.Builder(this).setItems(contactPhones.toArray(new String[] {}), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                amountView.setText("");
                                saleAmountView.setText("");
                                mobileInput.setText(contactPhones.get(which));

                            }
                        }).setTitle(R.string.hf_viewtxt_label_choose_mobile).show();
                    }
                    break;
            }
        }
    }

    /**
     * Worked case: on the traffic tab with an empty traffic_amounts, checking the box still leaves
     * Next disabled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Next is enabled only while the agreement box is checked and amounts for the current tab are loaded.
        List<HFTopupAmountItem> list = topupInfo == null ? null : (consumeType == 0 ? topupInfo.amounts : topupInfo.traffic_amounts);
        nextButton.setEnabled(isChecked && list != null && list.size() > 0);
    }
    
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		indicators[0].setVisibility(View.INVISIBLE);
		indicators[1].setVisibility(View.INVISIBLE);
		switch (checkedId) {
		case R.id.tab_1:
			amountGrid.setVisibility(View.VISIBLE);
	 		trafficAmountLayout.setVisibility(View.GONE);
	 		consumeType = 0;
	 		trafficRemark.setVisibility(View.GONE);
	 		setTitleInfo(getString(R.string.hf_item_hfcz), false);
	 		// Checking the box may fire the box listener. Next is then enabled whenever info is
	 		// loaded, and initData disables it again if this tab's list is empty.
	 		agreeCheckBox.setChecked(true);
	 		if (topupInfo != null && nextButton != null) {
	 			nextButton.setEnabled(true);
	 		}
	 		indicators[0].setVisibility(View.VISIBLE);
	 		if (topupInfo != null) {
	 			initData(topupInfo.amounts);
	 		}
			break;
		case R.id.tab_2:
			consumeType = 1;
	 		amountGrid.setVisibility(View.GONE);
	 		trafficAmountLayout.setVisibility(View.VISIBLE);
	 		if (topupInfo != null && nextButton != null) {
	 			nextButton.setEnabled(true);
	 		}
	 		// Only this branch changes the protocol layout's visibility.
	 		protocolLayout.setVisibility(View.GONE);
	 		trafficRemark.setVisibility(View.VISIBLE);
	 		indicators[1].setVisibility(View.VISIBLE);
	 		setTitleInfo(getString(R.string.ll_item_llcz), false);
	 		if (topupInfo != null) {
	 			initData(topupInfo.traffic_amounts);
	 		} else {
	 			amountView.setText("100" + "M");
	 		}
			break;

		default:
			break;
		}
	}

    /**
     * Handles three ids: Next creates the order, contacts opens the picker, and the amount field
     * opens a chooser for the current tab.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:// 充值
                // The item chosen through the grid, the amount chooser or initData; the order and
                // the trade amount are built from it.
                final HFTopupAmountItem item = (HFTopupAmountItem) amountView.getTag();
                LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.setMessage(getString(R.string.common_msg_label_waitting));
                loadingDialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
                    // Carries the created order from onTransaction to onComplete. It stays null
                    // when the locator fails, and onComplete then returns without navigating.
                    ConsumeOrderInfo order;

                    @Override
                    public void onComplete(LoadingDialog dialog, Throwable error) {
                        if (error == null) {
                            if (order == null) return;
                            Intent intent = new Intent();
                            intent.setClass(HFTopupActivity1.this, ConsumeModeSelectActivity.class);
                            intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", order.seqNo);
                            // Both modes pass the sale price as the trade amount and differ only
                            // in the label value.
                            if (consumeType == 0) { // 充值
                                intent.putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", item.saleAmount); // 话费充值传售价
                                intent.putExtra("com.sollanex.consume.label", 1);// 判断支付类型：
                            } else {
                                intent.putExtra("com.sollanex.consume.label", 5);
                                intent.putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", item.saleAmount); // 流量充值传售价
                            }
                            intent.putExtra("bankLists", order.pay_plug_in_info.toString());
                            // time_out must be a decimal integer string, otherwise
                            // Integer.parseInt throws NumberFormatException.
                            intent.putExtra("com.sollanex.tkb.EXTRA_COUNT_DOWN", Integer.parseInt(order.time_out));
                            if (order.GOODS_INFO != null)
                                intent.putExtra("goods", order.GOODS_INFO.toString());
                            if (order.GOODS_FLAG != null)
                                intent.putExtra("GOODS_FLAG", order.GOODS_FLAG);
                            intent.putExtra("consumeLabel", "0");
                            startActivityForResult(intent, 0);
                        } else {
                            ToastUtil.showToast(HFTopupActivity1.this, error.getMessage());
                        }
                    }

                    @Override
                    public void onTransaction(LoadingDialog dialog) throws TKBException,JSONException {
                        String mobile = mobileInput.getText().toString();
                        // The region is looked up again for the number being ordered instead of
                        // reusing the one from queryPhone.
                        regionInfo = new HashMap<String, String>();
                        JSONObject local_info = PhoneLocator.queryIspInfo(mobile);
                        if (local_info == null) {
                            ToastUtil.showToast(HFTopupActivity1.this, getString(R.string.common_toast_error_net_connect));
                        } else {
                            regionInfo.put("province", local_info.getString("province"));
                            regionInfo.put("isp", local_info.getString("isp"));
                            regionInfo.put("cityname", local_info.getString("cityname"));
                            order = manager.createTopupOrder(mobile, item, regionInfo, consumeType);
                            manager.markUnread(getString(R.string.common_item_my_records));
                            try {
                                // 存请手机号-本地存储
                                UserPreference spf = new UserPreference(HFTopupActivity1.this);
                                JSONObject jsonObject = new JSONObject(spf.getStringData(PREFERENCE_PHONENUM, "{}"));
                                String phoneNum = mobile;
                                // The account's own number is never stored, since initPhoneNums
                                // already lists the uid. Example: {"0":"A","1":"B"} ordering C
                                // gives {"0":"C","1":"A"}, so B is dropped. An empty object gives
                                // {"0":"C"}, and ordering A again changes nothing.
                                if (!spf.getUid().equals(phoneNum))
                                    if (jsonObject != null && jsonObject.length() > 0) {
                                        if (!jsonObject.get("0").equals(phoneNum)) {
                                            jsonObject.put("1", jsonObject.get("0"));
                                            jsonObject.put("0", phoneNum);
                                            spf.saveStringData(PREFERENCE_PHONENUM, jsonObject.toString());
                                        }
                                    } else {
                                        jsonObject.put("0", phoneNum);
                                        spf.saveStringData(PREFERENCE_PHONENUM, jsonObject.toString());
                                    }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onDismiss(LoadingDialog dialog) {

                    }
                });

                loadingDialog.show();
                break;
            case R.id.contacts:
                // Result arrives in onActivityResult with request code 1.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("vnd.android.cursor.dir/contact");
                startActivityForResult(intent, 1);
                break;
            case R.id.amounts:
                // No info loaded prompts for a number. The chooser opens only when the list for
                // the current tab is non-empty, otherwise the tap does nothing.
                if (topupInfo == null) {
                    ToastUtil.showToastResId(HFTopupActivity1.this, R.string.hf_toast_please_input_phone);
                } else if (!(consumeType == 0 && (topupInfo.amounts == null || topupInfo.amounts.size() == 0) || (consumeType == 1 && (topupInfo.traffic_amounts == null || topupInfo.traffic_amounts.size() == 0)))) {
                    final CommonDialog dialog = new CommonDialog(this);
                    dialog.setTitle(R.string.ll_dialog_title_please_select_tc);
                    View infoView = LayoutInflater.from(HFTopupActivity1.this).inflate(R.layout.customdialog_item, null);
                    ListView lv = (ListView) infoView.findViewById(R.id.lv_cus_dialog);
                    lv.setDivider(new ColorDrawable(AppUtils.getColorCompat(this, R.color.color_app_default_bg)));
                    lv.setDividerHeight(DensityUtils.dip2px(this, 1));
                    if (consumeType == 0) {
                        TopupAmountAdapter amountAdapter = new TopupAmountAdapter(HFTopupActivity1.this, R.layout.item_bank, topupInfo.amounts, (HFTopupAmountItem) amountView.getTag(), consumeType);
                        lv.setAdapter(amountAdapter);
                    } else {
                        TopupAmountAdapter amountAdapter = new TopupAmountAdapter(HFTopupActivity1.this, R.layout.item_bank, topupInfo.traffic_amounts, (HFTopupAmountItem) amountView.getTag(), consumeType);
                        lv.setAdapter(amountAdapter);
                    }

                    dialog.setInfoView(infoView);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Reads the item from the adapter, updates the texts for the current
                            // mode and replaces the tag that Next will order.
                            HFTopupAmountItem item = (HFTopupAmountItem) parent.getItemAtPosition(position);
                            if (consumeType == 0) {
                                // Both amounts are divided by 100 and shown with two decimals.
                                amountView.setText(getString(R.string.common_viewtxt_label_amount, AppUtils.formatTwoDecimals((float) item.realAmount / 100)));
                                saleAmountView.setText(getString(R.string.hf_viewtxt_label_sale_amount, AppUtils.formatTwoDecimals((float) item.saleAmount / 100)));
                            } else {
                                amountView.setText(getString(R.string.ll_viewtxt_label_traffic_amount, item.trafficNum + ""));
                                priceView.setText(getString(R.string.ll_shoujia));
                                saleAmountView.setText(getString(R.string.ll_viewtxt_label_traffic_sale_amount, AppUtils.formatTwoDecimals((float) item.saleAmount / 100)));
                            }
                            amountView.setTag(item);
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
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press opens HomeActivity and finishes this screen, returning true so the
        // default back handling is skipped. Repeated key events and other keys go to the
        // superclass.
        boolean flag = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {// 重写返回键事件
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    /**
     * 话费金额选择适配器
     */
    class TopupAmountAdapter extends BaseAdapter{
		private Context context;
		
		private LayoutInflater inflater;
		
		/**
		 * getCount calls size(), so the list must not be null; the caller builds this adapter only
		 * after checking that the list is non-empty.
		 */
		private List<HFTopupAmountItem> items;
		/**
		 * Matched by realAmount and saleAmount, not by identity, so an equal copy of an item also
		 * counts as selected.
		 */
		private HFTopupAmountItem selectedItem;
		
		/**
		 * Any value other than 0 or 1 leaves the row text empty.
		 */
		private int displayMode = 0;     // 0显示话费，1显示流量，用于页面展示的不同
		
		private int layoutRes;
		
		public TopupAmountAdapter(Context context, int layoutRes, List<HFTopupAmountItem> items, HFTopupAmountItem selectedItem, int displayMode) {
			this.layoutRes = layoutRes;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
			this.selectedItem = selectedItem;
			this.displayMode = displayMode;
		}
		
		public HFTopupAmountItem getItemAt(int index) {
            return items.get(index);
		}

		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int pos) {
			return getItemAt(pos);
		}
		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row gets its holder stored as its tag, and a recycled row
			// reads it back.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
	            convertView = inflater.inflate(layoutRes, null);
	            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		        holder.text = (TextView) convertView.findViewById(R.id.text);
		        holder.text.setTextColor(AppUtils.getColorCompat(context, R.color.color_common_txt));
		        holder.text.setTextSize(15);
		        holder.text.setSingleLine();
		        holder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon);
		        convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			HFTopupAmountItem item = getItemAt(pos);
			// 选中
			if (selectedItem != null && selectedItem.realAmount == item.realAmount && selectedItem.saleAmount == item.saleAmount) {
				// Both branches hide the right icon, so the current selection is shown only by its
				// darker text colour.
				holder.rightIcon.setVisibility(View.GONE);
				holder.text.setTextColor(AppUtils.getColorCompat(context, R.color.color_common_txt));
			} else {
				// 正常显示
				holder.rightIcon.setVisibility(View.GONE);
				holder.text.setTextColor(AppUtils.getColorCompat(context, R.color.color_txt_666666));
			}
			
			StringBuffer text = new StringBuffer();
			// Phone rows read as amount followed by the sale price in brackets. Traffic rows fill
			// the traffic-info format with trafficNum and the price divided by 100.
			if (displayMode == 0) {
				text.append(HFTopupActivity1.this.getString(R.string.common_viewtxt_label_amount, AppUtils.formatTwoDecimals((float) item.realAmount / 100))).
	        	     append("(").
	        	     append(HFTopupActivity1.this.getString(R.string.hf_viewtxt_label_sale_amount, AppUtils.formatTwoDecimals((float) item.saleAmount / 100))).
	                 append(")");
			} else if (displayMode == 1) {
				text.append(String.format(HFTopupActivity1.this.getString(R.string.ll_viewtxt_label_traffic_info), "" + item.trafficNum, AppUtils.formatTwoDecimals((float) item.saleAmount / 100)));
			}
            holder.text.setText(text.toString());
            
	        return convertView;
		}
		
		class ViewHolder {
	        ImageView icon;
	        TextView text;
	        ImageView rightIcon;
	    }
	}
    
	/**
	 * Overrides the BaseActivity hook to return false for this screen.
	 */
	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}
}
