/*
 * Drives a card screen that either reads a card's balance (consume label -1) or runs a paid card
 * transaction for one of several business codes, through the phone's NFC or a connected Bluetooth
 * reader. findViews reads the mode, sequence number, amount, date and time from the launching
 * intent, and changeUI picks NFC or Bluetooth wording. A card reaches the code through one of two
 * onResponse callbacks, or through cardOperateTask, which onResume schedules and which reads the
 * tag held in TkbApplication.intent. Each path either opens the balance detail screen with the
 * read TradeInfo or hands a filled TradeInfo to CardTradeHandler. Progress and errors are posted
 * as numbered Messages to one Handler that updates the prompt text, popups and wait dialog, and
 * success moves on to the top-up result screen. The responding flag and the shared
 * TkbApplication.debugMode flag keep card operations from overlapping and block leaving the screen
 * while one runs.
 */
package com.sollanex.tkb.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.card.CardChannel;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.CardTradeHandler;
import com.sollanex.tkb.manager.GjkTopupManager;
import com.sollanex.tkb.manager.OrderManager;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.view.CustomDialogFragment;

public class BalanceEnquiryActivity extends TradeBaseActivity implements NfcActivity.TagResponder {

    /**
     * Created only in transaction mode, so it stays null when consumeLabel is -1 and only the
     * non-balance branches call it.
     */
    private CardTradeHandler tradeProcessor;

    private String seqNo;
    private int tradeAmount;
    /**
     * -1 means balance query; 1, 2, 3, 5, 6, 7 and 9 select a business code in findViews, and any
     * other value leaves busiCode and the title unset.
     */
    private int consumeLabel;
    private LinearLayout mainLayout;//主页、
    private TextView titleText;
    private TextView helpText;
    private TextView readerVersionText;//读卡器版本
    private TextView dialogMsgText;
    private ImageView bgImage;//背景图片
    private TextView remindText;//提示信息
    private OrderManager.BusiCode busiCode;
    private String date;
    private String time;
    /**
     * Assigned only at the end of findViews; onResume, sendStatus and both onResponse methods post
     * to it.
     */
    private Handler handler;

    private com.sollanex.tkb.view.LoadingDialog msgPopup;

    // 是否结束相应操作
    private boolean responding = false;
    /**
     * Shown by message 5 and dismissed by message 6 while an online transaction waits on the
     * network.
     */
    private CustomDialogFragment waitDialog;//联机等待状态页面

    /**
     * After the base class handles the lost link, reconnection starts and the prompt shows the
     * disconnect text.
     */
    @Override
    protected void blueToothDisConnect() {
        super.blueToothDisConnect();
        reconnect(this, true);
        setDialogMessage(getString(R.string.gjk_bluetooth_toast_disconnect));
    }

