/*
 * Shows a transit card that has been read, lets the user pick a topup amount, and places a topup
 * order, then moves the hosting GJKTopupActivity to later pages with setCurrentItem. Card data
 * comes from fragment arguments or from setData, which reads an NFC tag or a Bluetooth reader.
 * Results reach the UI through a Handler whose message codes either show the card, return to the
 * first page, show an error, or ask the user to hold the card still. Amounts come from a per-city,
 * per-day cache in UserPreference, then from tradeManager.loadCityAmounts, then from a fixed
 * default list. A checkbox gates the confirm button, and findViews must run first because it
 * creates the preferences, the manager, the handler and every view.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.card.CityCardRegistry;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.GjkTopupManager;
import com.sollanex.tkb.manager.OrderManager;
import com.sollanex.tkb.model.CityCardInfo;
import com.sollanex.tkb.model.GJCZOrderInfo;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.model.TradeList;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.ui.comp.LoadingDialog.TransactionCallback;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class GJKTopup2Fragment extends GJKTopupFragment implements OnClickListener {
    /**
     * Copy of the "GJKStatus" preference, read in findViews; when true, loadTradeStatus skips the
     * remote query and the checkbox starts checked.
     */
    private boolean gjkStatusFlag;
    private GjkTopupManager tradeManager;
    private TextView nameText;
    private TextView cardNoText;
    private TextView balanceText;
    private TextView  creditsText;
    private CheckBox seeTextBox;
    private GridView amountGrid;
    private AmountAdapter amountAdapter;
    private Button confirmButton;
    /**
     * Card being shown; set from arguments or from readTradeInfo in setData, and later given
     * tradeAmount and seqNO before it is passed to the order page.
     */
    private TradeInfo tradeInfo;
    /**
     * When non-empty (from arguments or onActivityResult), onClick skips creating an order and
     * goes straight to page 2 with this number.
     */
    private String seqNo;
    /**
     * cardNoLabel and balanceLabel are String.format patterns taking one argument; all four labels
     * are loaded in findViews.
     */
    private String cardNoLabel;
    private String balanceLabel;
    private String notTopupLabel;
    private String topupLabel;
    private List<String> amountList;
    private Handler handler;
    /**
     * Chosen amount in cents, taken by onClick from getSelectedAmount and reused by
     * onActivityResult.
     */
    private int tradeAmount;
    /**
     * True until a card has been shown; onResume asks the activity to read again while it holds,
     * and setData's error path uses it to choose between returning to page 0 and showing the
     * hold-still prompt.
     */
    private boolean waitingForCard = true;
    /**
     * Set only by showTradeInfo; every later enabling of the confirm button uses this value, so a
     * card that cannot be topped up keeps the button off even when the checkbox is checked.
     */
    private boolean topupEnabled = true;
    private LinearLayout bottomLayout;
    private TextView chooseAmountText;
    private GJKTopupActivity topupActivity;
    private ScrollView infoScrollView;
    /**
     * Filled during the loadTradeStatus dialog's transaction and read in its onComplete.
     */
    List<TradeList> tradeList;
    UserPreference preferences;

    /**
     * Runs only when the device is online, the user is logged in and no earlier success was
     * stored. It queries past trades of one fixed type and, on the first one with SUCCESS status,
     * stores GJKStatus and checks the checkbox. The checkbox listener then enables confirm
     * according to topupEnabled.
     */
    private void loadTradeStatus() {
        boolean isLogin = preferences.isLogin();
        if (! AppUtils.isNetworkConnected(getActivity()) || ! isLogin) {
            return ;
        }

        if(gjkStatusFlag){
            return ;
        }

        // Final so the anonymous callback can use it inside onTransaction.
        final OrderManager orderManager = new OrderManager(getActivity(), getHelper());
        new LoadingDialog(getActivity()).setTransactionCallback(new TransactionCallback() {

            @Override
            public void onTransaction(LoadingDialog dialog) throws TKBException {
                tradeList = orderManager.queryTradesOfType1("100231", 0);
            }

            @Override
            public void onDismiss(LoadingDialog dialog) {
            }

            @Override
            public void onComplete(LoadingDialog dialog, Throwable e) {

                // 有成功的交易记录则记住状态并勾选
                if (tradeList != null && tradeList.size() > 0) {
                    for (int i = 0; i < tradeList.size(); i++) {
                        TradeList trade = tradeList.get(i);
                        if(trade.tradeStatus == OrderManager.TradeStatus.SUCCESS){
                            preferences.savrBooleanData("GJKStatus", true);
                            seeTextBox.setChecked(true);

                            return;
                        }
                    }
                }
            }
        }).show();
    }

    /**
     * 获取选中的充值金额
     */
    private int getSelectedAmount() {
        // Turns the selected amount, a yuan string, into integer cents with rounding, e.g.
        // "100.00" gives 10000 and "0.1" gives 10.000000000000002, which rounds to 10; returns 0
        // while no adapter exists.
        int selectedAmount = 0;
        if(amountAdapter != null) {
            int index = amountAdapter.findSelectedIndex();
            selectedAmount = (int) Math.round(Double.parseDouble(amountAdapter.getItem(index)) * 100);
        }
        return selectedAmount;
    }


    /**
     * The cached list is used only when the checkbox is already checked; otherwise amounts are
     * fetched behind a waiting dialog, falling back to getDefaultAmount on an error or an empty
     * result.
     */
    private void loadAmounts() {
        List<String> list = getAmount();
        if(list != null && list.size() > 0 && seeTextBox.isChecked()){
            // Button state follows topupEnabled, so a non-rechargeable card stays disabled here.
            confirmButton.setEnabled(topupEnabled);
            amountAdapter = new AmountAdapter(GJKTopup2Fragment.this.getActivity(), list);
            amountGrid.setAdapter(amountAdapter);
            String name = AppUtils.getCardTypeMsg(tradeInfo);
            if(name != null) {
                // Name becomes the registry card name plus the card type in parentheses, e.g.
                // "Name(type)".
                nameText.setText(CityCardRegistry.getCardName(tradeInfo) + "(" + name + ")");
            }
        }else if(getActivity() != null){
            LoadingDialog dlg = new LoadingDialog(getActivity());
            dlg.setMessage(getString(R.string.common_msg_label_waitting));
            dlg.setTransactionCallback(new TransactionCallback() {

                @Override
                public void onTransaction(LoadingDialog dialog) {
                    // Confirm stays off while amounts load; onComplete sets its final state.
                    confirmButton.setEnabled(false);
                    amountList = tradeManager.loadCityAmounts(tradeInfo);

                }

                @Override
                public void onComplete(LoadingDialog dialog, Throwable e) {
                    // On a failed fetch the error text is shown and the grid falls back to the
                    // default amounts.
                    if(e != null){
                        ToastUtil.showToast(GJKTopup2Fragment.this.getActivity(), e.getMessage());
                        confirmButton.setEnabled(topupEnabled);
                        amountAdapter = new AmountAdapter(GJKTopup2Fragment.this.getActivity(), getDefaultAmount());
                        amountGrid.setAdapter(amountAdapter);
                    }else{
                        // A null or empty remote list is treated the same as a failure and
                        // replaced by the defaults.
                        if(amountList == null || amountList.size() == 0){
                            amountList = getDefaultAmount();
                        }
                        confirmButton.setEnabled(topupEnabled);
                        amountAdapter = new AmountAdapter(GJKTopup2Fragment.this.getActivity(), amountList);
                        amountGrid.setAdapter(amountAdapter);
                    }
                    chooseAmountText.setVisibility(topupEnabled ? View.VISIBLE : View.GONE);
                    String name = AppUtils.getCardTypeMsg(tradeInfo);
                    if(name != null) {
                        nameText.setText(CityCardRegistry.getCardName(tradeInfo) + "(" + name + ")");
                    }
                    // Last word on the button: unchecked means disabled, whatever was set above.
                    if(seeTextBox.isChecked()){
                        confirmButton.setEnabled(topupEnabled);
                    }else{
                        confirmButton.setEnabled(false);
                    }
                }

                @Override
                public void onDismiss(LoadingDialog dialog) {
                }
            }).show();
        }
    }

    @Override
    protected void BlueToothDisConnect() {
    }

    @Override
    protected void Connected() {
    }

    /**
     * Renders the card in its normal layout, undoing the centred orange prompt styles set by
     * handler messages 0 and 3. It also decides topupEnabled from the registry and the card's
     * recharge support.
     */
    void showTradeInfo() {
        nameText.setText(tradeInfo.name);
        String name = AppUtils.getCardTypeMsg(tradeInfo);
        if(name != null) {
            nameText.setText(tradeInfo.name + "(" + name + ")");
        }

        creditsText.setVisibility(View.GONE);
        // creditsNum is in cents, e.g. 2550 shows as an overdraft of 25.50 yuan; zero or less
        // keeps the line hidden.
        if(tradeInfo.creditsNum > 0){
            creditsText.setText("透支:" + AppUtils.formatTwoDecimals((float)tradeInfo.creditsNum / 100) + "元");
            creditsText.setVisibility(View.VISIBLE);
        }

        cardNoText.setText(String.format(cardNoLabel, tradeInfo.cardPrintNo));
        // Balance is stored in cents, so 12345 displays as 123.45.
        balanceText.setText(String.format(balanceLabel,
                AppUtils.formatTwoDecimals((float) tradeInfo.tradeBeforeBalance / 100)));

        cardNoText.setVisibility(View.VISIBLE);
        // Gravity, colour and sizes are reset because the prompt and error messages change all
        // three.
        balanceText.setGravity(Gravity.LEFT);
        cardNoText.setGravity(Gravity.RIGHT);
        nameText.setGravity(Gravity.LEFT);

        balanceText.setTextColor(Color.BLACK);
        cardNoText.setTextColor(Color.BLACK);
        nameText.setTextColor(Color.BLACK);
        balanceText.setTextSize(24.0f);
        nameText.setTextSize(14.0f);
        infoScrollView.setVisibility(View.VISIBLE);

        // A card disabled in CityCardRegistry, or one without recharge support, gets a disabled
        // button with the not-topup label, a hidden grid, and topupEnabled set to false.
        if (!CityCardRegistry.isEnable(tradeInfo) || !tradeInfo.supRechange) {
            confirmButton.setEnabled(false);
            confirmButton.setText(notTopupLabel);
            chooseAmountText.setVisibility(View.GONE);
            amountGrid.setVisibility(View.GONE);
            topupEnabled = false;
        } else {
            confirmButton.setEnabled(true);
            bottomLayout.setVisibility(View.VISIBLE);
            confirmButton.setText(topupLabel);
            chooseAmountText.setVisibility(View.VISIBLE);
            amountGrid.setVisibility(View.VISIBLE);
            topupEnabled = true;
        }
    }

    @Override
    protected void divConnect() {
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void findViews() {
        // Creates everything the other methods use. The order matters because the checkbox
        // listener and the handler refer to views that are assigned here.
        preferences = new UserPreference(getActivity());
        gjkStatusFlag = preferences.getBooleanData("GJKStatus", false);
        topupActivity = (GJKTopupActivity) getActivity();
        cardNoLabel = getString(R.string.gjk_label_cardno);
        balanceLabel = getString(R.string.gjk_label_balance);
        notTopupLabel = getString(R.string.gjk_label_not_topup);
        topupLabel = getString(R.string.gjk_label_topup);
        tradeManager = new GjkTopupManager(getActivity(), getHelper(), ((GJKTopupActivity)getActivity()).getbtHelper());
        chooseAmountText = (TextView) findViewById(R.id.choose_amount);
        nameText = (TextView) findViewById(R.id.name);
        cardNoText = (TextView) findViewById(R.id.cardno);
        balanceText = (TextView) findViewById(R.id.balance);
        amountGrid = (GridView) findViewById(R.id.amounts);
        creditsText = (TextView) findViewById(R.id.creditsnum);
        seeTextBox = (CheckBox) findViewById(R.id.see_text);
        infoScrollView = (ScrollView) findViewById(R.id.info_scroll_view);
        // Set before the listener is attached, so no callback fires while confirmButton is still
        // null.
        seeTextBox.setChecked(gjkStatusFlag);
        seeTextBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    confirmButton.setEnabled(topupEnabled);
                }else{
                    confirmButton.setEnabled(false);
                }
            }
        });
        amountGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps before amounts load are ignored, since the adapter does not exist yet.
                if(amountAdapter != null) {
                    amountAdapter.select(position);
                    amountAdapter.notifyDataSetChanged();
                }

            }
        });
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);

        // A card in EXTRA_DATA is shown at once and ends the wait. A present but null card closes
        // the activity, and with no card an EXTRA_SEQ_NO is kept for onClick.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("com.sollanex.tkb.EXTRA_DATA")) {
            tradeInfo = getArguments().getParcelable("com.sollanex.tkb.EXTRA_DATA");
            if (tradeInfo != null) {
                showTradeInfo();
                if (CityCardRegistry.isEnable(tradeInfo)) {
                    loadAmounts();
                }
                waitingForCard = false;
            } else {
                getActivity().finish();
            }
        } else if (bundle != null
                && bundle.containsKey("com.sollanex.tkb.EXTRA_SEQ_NO")) {
            seqNo = bundle.getString("com.sollanex.tkb.EXTRA_SEQ_NO");
        }
        // Code 1 shows the read card, 2 returns the activity to its first page, 3 shows an error
        // text, and any other code shows the prompt to keep the card still.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    showTradeInfo();
                    // Amounts are fetched only for cards the registry enables.
                    if (CityCardRegistry.isEnable(tradeInfo)) {
                        loadAmounts();

                    }
                    waitingForCard = false;
                } else if (message.what == 2){
                    // Sends the activity back to page 0 and tells it that reading is over.
                    if(topupActivity != null){
                        topupActivity.setCurrentItem(0);
                        topupActivity.isReadOver();
                    }

                } else if (message.what == 3) {
                    // Error view: the message text replaces the name in orange, and card details
                    // and the confirm button are hidden or disabled.
                    if(message.obj != null){
                        nameText.setText(message.obj.toString());
                        nameText.setGravity(Gravity.CENTER);
                        nameText.setTextColor(Color.parseColor("#fd710f"));
                        balanceText.setText("");
                        balanceText.setTextSize(14.0f);
                        nameText.setTextSize(24.0f);
                        cardNoText.setVisibility(View.GONE);
                        creditsText.setVisibility(View.GONE);
                        confirmButton.setEnabled(false);
                        infoScrollView.setVisibility(View.GONE);
                    }
                } else {
                    // The prompt says "do not move the card", followed by a hint to hold it
                    // against the phone's back cover when label is 1 (the NFC path in setData), or
                    // against the Bluetooth reader otherwise.
                    confirmButton.setEnabled(false);
                    if(message.obj != null){
                        nameText.setText("请勿移动卡片");
                        nameText.setGravity(Gravity.CENTER);
                        balanceText.setGravity(Gravity.CENTER);
                        balanceText.setTextSize(14.0f);
                        nameText.setTextSize(24.0f);
                        nameText.setTextColor(Color.parseColor("#fd710f"));
                        creditsText.setVisibility(View.GONE);
                        if(label == 1){
                            balanceText.setText("并贴紧、贴稳于手机后盖");
                        }else{
                            balanceText.setText("并贴紧、贴稳于蓝牙读卡器");
                        }

                        cardNoText.setVisibility(View.GONE);
                        infoScrollView.setVisibility(View.GONE);
                    }
                    // The same prompt is also shown whenever no card has been read yet, even with
                    // no message text.
                    if(tradeInfo == null){
                        nameText.setText("请勿移动卡片");
                        nameText.setGravity(Gravity.CENTER);
                        balanceText.setGravity(Gravity.CENTER);
                        balanceText.setTextSize(14.0f);
                        nameText.setTextSize(24.0f);
                        nameText.setTextColor(Color.parseColor("#fd710f"));
                        creditsText.setVisibility(View.GONE);
                        if(label == 1){
                            balanceText.setText("并贴紧、贴稳于手机后盖");
                        }else{
                            balanceText.setText("并贴紧、贴稳于蓝牙读卡器");
                        }

                        cardNoText.setVisibility(View.GONE);
                        infoScrollView.setVisibility(View.GONE);
                    }

                }
            }
        };

        // Runs last so that its completion can safely check the box and touch the confirm button.
        loadTradeStatus();
    }

    @Override
    protected void finish() {
        getActivity().finish();
    }

    /**
     * Reads the amounts cached for the card's city code (CSDM) and, when a cached name exists,
     * writes it into the matching CityCardRegistry entry. Needs tradeInfo and its card15File to be
     * set.
     */
    public List<String> getAmount(){
        List<String> list = new ArrayList<>();
        try {
            JSONObject cachedAmounts = null;
            JSONArray todayAmounts = null;
            String data = preferences.getStringData("GJKAmounts" + tradeInfo.card15File.CSDM, null);
            String name = preferences.getStringData("GJKname" + tradeInfo.card15File.CSDM, null);
            if (!TextUtils.isEmpty(name)) {
                // Stops at the first registry entry whose city code matches; entries with a null
                // code are skipped.
                for (int i = 0; i < CityCardRegistry.cityCards.size(); i++) {
                    CityCardInfo cityCardInfo = CityCardRegistry.cityCards.get(i);
                    String cityCode = null;
                    if (cityCardInfo != null && cityCardInfo.getCityCode() != null) {
                        cityCode = cityCardInfo.getCityCode();
                    }
                    if (cityCode != null && cityCode.equals(tradeInfo.card15File.CSDM)) {
                        cityCardInfo.setCardName(name);
                        break;
                    }
                }
            }
            // The key is today's date string followed by the city code, so only today's entry in
            // the cached object is used and older days are ignored.
            String key = AppUtils.getCurrentDateString() + tradeInfo.card15File.CSDM;
            if (data != null){
                try {
                    cachedAmounts = new JSONObject(data);
                    // A bad or missing entry leaves todayAmounts null, which yields an empty list
                    // rather than an error.
                    todayAmounts = cachedAmounts.getJSONArray(key);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(todayAmounts != null && todayAmounts.length() > 0){
                for (int i = 0 ;i < todayAmounts.length(); i ++){
                    JSONObject jsonObject = todayAmounts.getJSONObject(i);
                    // Items without PAY_MONEY are skipped; a JSONException while reading an item
                    // ends the loop, and the amounts gathered so far are still returned.
                    if(jsonObject.has("PAY_MONEY")){
                        list.add(jsonObject.getString("PAY_MONEY"));
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Amounts are yuan strings; "100" is present, so AmountAdapter preselects the second item.
     */
    public List<String> getDefaultAmount(){
        List<String> list = new ArrayList<>();
        list.add("50");
        list.add("100");
        list.add("150");
        list.add("200");
        list.add("250");
        list.add("300");
        return list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gjk_topup2;
    }

    @Override
    protected void isFindingBlueTooth() {
    }

    @Override
    protected boolean isOperateCard() {
        // Mirrors TkbApplication.debugMode.
        return TkbApplication.debugMode;
    }

    @Override
    protected void isReadOver() {
    }

    @Override
    protected void isReadingCard() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored. On success, the order id and bank id from
        // the result, along with the kept amount and card number, go to page 3.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = new Bundle();
            seqNo = data
                    .getStringExtra("com.sollanex.tkb.EXTRA_SEQ_NO");
            bundle.putString("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
            bundle.putInt("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", tradeAmount);
            bundle.putString("com.sollanex.tkb.EXTRA_ORDER_ID", data.getStringExtra("com.sollanex.tkb.EXTRA_ORDER_ID"));
            bundle.putString("com.sollanex.tkb.EXTRA_BANK_ID", data.getStringExtra("com.sollanex.tkb.EXTRA_BANK_ID"));
            bundle.putString("com.sollanex.tkb.EXTRA_CARD_NO", tradeInfo.cardNo);
            ((GJKTopupActivity)getActivity()).setCurrentItem(3, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        // Checks the network first; the amount is captured before the dialog so both callbacks use
        // the same value.
        if(AppUtils.isNetworkConnected(getActivity())){
            tradeAmount = getSelectedAmount();
            // With no existing sequence number, a new order is created from the card's city code,
            // card number and balance.
            if (TextUtils.isEmpty(seqNo)) {
                LoadingDialog dialog = new LoadingDialog(getActivity());
                dialog.setMessage(getString(R.string.common_msg_label_waitting));
                dialog.setTransactionCallback(new TransactionCallback() {

                    GJCZOrderInfo orderInfo;

                    @Override
                    public void onTransaction(LoadingDialog dialog) throws TKBException {
                        // With no card, orderInfo stays null and onComplete shows the order-error
                        // toast.
                        if (tradeInfo != null) {
                            orderInfo = tradeManager.createTopupOrder(OrderManager.BusiCode.GJKCZ,
                                    tradeAmount, tradeInfo.card15File.CSDM,
                                    tradeInfo.cardNo,
                                    tradeInfo.tradeBeforeBalance + "", tradeInfo);
                        }
                    }

                    @Override
                    public void onComplete(LoadingDialog dialog, Throwable e) {
                        if (e != null) {
                            ToastUtil.showToast(GJKTopup2Fragment.this.getActivity(), e.getMessage());
                        } else if (orderInfo != null) {
                            // The records entry is marked unread before leaving the page, once
                            // the order exists.
                            tradeManager.markUnread(getString(R.string.common_item_my_records));
                            Bundle bundle = new Bundle();
                            // The card is given the amount and the new sequence number, then
                            // passed to page 2 together with whatever payment plug-in, goods and
                            // timeout data came back.
                            tradeInfo.tradeAmount = tradeAmount;
                            tradeInfo.seqNO = orderInfo.seqNo;
                            bundle.putParcelable("com.sollanex.tkb.EXTRA_DATA", tradeInfo);
                            if (orderInfo.PAY_PLUG_IN_INFO != null) {
                                bundle.putString("bankLists", orderInfo.PAY_PLUG_IN_INFO.toString());
                            }
                            if (orderInfo.GOODS_INFO != null) {
                                bundle.putString("goods", orderInfo.GOODS_INFO.toString());
                            }
                            if(orderInfo.TIME_OUT != null){
                                bundle.putString("com.sollanex.tkb.EXTRA_COUNT_DOWN", orderInfo.TIME_OUT);
                            }
                            // Disabled before leaving so the same page cannot place a second
                            // order.
                            confirmButton.setEnabled(false);
                            ((GJKTopupActivity)getActivity()).setCurrentItem(2, bundle);
                        } else {
                            ToastUtil.showToast(GJKTopup2Fragment.this.getActivity(), getString(R.string.gjk_label_place_an_order_error));
                        }
                    }

                    @Override
                    public void onDismiss(LoadingDialog dialog) {
                    }
                }).show();
            } else {
                // An existing sequence number reuses that order; only it and the amount are passed
                // on.
                Bundle bundle = new Bundle();
                bundle.putString("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
                bundle.putInt("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", tradeAmount);
                ((GJKTopupActivity)getActivity()).setCurrentItem(2, bundle);
            }
        }else{
            ToastUtil.showToast(getActivity(), "连接网络失败，请检查您的网络是否已经连接！");
        }
    }

    @Override
    public void onResume() {
        // Outside debug mode, while no card has been shown, the activity is asked to start another
        // read each time the page resumes.
        if (!TkbApplication.debugMode && waitingForCard) {
            topupActivity.operate_Again(1);
        }
        super.onResume();
    }

    @Override
    protected void selectItem() {
    }

    @Override
    protected void setData(Bundle bundle, BluetoothFacade bluetoothFacade) {
        try {
            // Missing label defaults to -1, which matches neither branch, so nothing is read.
            label = bundle.getInt("com.sollanex.tkb.EXTRA_DEV_LABLE", -1);
            // NFC path: the tag is read and the UI is updated directly here rather than through
            // the handler; a failed read posts the hold-still prompt.
            if (label == 1) {
                Tag tag = bundle
                        .getParcelable(NfcAdapter.EXTRA_TAG);
                tradeInfo = tradeManager.readTradeInfo(tag, 1);
                if (tradeInfo != null) {
                    showTradeInfo();
                    if (CityCardRegistry.isEnable(tradeInfo)) {
                        loadAmounts();
                    }
                    waitingForCard = false;
                } else {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            } else if (label == 0) {
                // Bluetooth path, only when connected. Pending prompts are removed and a fresh one
                // is posted before the blocking read. The outcome is then posted as code 1 on
                // success or code 0 on failure.
                if (bluetoothFacade != null
                        && bluetoothFacade.isConnected()) {
                    handler.removeMessages(0);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    tradeInfo = tradeManager.readTradeInfo(null, 2);
                    if (tradeInfo != null) {
                        Message msg2 = Message.obtain();
                        msg2.what = 1;
                        handler.sendMessage(msg2);
                    }else {
                        Message msg2 = Message.obtain();
                        msg2.what = 0;
                        handler.sendMessage(msg2);
                    }
                }
            }
        } catch (CardException e) {
            e.printStackTrace();
            // Error code "10000" shows its message as the error view and clears
            // TkbApplication.intent.
            if(("10000").equals(e.getErrorCode())){
                Message msg = new Message();
                msg.obj = e.getMessage();
                msg.what = 3;
                handler.sendMessage(msg);
                TkbApplication.intent = null;
            }else{
                // Other card errors send the activity back to page 0 if no card was shown yet;
                // otherwise they show the hold-still prompt with the error text.
                if (waitingForCard) {
                    if(TkbApplication.intent != null){
                        TkbApplication.intent = null;
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = e.getMessage();
                    handler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            // Any other exception is only printed and leaves the UI as it was.
            e.printStackTrace();
        }
    }

    @Override
    protected void setData(BluetoothFacade bluetoothFacade) {
    }

    @SuppressLint("UseSparseArrays")
    class AmountAdapter extends ArrayAdapter<String> {
        Map<Integer, Boolean> selectionMap;
        LayoutInflater inflater;

        public AmountAdapter(Context context, List<String> list) {
            super(context, 0, list);
            selectionMap = new HashMap<Integer, Boolean>();
            inflater = LayoutInflater.from(context);
            // 默认选中 100 元，没有则选第一项
            int index_100 = 0;
            if (list != null){
                for (int i = 0;i < list.size(); i ++){
                    if(list.get(i).equals("100") || list.get(i).equals("100.00")){
                        index_100 = i;
                        break;
                    }
                }
            }
            select(index_100);
        }



        /**
         * Returns the first selected position, or -1 when none is selected.
         */
        public int findSelectedIndex() {
            for (int i = 0; i < getCount(); i++) {
                if (isSelected(i)) {
                    return i;
                }
            }
            return -1;
        }

        public void select(int index) {
            // Clears every position before marking the new one, so only one stays selected.
            for (int i = 0; i < getCount(); i++) {
                selectionMap.put(i, false);
            }
            selectionMap.put(index, true);
        }

        public boolean isSelected(int index) {
            Object selected = selectionMap.get(index);
            // Positions never written read as unselected.
            return selected == null ? false : (Boolean) selected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds each item view fresh and ticks it when its position is selected; the grid
            // redraws after select through notifyDataSetChanged.
            View view = inflater.inflate(R.layout.item_game_card_topup, null);
            CheckedTextView textView = (CheckedTextView) view
                    .findViewById(R.id.text);
            textView.setText(getItem(position));

            textView.setChecked(isSelected(position));
            return view;
        }
    }
}
