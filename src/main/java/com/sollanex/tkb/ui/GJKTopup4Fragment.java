/*
 * Drives the last step of a transit-card top-up. Trade parameters arrive through the fragment
 * arguments or a setData bundle, and the screen shows prompts for either an NFC reader (label 1)
 * or a Bluetooth reader (label 0). When deviceType is 0, submitTrade runs the top-up directly and
 * reports through messageHandler. When deviceType is 1, a one-shot battery broadcast is checked
 * first and then a SwipeCardDialog opens; its callbacks onTransaction_Card and onComplete_Card run
 * the trade and handle the result. On success the stored orders are deleted, TopupResultActivity
 * opens and the host activity finishes. The trade fields, label, cardReading and the host's
 * online_password are shared across these paths.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.GjkTopupManager;
import com.sollanex.tkb.manager.OrderManager;
import com.sollanex.tkb.model.BankOrderInfo;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.ui.comp.LoadingDialog2;
import com.sollanex.tkb.ui.comp.SwipeCardDialog;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

/**
 * Fragment for the swipe-and-charge step; it listens for help clicks and for SwipeCardDialog
 * callbacks.
 */
@SuppressLint("InlinedApi")
public class GJKTopup4Fragment extends GJKTopupFragment implements View.OnClickListener,
        SwipeCardDialog.SwipeCardListener {

    /**
     * Codes for messageHandler; submitTrade also sends the unnamed code 0 just before it starts a
     * trade.
     */
    private static final int MSG_SWIPING_CARD_AGAIN = 1;
    private static final int MSG_ERROR = 2;
    private static final int PARSE_DATA_ERROR = 3;

    /**
     * Tag taken from a setData bundle that has no sequence number, and later passed to
     * executeTopup by onTransaction_Card.
     */
    private Tag nfcTag;

    /**
     * deviceType comes from EXTRA_DEV_LABLE in setData and is -1 when absent. A value of 1 goes
     * through the battery check and swipe dialog, 0 goes to submitTrade, and any other value
     * starts nothing.
     */
    private int tradeAmount, deviceType;
    private String seqNo, cardNo, cityCode, tradeDate, tradeTime;
    /**
     * Bank order kept for the current sequence number; onTransaction_Card reuses it only while its
     * seqNo equals seqNo.
     */
    private BankOrderInfo bankOrderInfo;
    /**
     * Read with a default of -1, so a missing EXTRA_TRADESTATUS reaches TradeInfo as -1.
     */
    private int tradeStatus;

    private TextView remindText;
    private TextView readerVersionText;

    private SwipeCardDialog swipeDialog;
    private LoadingDialog2 loadingDialog;

    private ImageView readerImage;
    private TextView messageText;

    private GJKTopupActivity hostActivity;
    private GjkTopupManager tradeManager;

    private Handler messageHandler;
    private Handler delayHandler = new Handler();
    private LinearLayout topupLayout;

    /**
     * menuVisible mirrors setMenuVisibility. cardReading is set by isReadingCard and keeps
     * popupRunnable from opening the popup while a card is being read.
     */
    boolean menuVisible;
    boolean cardReading = false;

    /**
     * Posted with a delay when the fragment becomes visible. It tests cardReading only when it
     * runs, so a read that starts during the delay still stops the popup.
     */
    private Runnable popupRunnable = new Runnable() {

        @Override
        public void run() {
            if (!cardReading) {
                hostActivity.initPopupWindow(topupLayout, null);
            }

        }
    };

    /**
     * Outside debug mode, each resume calls operate_Again on the host with 3.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!TkbApplication.debugMode)
            hostActivity.operate_Again(3);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Binds views and managers, loads the trade fields from the arguments, builds messageHandler,
     * and schedules the popup when the fragment is already visible.
     */
    @Override
    protected void findViews() {

        // The host must be a GJKTopupActivity, or this cast throws ClassCastException. Later
        // methods use hostActivity without a null check.
        hostActivity = (GJKTopupActivity) getActivity();
        loadingDialog = new LoadingDialog2(getActivity());

        readerVersionText = (TextView) findViewById(R.id.reader_version);

        // Every trade in this fragment goes through this manager, which shares the database helper
        // and the host's Bluetooth helper.
        tradeManager = new GjkTopupManager(getActivity(), getHelper(), ((GJKTopupActivity) getActivity()).getbtHelper());

        findViewById(R.id.help).setOnClickListener(this);

        Bundle arguments = getArguments();

        readerImage = (ImageView) findViewById(R.id.bg);

        messageText = (TextView) findViewById(R.id.tv_dialog_msg);
        // The NFC prompt is the default. The branches below replace it only for the matching
        // label, pollMode and connection state.
        showMessage(getString(R.string.gjk_input_swiping_card_again));
        if (arguments != null) {
            cardNo = arguments.getString("com.sollanex.tkb.EXTRA_CARD_NO");
            if (label == 1 && TkbApplication.pollMode == 1) {
                showMessage(getString(R.string.gjk_input_swiping_card_again));
            } else if (label == 0 && TkbApplication.pollMode == 0
                    && ((GJKTopupActivity) getActivity()).getbtHelper() != null
                    && ((GJKTopupActivity) getActivity()).getbtHelper().isConnected()) {
                // 提示语
                showMessage(getString(R.string.gjk_bluetooth_input_swiping_card_again));
            }
        }

        // The trade fields load only when a sequence number is present; otherwise they keep their
        // current values.
        if (arguments != null && arguments.containsKey("com.sollanex.tkb.EXTRA_SEQ_NO")) {
            tradeAmount = arguments.getInt("com.sollanex.tkb.EXTRA_TRADE_AMOUNT");
            seqNo = arguments.getString("com.sollanex.tkb.EXTRA_SEQ_NO");
			cityCode = arguments.getString("com.sollanex.tkb.EXTRA_CITY_CODE");
            // Stores the sequence number under "mSeqNo" in the user preferences; setData does the
            // same.
            new UserPreference(getActivity()).saveStringData("mSeqNo", seqNo);

            tradeDate = arguments.getString("com.sollanex.tkb.EXTRA_DATE");

            tradeTime = arguments.getString("com.sollanex.tkb.EXTRA_TIME");

            tradeStatus = arguments.getInt("com.sollanex.tkb.EXTRA_TRADESTATUS", -1);
        }

        remindText = (TextView) findViewById(R.id.tx_remind);
        // On a device with no NFC adapter, the reminder text becomes a different string.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());

        if (nfcAdapter == null) {
            remindText.setText(R.string.gjk_info_dialog_mes_nfclist);
        }

        // This handler is bound to the looper of the thread that runs findViews. submitTrade sends
        // to it so that dialog and text changes go through that looper.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Code 0 comes from submitTrade before the trade. It shows the "do not move the
                // card" prompt and makes the loading dialog non-cancelable for the rest of the
                // trade.
                if (msg.what == 0) {
                    showMessage(getString(R.string.gjk_input_swiping_card_nomove));
                    // 充值中...
                    if (loadingDialog != null) {
                        loadingDialog.setCancelable(false);
                    }

                } else if (msg.what == MSG_SWIPING_CARD_AGAIN) {
                    // Dismisses the loading dialog and drops pending orders before asking for
                    // another swipe.
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    tradeManager.deleteOrders();
                    // 当前连接成功
                    showMessage(getString(R.string.gjk_bluetooth_input_swiping_card_again));
                } else if (msg.what == MSG_ERROR) {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    // obj holds the exception message that submitTrade attached.
                    String msgStr = msg.obj.toString();
                    if (msgStr != null && msgStr.length() > 0)
                        showMessage(msgStr);

                    // 联机充值错误
                    if (hostActivity.online_password != null
                            && hostActivity.online_password.length() > 0) {
                        // When an online password was entered, it is cleared so the next attempt
                        // starts without one. A popup then shows the error text followed by the
                        // online top-up message.
                        hostActivity.online_password = "";

                        String title = getString(R.string.gjk_label_online_topup_title_dl);

                        String message = getString(R.string.gjk_label_online_topup_message_dl);

                        hostActivity.initPopupWindow(topupLayout, getActivity(), title, msg.obj + "\n"
                                + message);
                    }

                } else if (msg.what == PARSE_DATA_ERROR) {
                    // Sent for CardException code 10001. It always shows the fixed title and
                    // message, whether or not a password was entered.
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    // 联机充值错误
                    showMessage(getString(R.string.gjk_label_online_topup_title_dl));
                    String title = getString(R.string.gjk_label_online_topup_title_dl);
                    String message = getString(R.string.gjk_label_online_topup_message_dl);
                    hostActivity.initPopupWindow(topupLayout, getActivity(), title, message);
                }
            }
        };
        // 修改界面
        changeUI();

        // The layout must be looked up before popupRunnable or setMenuVisibility can pass it to
        // initPopupWindow.
        topupLayout = (LinearLayout) findViewById(R.id.fragment_gjk_topup4);

        // Schedules the popup only if visibility was set before the views existed. It waits 1500
        // ms with a connected Bluetooth reader and 1000 ms otherwise.
        if (menuVisible && topupLayout != null) {

            if (((GJKTopupActivity) getActivity()).getbtHelper() != null
                    && ((GJKTopupActivity) getActivity()).getbtHelper().isConnected()) {
                delayHandler.postDelayed(popupRunnable, 1500);
            } else {
                delayHandler.postDelayed(popupRunnable, 1000);
            }
        }

        // Clears the "WXResp" preference each time the views are built.
        new UserPreference(getActivity()).saveStringData("WXResp", "");
    }

    // 直接提交充值交易，结果通过 messageHandler 通知界面
    private void submitTrade() {
        // Builds a TradeInfo and runs executeTopup on the calling thread with a null tag. The
        // result reaches the UI only through messageHandler or the result activity.
        TradeInfo info = new com.sollanex.tkb.model.TradeInfo();
        info.tradeAmount = tradeAmount;
        info.cardNo = cardNo;
        info.seqNO = seqNo;
        info.tradeStatus = tradeStatus;
		info.cityCode = cityCode;

        // Only a password of exactly 6 characters is encrypted. Any other length, for example 4,
        // or null sets both the trade field and the host's password to an empty string.
        if (hostActivity.online_password == null || hostActivity.online_password.length() != 6) {
            info.online_password = "";
            hostActivity.online_password = "";
        } else {
            info.online_password = PasswordEncryptor.encrypt(hostActivity.online_password);
        }
        // Date and time are copied only when non-empty; otherwise TradeInfo keeps its own values.
        if (tradeDate != null && tradeDate.length() > 0)
            info.date = tradeDate;
        if (tradeTime != null && tradeTime.length() > 0)
            info.time = tradeTime;

        Message message = android.os.Message.obtain();

        // Sent before the trade so the "do not move" prompt and the non-cancelable loading dialog
        // are in place while executeTopup runs.
        message.what = 0;
        messageHandler.sendMessage(message);

        // On success the orders are deleted and TopupResultActivity opens with device label 0. Any
        // TKBException skips all of this, so the host stays open.
        try {
            tradeManager.executeTopup(null, info);
            tradeManager.deleteOrders();
            Intent intent = new Intent(getActivity(), TopupResultActivity.class);
            intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
            intent.putExtra("com.sollanex.tkb.EXTRA_DEV_LABLE", 0);
            startActivity(intent);
            getActivity().finish();
        } catch (TKBException e) {
            Message message1 = android.os.Message.obtain();
            // CardException code 10001 maps to PARSE_DATA_ERROR. Every other TKBException,
            // including other card codes such as 6901, maps to MSG_ERROR.
            if (e instanceof CardException) {
                String code = ((CardException) e).getErrorCode();
                if ("10001".equals(code)) {
                    message1.what = PARSE_DATA_ERROR;
                } else {
                    message1.what = MSG_ERROR;
                }
            } else {
                message1.what = MSG_ERROR;
            }
            message1.obj = e.getMessage();
            messageHandler.sendMessage(message1);
        }
    }

    // 根据读卡方式（NFC / 蓝牙）更新界面
    public void changeUI() {
        // Sets label to 0 when the inherited btHelper is connected and to 1 otherwise, then
        // redraws the image, reminder, prompt and reader text to match.
        BluetoothDevice bluetoothDevice = null;

        if (btHelper != null && btHelper.isConnected()) {
            label = 0;
        } else {
            label = 1;
        }
        // Clears the reader text first so a device name from an earlier connection does not stay
        // on screen.
        readerVersionText.setText(null);

        if (1 == label) {
            readerImage.setImageResource(R.mipmap.pic_busrecharge_nfc);
            remindText.setText(R.string.gjk_read_the_card);
            showMessage(getString(R.string.gjk_input_swiping_card_again));
            readerVersionText.setVisibility(View.GONE);
        } else {
            readerImage.setImageResource(R.mipmap.pic_busrecharge_bluetooth);

            remindText.setText(String.format(getString(R.string.gjk_bluetooth_read_the_card),
                    TkbApplication.ipHost));

            showMessage(getString(R.string.gjk_bluetooth_input_swiping_card_again));

            readerVersionText.setVisibility(View.VISIBLE);
            // Each step of the chain is null-checked before the device is read.
            if (btHelper != null && btHelper.getConnectedDevice() != null
                    && btHelper.getConnectedDevice().getDevice() != null) {
                bluetoothDevice = btHelper.getConnectedDevice().getDevice();
            }
            // Shows the device name when it is non-empty. Otherwise it shows ipHost in the version
            // string, and if ipHost is null or empty it shows the unknown label.
            if (bluetoothDevice != null && bluetoothDevice.getName() != null
                    && bluetoothDevice.getName().length() > 0) {
                readerVersionText.setText(String.format(
                        getString(R.string.gjk_bluetooth_reader_name), bluetoothDevice.getName()));
            } else {
                if (TkbApplication.ipHost != null && TkbApplication.ipHost.length() > 0) {
                    readerVersionText.setText(String.format(
                            getString(R.string.gjk_bluetooth_reader_version), TkbApplication.ipHost));
                } else {
                    readerVersionText.setText(String.format(
                            getString(R.string.gjk_bluetooth_reader_version),
                            getString(R.string.label_msg_unknown)));
                }
            }
        }
    }

    /**
     * Help click: opens ListViewImageViewActivity with ISBACK set to true and the current label,
     * so the help shown matches the reader type.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), ListViewImageViewActivity.class);
        intent.putExtra("ISBACK", true);
        intent.putExtra("label", label);
        startActivity(intent);

    }

    /**
     * Called by the swipe dialog to run the trade. It fills TradeInfo as submitTrade does, adds
     * the bank order fields and passes nfcTag. A TKBException is thrown to the caller, not handled
     * here.
     */
    @Override
    public void onTransaction_Card(SwipeCardDialog dialog) throws TKBException {
        TradeInfo info = new com.sollanex.tkb.model.TradeInfo();
        info.tradeAmount = tradeAmount;
        info.cardNo = cardNo;
        info.seqNO = seqNo;

        info.tradeStatus = tradeStatus;
		info.cityCode = cityCode;

        if (hostActivity.online_password == null || hostActivity.online_password.length() != 6) {
            info.online_password = "";
            hostActivity.online_password = "";
        } else {
            info.online_password = PasswordEncryptor.encrypt(hostActivity.online_password);
        }

        // The cached order is used when it belongs to this sequence number. Otherwise OrderManager
        // looks it up by seqNo, and if none is found the bank fields stay unset.
        if (bankOrderInfo != null && bankOrderInfo.seqNo.equals(seqNo)) {
            info.bank_NO = bankOrderInfo.bank_NO;
            info.order_ID = bankOrderInfo.order_ID;
        } else {
            OrderManager orderManager = new OrderManager(getActivity(), getHelper());
            bankOrderInfo = orderManager.findBankOrder(seqNo);
            if (bankOrderInfo != null) {
                info.bank_NO = bankOrderInfo.bank_NO;
                info.order_ID = bankOrderInfo.order_ID;
            }
        }
        if (tradeDate != null && tradeDate.length() > 0)
            info.date = tradeDate;
        if (tradeTime != null && tradeTime.length() > 0)
            info.time = tradeTime;

        tradeManager.executeTopup((Tag) nfcTag, info);
    }

    /**
     * A null error means the trade succeeded. Otherwise the CardException code, then the exception
     * type, chooses the message and the next screen.
     */
    @Override
    public void onComplete_Card(SwipeCardDialog dialog, Throwable error) {
        if (error != null) {
            if (error instanceof CardException) {
                String code = ((CardException) error).getErrorCode();
                // For codes 6901 or 6F01, the card error is shown and, if a sequence number is
                // known, the result screen opens and the host finishes. Without a sequence number
                // the fragment stays.
                if ("6901".equals(code) || "6F01".equals(code)) {
                    showMessage(getString(R.string.gjk_recharge_card_error));
                    if (seqNo != null) {
                        Intent intent = new Intent(getActivity(), TopupResultActivity.class);
                        intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } else if ("10001".equals(code)) {
                    // Code 10001 gets the same fixed popup as PARSE_DATA_ERROR in messageHandler.
                    showMessage(getString(R.string.gjk_label_online_topup_title_dl));
                    String title = getString(R.string.gjk_label_online_topup_title_dl);
                    String message = getString(R.string.gjk_label_online_topup_message_dl);
                    hostActivity.initPopupWindow(topupLayout, getActivity(), title, message);
                } else if ("10002".equals(code)) {
                    // Code 10002 and any other card code show the exception message and clear
                    // cardReading, so a later popupRunnable may open the popup again.
                    showMessage(error.getMessage());
                    cardReading = false;
                } else {
                    showMessage(error.getMessage());
                    cardReading = false;
                }
            } else if (error instanceof IllegalStateException) {
            } else if (error instanceof TKBException) {
                // A TKBException that is not a CardException is handled like MSG_ERROR: the
                // password is cleared and the popup shown only when a password was set. An
                // IllegalStateException above produces no change on screen.
                TKBException e = (TKBException) error;
                if (hostActivity.online_password != null && hostActivity.online_password.length() > 0) {
                    hostActivity.online_password = "";
                    String message = getString(R.string.gjk_label_online_topup_message_dl);
                    hostActivity.initPopupWindow(topupLayout, getActivity(), getString(R.string.gjk_label_online_topup_title_dl),
                            e.getMessage() + "\n" + message);
                }
                showMessage(e.getMessage());
            } else {
                showMessage(error.getMessage());
            }
        } else {
            // Success: deletes the orders and opens the result screen. Unlike submitTrade, it adds
            // no EXTRA_DEV_LABLE extra.
            tradeManager.deleteOrders();
            Intent intent = new Intent(getActivity(), TopupResultActivity.class);
            intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onDismiss_Card(SwipeCardDialog dialog) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gjk_topup4;
    }

    /**
     * Takes one of two bundles. One with EXTRA_SEQ_NO carries the order parameters; one without it
     * carries the NFC tag and starts the trade. Any exception is caught and printed, leaving the
     * fragment unchanged.
     */
    @Override
    protected void setData(Bundle data, BluetoothFacade bth) {
        try {
            // 0 蓝牙，1 NFC
            if (bth != null && bth.isConnected()) {
                label = 0;
            } else {
                label = 1;
            }
            deviceType = data.getInt("com.sollanex.tkb.EXTRA_DEV_LABLE", -1);
            // This branch only records parameters and updates the prompt; no trade starts here.
            if (data.containsKey("com.sollanex.tkb.EXTRA_SEQ_NO")) {

                if (label == 1) {
                    showMessage(getString(R.string.gjk_input_swiping_card_again));
                } else if (label == 0) {
                    // 当前连接成功
                    showMessage(getString(R.string.gjk_bluetooth_input_swiping_card_again));
                }

                tradeAmount = data.getInt("com.sollanex.tkb.EXTRA_TRADE_AMOUNT");
                seqNo = data.getString("com.sollanex.tkb.EXTRA_SEQ_NO");
                new UserPreference(getActivity()).saveStringData("mSeqNo", seqNo);
                cardNo = data.getString("com.sollanex.tkb.EXTRA_CARD_NO");
				cityCode = data.getString("com.sollanex.tkb.EXTRA_CITY_CODE");

                // A bank order is saved, and kept for onTransaction_Card, only when both the order
                // ID and the bank ID are present.
                if(data.getString("com.sollanex.tkb.EXTRA_ORDER_ID") != null && data.getString("com.sollanex.tkb.EXTRA_BANK_ID") != null) {
					
					OrderManager orderManager = new OrderManager(getActivity(), getHelper()); 
					bankOrderInfo = new BankOrderInfo();
					
					bankOrderInfo.bank_NO = data.getString("com.sollanex.tkb.EXTRA_BANK_ID");
					bankOrderInfo.seqNo = seqNo;
					bankOrderInfo.order_ID = data.getString("com.sollanex.tkb.EXTRA_ORDER_ID");

					orderManager.saveBankOrder(bankOrderInfo);

                }
            } else {
                // Tag bundle: the tag is stored for onTransaction_Card. Which way the trade starts
                // depends on the deviceType read above.
                nfcTag = data.getParcelable(NfcAdapter.EXTRA_TAG);

                // Registering for the sticky ACTION_BATTERY_CHANGED delivers the current battery
                // state right away, so the battery check runs almost at once. deviceType 0 skips
                // the check and submits.
                if (deviceType == 1) {
                    getActivity().registerReceiver(batteryReceiver,
                            new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                } else if (deviceType == 0) {
                    submitTrade();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-shot battery check before the swipe dialog. After it handles a battery broadcast it
     * unregisters itself, so each registration produces exactly one decision.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // 充电状态
                int status = intent.getIntExtra("status",
                        BatteryManager.BATTERY_STATUS_UNKNOWN);

                // The percentage uses integer division. At level 4 of 100 with no charging, the
                // result 4 is under 5 and the low-battery warning shows. At 4 while charging it
                // goes on to the trade. At 1 it is blocked even while charging.
                if ((level * 100 / scale < 5)
                        && (status != BatteryManager.BATTERY_STATUS_CHARGING || level * 100
                        / scale < 2)) {
                    if (status != BatteryManager.BATTERY_STATUS_CHARGING) {
                        showMessage(getString(R.string.gjk_label_battery_warn_5));
                    } else {
                        showMessage(getString(R.string.gjk_label_battery_warn_2));
                    }
                } else {
                    // With deviceType 1 and outside debug mode, any open loading or swipe dialog
                    // is dismissed. A new non-cancelable, non-touchable swipe dialog then opens
                    // with this fragment as its listener. In debug mode nothing opens.
                    if (deviceType == 1 && !TkbApplication.debugMode) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        if (swipeDialog != null && swipeDialog.isShowing())
                            swipeDialog.dismiss();
                        swipeDialog = new SwipeCardDialog(getActivity());
                        swipeDialog.setCancelable(false);
                        swipeDialog.setTouchable(false);

                        swipeDialog.setKeepAlive(false);
                        swipeDialog
                                .setMessage(getString(R.string.gjk_input_swiping_card_nomove));
                        swipeDialog.setListener(GJKTopup4Fragment.this);
                        swipeDialog.show();
                        showMessage(getString(R.string.gjk_input_swiping_card_nomove));
                    } else if (deviceType == 0) {
                        submitTrade();
                    }
                }
                // Unregistering inside the action check means only a battery broadcast ends the
                // listening.
                getActivity().unregisterReceiver(batteryReceiver);
            }
        }
    };

    /**
     * Updates the on-screen text only for a non-empty message. The message is also passed to the
     * host popup whenever the host is online and its popup is showing, even if the message is
     * empty.
     */
    private void showMessage(String msg) {
        if (messageText != null && msg != null && msg.length() > 0) {
            messageText.setText(msg);
        }
        // online
        if (hostActivity.isOnline && hostActivity.popupWindow.isShowing()) {
            hostActivity.setMsg(msg);
        }

    }

    /**
     * Sets only label from the connection state; the views are not updated here.
     */
    @Override
    protected void setData(BluetoothFacade bth) {
        if (bth != null && bth.isConnected()) {
            label = 0;
        } else {
            label = 1;
        }
    }

    /**
     * Shows the Bluetooth swipe prompt once a connection is made.
     */
    @Override
    protected void Connected() {
        // 蓝牙已连接
        showMessage(getString(R.string.gjk_bluetooth_input_swiping_card_again));
    }

    public void inputPassword() {

    }

    /**
     * While a reader is being searched for, shows the Bluetooth image and prompts and hides the
     * reader text.
     */
    @Override
    protected void isFindingBlueTooth() {
        readerImage.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
        remindText
                .setText(String.format(getString(R.string.gjk_bluetooth_read_the_card), TkbApplication.ipHost));
        showMessage(getString(R.string.gjk_bluetooth_input_swiping_card_again));
        readerVersionText.setVisibility(View.GONE);
    }

    @Override
    protected void isReadOver() {

    }

    /**
     * Redraws the reader-specific screen after the connection changes.
     */
    @Override
    protected void divConnect() {
        // 修改界面
        changeUI();
    }

    /**
     * Shows the disconnect notice and clears the reader text, but leaves label and the image
     * unchanged until changeUI runs.
     */
    @Override
    protected void BlueToothDisConnect() {
        showMessage(getString(R.string.gjk_bluetooth_toast_disconnect));
        readerVersionText.setText(null);
    }

    @Override
    protected void selectItem() {

    }

    /**
     * Marks that a read is in progress. If the popup is showing, it closes it and cancels any
     * pending popupRunnable. Otherwise a pending run still finds cardReading set and does nothing.
     */
    @Override
    protected void isReadingCard() {
        cardReading = true;
        if (hostActivity.popuIsShowing()) {
            hostActivity.downPopupWindow();
            delayHandler.removeCallbacks(popupRunnable);
        }
    }

    /**
     * Returns the global debug flag, which is also what stops the swipe dialog and the
     * operate_Again call.
     */
    @Override
    protected boolean isOperateCard() {
        return TkbApplication.debugMode;
    }

    /**
     * Opens the result screen with its button shown only when a sequence number is known, and
     * always finishes the host.
     */
    @Override
    protected void finish() {
        if (seqNo != null) {
            Intent intent = new Intent(getActivity(), TopupResultActivity.class);
            intent.putExtra("com.sollanex.tkb.EXTRA_SHOW_BUTTON", true);
            intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
            startActivity(intent);
        }
        getActivity().finish();
    }

    /**
     * Each call resets cardReading, including calls that hide the fragment. When it becomes
     * visible after the views exist, it posts popupRunnable with the same delays as findViews;
     * earlier posts are not removed here.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.menuVisible = menuVisible;
        cardReading = false;
        if (this.menuVisible && topupLayout != null) {

            if (((GJKTopupActivity) getActivity()).getbtHelper() != null
                    && ((GJKTopupActivity) getActivity()).getbtHelper().isConnected()) {
                delayHandler.postDelayed(popupRunnable, 1500);
            } else {
                delayHandler.postDelayed(popupRunnable, 1000);
            }

        }
    }

}