    /**
     * Switches the screen between Bluetooth-reader wording and NFC wording, depending on whether
     * btHelper reports a live connection.
     */
    public void changeUI(){
        //判断是否连接蓝牙设备
        if(btHelper!=null&&btHelper.isConnected()){
            // 设置背景图片
            bgImage.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
            // 设置提示信息
            remindText.setText(String.format(getString(R.string.gjk_bluetooth_read_the_card),TkbApplication.ipHost));
            // Balance mode (-1) asks the user to present the card for reading; every other label
            // uses the consume prompt.
            if(consumeLabel==-1){
                dialogMsgText.setText(R.string.gjk_bluetooth_input_swiping_card_reading);
            }else{
                dialogMsgText.setText(R.string.gjk_bluetooth_input_swiping_card_consume);
            }
            // 设置阅读器版本显示
            readerVersionText.setVisibility(View.VISIBLE);

            // Each link of the chain may be null, so the device is only taken when all of them
            // exist.
            BluetoothDevice conn_reader = null;
            if (btHelper != null && btHelper.getConnectedDevice() != null && btHelper.getConnectedDevice().getDevice() != null)
                conn_reader = btHelper.getConnectedDevice().getDevice();

            // The reader line prefers the device name; with no usable name it falls back to
            // ipHost, and with ipHost null or empty it shows the "unknown" label, so a nameless
            // device and an empty ipHost give the unknown text.
            if (conn_reader != null && conn_reader.getName() != null && conn_reader.getName().length() > 0) {
                readerVersionText.setText(String.format(getString(R.string.gjk_bluetooth_reader_name), conn_reader.getName()));
            } else {
                if(TkbApplication.ipHost!=null&&TkbApplication.ipHost.length()>0){
                    readerVersionText.setText(String.format(getString(R.string
                            .gjk_bluetooth_reader_version), TkbApplication.ipHost));
                }else{
                    readerVersionText.setText(String.format(getString(R.string
                            .gjk_bluetooth_reader_version), getString(R.string.label_msg_unknown)));
                }

            }
        }else{
            // 设置背景图片
            bgImage.setImageResource(R.mipmap.pic_busrecharge_nfc);
            // 设置提示信息
            remindText.setText(R.string.gjk_read_the_card);
            if(consumeLabel==-1){
                dialogMsgText.setText(R.string.gjk_input_swiping_card_reading);
            }else{
                dialogMsgText.setText(R.string.gjk_input_swiping_card_consume_nfc_msg);
            }           // 设置阅读器版本显示
            readerVersionText.setVisibility(View.GONE);

        }
    }

    /**
     * Refreshes the prompts as soon as the base class reports a reader connection.
     */
    protected void connected(){
        super.connected();
        changeUI();
    }

    /**
     * While scanning, the Bluetooth reading prompt is shown whatever the mode, and the reader line
     * is hidden until a device connects.
     */
    @Override
    protected void isScanningBlueTooth(){
        super.isScanningBlueTooth();
        remindText.setText(String.format(getString(R.string.gjk_bluetooth_read_the_card),TkbApplication.ipHost));
        dialogMsgText.setText(R.string.gjk_bluetooth_input_swiping_card_reading);
        readerVersionText.setVisibility(View.GONE);
    }

    /**
     * A scan that ends without finding a reader closes this screen.
     */
    @Override
    protected void notFoundDevOrScanEnd() {
        super.notFoundDevOrScanEnd();
        finish();
    }

    /**
     * Reads the launch extras, chooses the title and business code, builds the transaction handler
     * and wires the help link and the message Handler, so later callbacks depend on the state set
     * here.
     */
    @Override
    protected void findViews() {
        bgImage = (ImageView) findViewById(R.id.bg);
        readerVersionText = (TextView) findViewById(R.id.reader_version);
        dialogMsgText = (TextView) findViewById(R.id.tv_dialog_msg);
        helpText = (TextView) findViewById(R.id.help);
        Intent intent = getIntent();
        // A missing extra yields -1, which puts the screen in balance-query mode.
        consumeLabel = intent.getIntExtra("com.sollanex.consume.label", -1);
        seqNo = intent.getStringExtra(
                "com.sollanex.tkb.EXTRA_SEQ_NO");
        tradeAmount = intent.getIntExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", 0);
        date = getIntent().getStringExtra("com.sollanex.tkb.EXTRA_DATE");
        time = getIntent().getStringExtra("com.sollanex.tkb.EXTRA_TIME");
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        waitDialog = CustomDialogFragment.newInstance(getString(R.string.common_msg_label_waitting));
        String titleStr = null;

        if(consumeLabel==-1){
            titleStr = getString(R.string.common_item_yecx_chaxun);
        }else{
            // Transaction mode needs a sequence number and a non-zero amount; finish() only
            // requests closing, so the setup below still runs.
            if(seqNo==null||tradeAmount==0){
                finish();
            }

            // Example: label 2 gives the wallet top-up title and BusiCode.QBCZ, and label 4
            // matches no branch, leaving titleStr null so no title is set.
            if (consumeLabel == 1) {
                titleStr = getString(R.string.hf_item_hfcz);
                busiCode = OrderManager.BusiCode.HFCZ;
            } else if (consumeLabel == 2) {
                titleStr = getString(R.string.common_item_qbcz);
                busiCode = OrderManager.BusiCode.QBCZ;
            } else if (consumeLabel == 3) {
                titleStr = getString(R.string.yxdk_item_yxdk);
                busiCode = OrderManager.BusiCode.YXDK;
            } else if (consumeLabel == 5) {
                titleStr = getString(R.string.ll_item_llcz);
                busiCode = OrderManager.BusiCode.LLCZ;
            } else if (consumeLabel == 6) {
                titleStr = getString(R.string.common_item_sdm);
                busiCode = OrderManager.BusiCode.SDM;
            } else if (consumeLabel == 7) {
                titleStr = getString(R.string.common_item_refuel_card);
                busiCode = OrderManager.BusiCode.JYK;
            } else if (consumeLabel == 9) {
                titleStr = getString(R.string.common_item_sdm_pay);
                busiCode = OrderManager.BusiCode.NCSDM;
            }
            // 创建消费事务处理器
            tradeProcessor = new CardTradeHandler(this, seqNo,getHelper(),btHelper);
        }
        // Opens the help screen with label 0 when a Bluetooth reader is connected and 1 for NFC,
        // so it can show the matching instructions.
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断蓝牙是否已经连接
                int label = 1;
                if(btHelper!=null&&btHelper.isConnected()){
                    //蓝牙
                    label = 0;
                }else{
                    //NFC
                    label = 1;
                }
                Intent intent = new Intent(BalanceEnquiryActivity.this, ListViewImageViewActivity.class);
                intent.putExtra("ISBACK", true);
                intent.putExtra("label",label);
                startActivity(intent);
            }
        });
        // A null title (balance mode always has one, but an unmapped label does not) leaves the
        // title bar as the base class set it.
        if (titleStr != null) {
            setTitleInfo(titleStr,false);
        }
        remindText = (TextView) findViewById(R.id.tx_remind);

        // 如果手机不支持 nfc 功能或者nfc未打开
        if (NfcAdapter.getDefaultAdapter(this) == null) {
            remindText.setText(R.string.gjk_info_dialog_mes_nfclist);
        }
        // Runs after remindText is bound, because both branches of changeUI write to it.
        changeUI();
        // Message codes: 0 and 1 update the prompt, 2 opens the result screen, 3 shows an error, 4
        // shows an online-operation prompt and reopens the online popup, 5 prepares for a
        // Bluetooth read and 6 closes the wait dialog.
        handler=new Handler(){
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                // Every message first closes msgPopup, so a stale popup never stays over a new
                // status.
                if(msgPopup!=null&&msgPopup.isShowing()){
                    msgPopup.dismiss();
                }

                // Code 0 restores the swipe prompt that fits the current mode.
                if(msg.what==0){
                    if(consumeLabel==-1){
                        setDialogMessage(getString(R.string.input_swiping_card_consume));
                    }else{
                        setDialogMessage(getString(R.string.gjk_input_swiping_card_consume_nfc));
                    }

                }else if(msg.what==1){
                    if(msg.obj!=null){
                        String errorInfo=msg.obj.toString();
                        setDialogMessage(errorInfo);
                    }
                }else if(msg.what==2){
                    // Only a non-empty sequence number moves to the result screen; otherwise code
                    // 2 does nothing.
                    if(seqNo!=null&&seqNo.length()>0){
                        Intent intent = new Intent(BalanceEnquiryActivity.this, TopupResultActivity.class);
                        intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
                        startActivity(intent);
                        finish();
                    }
                }else if(msg.what==3){
                    if(msg.obj!=null){
                        String errorInfo=msg.obj.toString();
                        setDialogMessage(errorInfo);
                        // In online mode the error is also copied into showMsg, which is only
                        // shown while the online popup is on screen.
                        if(isOnline){
                            if(showMsg!=null){
                                showMsg.setMessage(errorInfo);
                                if(!showMsg.isShowing()){
                                    if(popupWindow.isShowing()){
                                        showMsg.show();
                                    }

                                }
                            }
                        }
                    }
                }else if(msg.what==4){//联机操作提示
                    if(msg.obj!=null){
                        String errorInfo=msg.obj.toString();
                        setDialogMessage(errorInfo);
                        if(isOnline){
                            if(showMsg!=null){
                                showMsg.setMessage(errorInfo);
                                if(!showMsg.isShowing()){
                                    if(popupWindow.isShowing()){
                                        showMsg.show();
                                    }
                                }
                            }
                        }
                        // After showing the text, the online popup is rebuilt so the user can
                        // enter the online password and present the card again.
                        initPopupWindow(mainLayout,BalanceEnquiryActivity.this,getString(R.string.gjk_label_online_consume_title_hc),
                                getString(R.string.input_swiping_card_consume_online));

                    }
                }else if(msg.what==5){
                    // With no online password the online popup is closed; with one, the wait
                    // dialog is shown only if it is not already added, visible or being removed,
                    // so the same fragment is never added twice.
                    if(online_password==null||online_password.length()==0){
                        if(popupWindow!=null&&popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }
                    }else{
                        if(isOnline){
                            if(!waitDialog.isAdded()&&!waitDialog.isVisible()&&!waitDialog.isRemoving()){
                                waitDialog.show(getSupportFragmentManager(), "dialog");
                            }
                        }
                    }

                }else if(msg.what==6){
                    // Closes the wait dialog only in online mode and only while it is not hidden.
                    if(isOnline&&waitDialog!=null&&!waitDialog.isHidden()){
                        waitDialog.dismiss();
                    }

                }
            }


        };



    }

    @Override
    protected boolean showOpenNFCLog() {
        return true;
    }

    @Override
    protected boolean readCardInActivity() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_enquiry;
    }

    @Override
    protected void isReadingCard(){
        super.isReadingCard();
    }

    @Override
    protected void isReadOver(){
        super.isReadOver();
    }

    /**
     * Once input is finished, the card operation is run with the current loading flag.
     */
    @Override
    protected void inputOver(){
        operateCard(this.isShowLoading);
    }

    /**
     * Null or empty messages are ignored, so the previous prompt stays on screen.
     */
    private void setDialogMessage(String message) {
        if (dialogMsgText != null && message != null && message.length() > 0) {
            dialogMsgText.setText(message);
        }
    }
    /**
     * Reports the shared flag that operateCard holds true while it sets up a card operation.
     */
    protected boolean isOperateCard() {
        return TkbApplication.debugMode;
    }
    /**
     * Back finishes the screen only when no card operation is in progress; otherwise it shows a
     * wait toast. Every other key is consumed as well, because the method returns true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!TkbApplication.debugMode){
                finish();
                return super.onKeyDown(keyCode, event);
            }else{
                ToastUtil.showToast(this,"正在操作卡片,请稍候!");
            }
        }
        return true;
    }

    /**
     * Handles a tag from the NFC dispatch. The pending cardOperateTask is cancelled first, and
     * responding is set so that the next operateCard call skips its work once and then clears the
     * flag.
     */
    @Override
    public void onResponse(final Intent intent) {

        // 从 intent 对象获取 tag 参数
        final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // 删除操作卡片的定时任务
        handler.removeCallbacks(cardOperateTask);
        responding = true;
        try {
            // Balance mode reads the card synchronously and, when it gets a TradeInfo, opens the
            // detail screen and closes this one; a null result leaves the screen as is.
            if (consumeLabel == -1) {
                TradeInfo info = new GjkTopupManager(this, getHelper(),btHelper)
                        .readTradeInfo(tag, 2);
                if (info != null) {
                    Intent intent1 = new Intent(this,
                            BalanceEnquiryInfoActivity.class);
                    intent1.putExtra("com.sollanex.tkb.EXTRA_DATA", info);
                    startActivity(intent1);
                    finish();
                }
            } else {
                // Closing a still-open online popup also clears online_password, which the
                // transaction below reads later.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    online_password = "";
                }
                LoadingDialog dialog = new LoadingDialog(this);

                dialog.setMessage(getText(R.string.common_msg_label_waitting));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setShowLoading(false);
                dialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
                    @Override
                    public void onTransaction(LoadingDialog dialog)
                            throws TKBException {

                        // The transaction runs inside the loading dialog's callback, so the tag is
                        // read again from the captured intent and a fresh TradeInfo is filled each
                        // time.
                        sendStatus(getString(R.string.gjk_input_swiping_card_consume_nfc));
                        // 从 intent 对象获取 tag 参数
                        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                        // 实例化交易对象
                        TradeInfo info = new TradeInfo();
                        info.tradeAmount = tradeAmount;
                        info.seqNO = seqNo;
                        info.online_password = online_password;
                        info.busiCode = busiCode;

                        // Empty date or time extras are not copied, so TradeInfo keeps its own
                        // defaults for them.
                        if (date != null
                                && date.length() > 0)
                            info.date = date;
                        if (time != null
                                && time.length() > 0)
                            info.time = time;
                        tradeProcessor.processCard(tag, info);
                    }

                    @Override
                    public void onDismiss(LoadingDialog dialog) {

                    }

                    @Override
                    public void onComplete(LoadingDialog dialog,
                                           Throwable error) {

                        if (error != null) {
                            // Only an error whose string form is exactly this CardException text
                            // gets the "card not yet supported for payment" message; other card
                            // errors fall through to the code checks.
                            if (String.valueOf(error).equals(
                                    "com.sollanex.tkb.exception.CardException: 9302")) {
                                sendStatus("该卡暂未支持支付，敬请期待");
                            } else {
                                // Error code "10001" is treated as an online failure: the message
                                // is shown and the online password popup reopens; other card
                                // errors only show their message.
                                if (error instanceof CardException) {

                                    // 用于判断是否是联机失败的错误
                                    if ("10001".equals(((CardException) error).getErrorCode())) {
                                        sendStatus(error.getMessage());
                                        initPopupWindow(mainLayout, BalanceEnquiryActivity.this, getString(R.string.gjk_label_online_consume_title_hc),
                                                getString(R.string.input_swiping_card_consume_online));
                                    } else {
                                        sendStatus(error.getMessage());
                                    }
                                } else if (error instanceof IllegalStateException) {

                                } else {
                                    sendStatus(error.getMessage());
                                }

                            }
                        } else {
                            // 页面跳转
                            Intent intent = new Intent(
                                    BalanceEnquiryActivity.this,
                                    TopupResultActivity.class);
                            // The result screen finds the transaction by this sequence number.
                            intent.putExtra(
                                    "com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
                            startActivity(intent);

                            finish();
                        }
                    }
                });

                dialog.show();
            }
        } catch (CardException e) {
            e.printStackTrace();
            sendStatus(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            sendStatus(e.getMessage());
        }

    }

    /**
     * 发送消息到UI线程
     */
    private void sendStatus(String status) {
        // Always code 1, so the text goes through setDialogMessage and triggers no popup.
        Message message = new Message();
        message.what = 1;
        message.obj = status;
        handler.sendMessage(message);
    }

    /**
     * Handles a card presented to the Bluetooth reader; no tag is passed, so the managers work
     * through btHelper. Code 5 is posted first to close the online popup or show the wait dialog.
     */
    @Override
    public void onResponse(final BluetoothFacade bluetooth) {
        try {
            Message message = new Message();
            message.what = 5;
            handler.sendMessage(message);
            if (consumeLabel == -1) {
                sendStatus(getString(R.string.gjk_input_swiping_card_consume));
                TradeInfo info = new GjkTopupManager(this, getHelper(),btHelper)
                        .readTradeInfo(null, 2);
                if (info != null) {
                    Intent intent = new Intent(this,
                            BalanceEnquiryInfoActivity.class);
                    intent.putExtra("com.sollanex.tkb.EXTRA_DATA", info);
                    startActivity(intent);
                    finish();
                }
            } else {
                sendStatus(getString(R.string.gjk_input_swiping_card_consume_nfc));
                // 实例化交易对象
                TradeInfo info = new TradeInfo();
                info.tradeAmount = tradeAmount;
                info.seqNO = seqNo;

                if (date != null
                        && date.length() > 0)
                    info.date = date;
                if (time != null
                        && time.length() > 0)
                    info.time = time;
                info.online_password = online_password;
                // On success, code 2 then opens the result screen when a sequence number exists,
                // and the "swipe again" status follows it in the queue.
                tradeProcessor.processCardChecked(null, info);
                Message messageadbc = new Message();
                messageadbc.what = 2;
                handler.sendMessage(messageadbc);
                sendStatus(getString(
                        R.string.gjk_bluetooth_input_swiping_card_again));
            }



        } catch (Exception e) {
            e.printStackTrace();
            Message exceptionmes=new Message();
            // Maps errors like the other paths: "10001" becomes code 4 (prompt plus online popup)
            // and anything else code 3.
            if(e instanceof CardException){
                if("10001".equals(((CardException) e).getErrorCode())){
                    exceptionmes.what=4;
                }else{
                    exceptionmes.what=3;
                }
            }else {
                exceptionmes.what=3;
            }
            exceptionmes.obj=e.getMessage();
            handler.sendMessage(exceptionmes);
        }
        // Sent on success and failure alike, so the wait dialog opened by code 5 is always closed.
        Message messaged = new Message();
        messaged.what = 6;
        handler.sendMessage(messaged);
    }

    @Override
    protected void onResume() {
        // Resets the stop and loading flags and tries a card operation 500 ms after the screen
        // returns, which covers a tag delivered with the launching intent.
        isStop = false;
        isShowLoading = false;
        handler.postDelayed(cardOperateTask, 500);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Marks the screen stopped and cancels a pending card operation so none starts while the
        // screen is not visible.
        isStop = true;
        handler.removeCallbacks(cardOperateTask);// 删除操作卡片的定时任务
        super.onStop();

    }

    /** 操作同步卡线程任务 */
    private Runnable cardOperateTask = new Runnable() {
        // Checks isStop again when it runs, because the screen may have stopped after it was
        // posted.
        @Override
        public void run() {
            if (!isStop) {
                operateCard(isShowLoading);

            }
        }
    };

    /**
     * 操作卡片
     */
    public void operateCard(final boolean showPro) {
        // Runs only when no operation is in progress and no onResponse call has just handled a
        // card. responding is cleared at the end in every case, so a skipped call re-enables the
        // next one.
        if (!TkbApplication.debugMode && !responding) {
            // Held true while this method sets up, which also makes back navigation show the wait
            // toast instead of leaving.
            TkbApplication.debugMode = true;
            // With a Bluetooth reader connected, this path only clears the helper's connected
            // field and does no card work itself.
            if(btHelper!=null&&btHelper.isConnected()){
                btHelper.connected=false;
            }else if (TkbApplication.intent != null) {
                // 创建加载对话框
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.setMessage(
                        getText(R.string
                                .common_msg_label_waitting));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setShowLoading(showPro);
                dialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
                    @Override
                    public void onTransaction(LoadingDialog dialog)
                            throws TKBException {
                        // Uses the tag from the intent stored on TkbApplication, and disconnects
                        // any open channel on it before the managers start their read.
                        Tag tag = TkbApplication.intent
                                .getParcelableExtra(NfcAdapter.EXTRA_TAG);
                        CardChannel channel = CardChannel
                                .getInstance(tag, BalanceEnquiryActivity.this);
                        if (channel != null && channel.isConnected())
                            channel.disconnect();
                        if (consumeLabel == -1) {
                            sendStatus(getString(
                                    R.string
                                            .input_swiping_card_consume));
                            TradeInfo info = new GjkTopupManager(
                                    BalanceEnquiryActivity.this,
                                    getHelper(),btHelper).readTradeInfo(
                                    tag, 2);
                            if (info != null) {
                                Intent intent = new Intent(
                                        BalanceEnquiryActivity.this,
                                        BalanceEnquiryInfoActivity.class);
                                intent.putExtra("com.sollanex.tkb.EXTRA_DATA",
                                        info);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            sendStatus(getString(
                                    R.string
                                            .input_swiping_card_consume_nfc));
                            // 实例化交易对象
                            TradeInfo info = new TradeInfo();
                            info.tradeAmount = tradeAmount;
                            info.seqNO = seqNo;

                            if (date != null
                                    && date.length() > 0)
                                info.date = date;
                            if (time != null
                                    && time.length() > 0)
                                info.time = time;
                            info.online_password = online_password;
                            // Same sequence as the Bluetooth path: process the card, post code 2
                            // for the result screen, then a "swipe again" prompt.
                            tradeProcessor.processCard(tag, info);
                            Message messageadbc = new Message();
                            messageadbc.what = 2;
                            handler.sendMessage(messageadbc);
                            sendStatus(getString(
                                    R.string
                                            .input_swiping_card_again_bluetooth));
                        }
                    }

                    @Override
                    public void onDismiss(LoadingDialog dialog) {
                    }

                    @Override
                    public void onComplete(LoadingDialog dialog,
                                           Throwable error) {
                        // Errors go to the Handler as code 4 for "10001" and code 3 otherwise;
                        // success posts nothing here because code 2 was already sent inside the
                        // transaction.
                        if (error != null) {
                            Message message = new Message();

                            if(error instanceof CardException){
                                if("10001".equals(((CardException) error).getErrorCode())){
                                    message.what=4;
                                }else{
                                    message.what=3;
                                }
                            }else {
                                message.what=3;
                            }
                            message.obj = error.getMessage();
                            handler.sendMessage(message);
                        }

                    }
                });

                dialog.show();
            }
            // Cleared as soon as the set-up above returns.
            TkbApplication.debugMode = false;
        }
        responding = false;
    }

    /**
     * Besides the base title, turns the title text into a fixed "Bluetooth" button and makes the
     * back button respect the in-progress flag.
     */
    @Override
    public void setTitleInfo(String title, boolean isAddPeopleNum) {
        super.setTitleInfo(title, isAddPeopleNum);
        titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("蓝牙");
        titleText.setVisibility(View.VISIBLE);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a reader is already connected, only a toast appears; otherwise checkMode
                // shows a message chosen by NFC support and, when NFC exists, by pollMode 0 versus
                // any other value.
                if(btHelper!=null&&btHelper.isConnected()){
                    ToastUtil.showToast(BalanceEnquiryActivity.this, "蓝牙设备已连接.");
                }else{
                    if(mAdapter!=null){
                        if(TkbApplication.pollMode==0){
                            checkMode(getString(R.string.gjk_input_swiping_card_tishi),getString(R.string.gjk_info_dialog_mes_nfclist2));

                        }else{
                            checkMode(getString(R.string.gjk_input_swiping_card_tishi),getString(R.string.gjk_info_dialog_mes_nfclist3));
                        }
                    }else{
                        checkMode(getString(R.string.gjk_input_swiping_card_tishi),getString(R.string.gjk_info_dialog_mes_nfclist));
                    }
                }
            }
        });
        // Mirrors onKeyDown: back closes the screen only when no card operation is in progress.
        ImageButton backImg = (ImageButton) findViewById(R.id.img_title_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TkbApplication.debugMode) {
                    finish();
                } else {
                    ToastUtil.showToast(
                            BalanceEnquiryActivity.this,
                            "正在操作卡片,请稍候!");
                }

            }
        });
    }
}
