/*
 * Shows the result of a transit card balance read: the holder name and card type, the printed card
 * number, the balance, any overdraft and the card's transaction records, and it lets the user go
 * on to top up. The first TradeInfo arrives as an intent extra. Later reads come from an NFC tag
 * or a Bluetooth reader through the two onResponse callbacks, which call
 * GjkTopupManager.readTradeInfo and post coded messages to the Handler built in findViews. Views
 * therefore change only on the handler's thread, never on the reader thread. The tradeInfo field
 * is shared by the reader callbacks and the views, and each successful read replaces it.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.card.CityCardRegistry;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.manager.GjkTopupManager;
import com.sollanex.tkb.model.Card18File;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;

import java.util.List;

/**
 * 余额查询结果页.
 *
 */
@SuppressLint("ResourceAsColor")
public class BalanceEnquiryInfoActivity extends BaseActivity implements View.OnClickListener,NfcActivity.TagResponder {

    private TextView nameText;

    private TextView cardNoText;

    private TextView balanceText;

    private TextView creditsText;

    private ListView recordList;

    private Button topupButton;

    /**
     * Shown in place of recordList when the card has no records or a read fails with error code
     * 10000.
     */
    private RadioButton emptyView;

    /**
     * Replaced by every successful read and handed to the top-up page on click.
     */
    private TradeInfo tradeInfo;

    private Handler handler;

    private GjkTopupManager tradeManager;

    private ImageView bluetoothIcon;

    /**
     * Message codes for the handler. messageRefresh redraws from tradeInfo and messageFailed shows
     * the error text. Any other value, messageIdle included, falls into the branch that disables
     * top-up and shows a prompt when the message carries text.
     */
    private final int messageIdle = 0;
    private final int messageRefresh = 1;
    private final int messageWaiting = 2;
    private final int messageFailed = 3;

    /**
     * reconnect bluetooth
     */
    @Override
    protected void blueToothDisConnect() {
        super.blueToothDisConnect();
        // After the base handling, asks for the Bluetooth reader to be reconnected, with this
        // activity passed in.
        reconnect(this,true);
    }

    @Override
    protected void connected() {
        super.connected();
    }
    /**
     * 根据id查找元素
     */
    @Override
    protected void findViews() {
        //确保先从Intent获取交易数据
        tradeInfo = getIntent().getParcelableExtra("com.sollanex.tkb.EXTRA_DATA");
        // finish() only schedules closing, so without the extra the method still goes on to bind
        // views and build the handler.
        if(tradeInfo == null) {
            finish();
        }
        //获取元素
        bindViews();

        // Draws the card that was passed in before any new read happens.
        refreshUI();
        //多线程处理
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //成功
                if(msg.what == messageRefresh) {
                    refreshUI();
                }else if (msg.what == messageFailed){
                    // Sent only for a CardException with code 10000. The error text takes the
                    // balance slot, and the record list and overdraft line are hidden.
                    if (msg.obj != null) {
                        balanceText.setText(msg.obj.toString());
                        balanceText.setGravity(Gravity.CENTER);
                        balanceText.setTextColor(Color.parseColor("#fd710f"));
                        nameText.setText("");
                        cardNoText.setText("");
                        emptyView.setVisibility(View.VISIBLE);
                        recordList.setVisibility(View.GONE);
                        creditsText.setVisibility(View.GONE);
                    }
                } else {
                    //失败
                    topupButton.setEnabled(false);
                    // A bare idle message, which is sent before each read, only disables top-up.
                    // One that carries text shows it as a toast and asks the user to hold the card
                    // still, naming the Bluetooth reader when btHelper is connected and the
                    // phone's back otherwise.
                    if(msg.obj != null) {
                        ToastUtil.showToast(BalanceEnquiryInfoActivity.this, msg.obj.toString());
                        balanceText.setText("请勿移动卡片");
                        balanceText.setGravity(Gravity.CENTER);
                        balanceText.setTextColor(Color.parseColor("#fd710f"));
                        if (btHelper!= null && btHelper.isConnected()){
                            cardNoText.setText("并贴紧、贴稳于蓝牙读卡器");
                        }else{
                            cardNoText.setText("并贴紧、贴稳于手机后盖");
                        }
                        nameText.setText("");
                        cardNoText.setGravity(Gravity.CENTER);
                        balanceText.setGravity(Gravity.CENTER);
                        creditsText.setVisibility(View.GONE);
                    }
                    // The same prompt appears when no card has been read yet, even if the message
                    // carries no text.
                    if (tradeInfo == null) {
                        balanceText.setText("请勿移动卡片");
                        balanceText.setGravity(Gravity.CENTER);
                        balanceText.setTextColor(Color.parseColor("#fd710f"));
                        if (btHelper!= null && btHelper.isConnected()){
                            cardNoText.setText("并贴紧、贴稳于蓝牙读卡器");
                        }else{
                            cardNoText.setText("并贴紧、贴稳于手机后盖");
                        }
                        nameText.setText("");
                        cardNoText.setGravity(Gravity.CENTER);
                        balanceText.setGravity(Gravity.CENTER);
                        creditsText.setVisibility(View.GONE);
                    }
                }
            }
        };

        // Built after the handler, with both the base helper and btHelper, so reads can go through
        // NFC or the Bluetooth reader.
        tradeManager = new GjkTopupManager(this, getHelper(), btHelper);
        //设置标题
        setTitleInfo(getString(R.string.common_item_yecx_chaxun),false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_enquiry_info;
    }

    @Override
    protected void notFoundDevOrScanEnd() {
        super.notFoundDevOrScanEnd();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rechage: {
                Intent intent = new Intent(this, GJKTopupActivity.class);
                Bundle bundle = new Bundle();
                // Uses the same extra key this page reads, so the top-up page starts from the last
                // card read here.
                bundle.putParcelable("com.sollanex.tkb.EXTRA_DATA", tradeInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In debug mode the back key is blocked with a "please wait" toast. Other keys get
            // the default handling.
            if (!TkbApplication.debugMode) {
                finish();
                return super.onKeyDown(keyCode, event);
            } else {
                ToastUtil.showToast(this, "正在操作卡片,请稍候!");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResponse(final  Intent intent) {
        // A new thread is started for each tag, so card I/O stays off the view thread and results
        // come back only through handler messages.
        new Thread() {
            @Override
            public void run() {
                Tag tag = intent.getParcelableExtra( NfcAdapter.EXTRA_TAG);
                try {
                    //正在操作卡片
                    Message message = new Message();
                    // Has no text, so while the card is being read the top-up button is only
                    // disabled.
                    message.what = messageIdle;
                    handler.sendMessage(message);
                    // Passes the tag and 3 here, while the Bluetooth path passes a null tag and 2.
                    tradeInfo = tradeManager.readTradeInfo(tag, 3);
                    Message refreshMessage = new Message();
                    refreshMessage.what = messageRefresh;
                    handler.sendMessage(refreshMessage);
                } catch (CardException e) {
                    Message message = new Message();
                    // Only code 10000 gets the error display. Any other code, for example 20001
                    // with the text "timeout", goes out as messageIdle carrying that text, which
                    // shows as a toast plus the hold-still prompt.
                    if("10000".equals(e.getErrorCode())){
                        message.what = messageFailed;
                    }else{
                        message.what = messageIdle;
                    }
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    @Override
    public void onResponse(com.sollanex.tkb.btjar.helper.BluetoothFacade core) {
        // Unlike the NFC path, this read runs on whatever thread calls the callback, and no tag is
        // needed.
        try {
            Message message = new Message();
            message.what = messageIdle;
            handler.sendMessage(message);
            tradeInfo = tradeManager.readTradeInfo(null, 2);
            Message refreshMessage = new Message();
            refreshMessage.what = messageRefresh;
            handler.sendMessage(refreshMessage);
        } catch (CardException e) {
            e.printStackTrace();
            Message message = new Message();
            if("10000".equals(e.getErrorCode())){
                message.what = messageFailed;
            }else{
                message.what = messageIdle;
            }
            message.obj = e.getMessage();
            handler.sendMessage(message);

        }catch (Exception e){
            e.printStackTrace();
            Message message = new Message();
            message.what = messageIdle;
            message.obj = e.toString();
            handler.sendMessage(message);
        }
    }


    @Override
    protected boolean readCardInActivity() {
        return true;
    }

    /**
     * 获取元素
     */
    private void bindViews() {
        nameText = (TextView) findViewById(R.id.name);
        cardNoText = (TextView) findViewById(R.id.cardno);
        balanceText = (TextView) findViewById(R.id.balance);
        recordList = (ListView) findViewById(R.id.records);
        emptyView = (RadioButton) findViewById(R.id.empty_view);
        topupButton = (Button) findViewById(R.id.rechage);
        // This activity is the click listener, and onClick acts only on the rechage button.
        topupButton.setOnClickListener(this);
        creditsText = (TextView) findViewById(R.id.creditsnum);
    }

    public void refreshUI() {
        // Hidden first so that the overdraft line appears only when the current card has one.
        creditsText.setVisibility(View.GONE);
        if(tradeInfo != null) {
            nameText.setText(tradeInfo.name);
            // When a card type name exists, the plain name is replaced by the name followed by the
            // type in brackets.
            String cardName = AppUtils.getCardTypeMsg(tradeInfo);
            if(cardName != null){
                nameText.setText(tradeInfo.name + "(" + cardName  + ")");
            }
            cardNoText.setText(String.format(
                    getString(R.string.gjk_label_cardno), tradeInfo.cardPrintNo));
            // Amounts are held in cents: a creditsNum of 1250 is divided by 100F to 12.5 before
            // formatTwoDecimals, and 0 or less leaves the line hidden.
            if(tradeInfo.creditsNum > 0){
                creditsText.setText("透支:"+ AppUtils.formatTwoDecimals(tradeInfo.creditsNum/100F) + "元");
                creditsText.setVisibility(View.VISIBLE);
            }
            // The balance skips formatTwoDecimals and uses float-to-string instead: 1050 cents
            // shows as 10.5 and 1000 shows as 10.0.
            balanceText.setText(String.format(
                    getString(R.string.gjk_label_balance),
                    tradeInfo.tradeBeforeBalance / 100F + ""));
            // Resets the alignment and colour that the error branches in the handler change.
            balanceText.setGravity(Gravity.LEFT);
            cardNoText.setGravity(Gravity.RIGHT);
            balanceText.setTextColor(Color.BLACK);

            // Top-up needs both CityCardRegistry to enable this card and the card to report
            // supRechange. Otherwise the button is disabled and shows a notice.
            if (CityCardRegistry.isEnable(tradeInfo) && tradeInfo.supRechange){
                topupButton.setText(R.string.gjk_label_topup);
                topupButton.setEnabled(true);
            }else{
                topupButton.setText("该卡暂不支持充值");
                topupButton.setEnabled(false);
            }

            if(tradeInfo.card18Files != null
                    && tradeInfo.card18Files.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recordList.setVisibility(View.VISIBLE);
                // A new adapter is built on each refresh over the current card18Files list.
                recordList.setAdapter(new RecordAdapter(this, tradeInfo.card18Files));
            }  else {
                emptyView.setVisibility(View.VISIBLE);
                recordList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 记录Adapter
     */
    class RecordAdapter extends ArrayAdapter<Card18File> {

        LayoutInflater inflater;

        public RecordAdapter(Context context, List<Card18File> records) {
            super(context, 0, records);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: new rows are inflated and tagged with their holder, and recycled
            // rows read the holder back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_gjk_record, null);
                holder.dateTime = (TextView) convertView.findViewById(R.id.datetime);
                holder.amount = (TextView) convertView.findViewById(R.id.amount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Card18File file = getItem(position);
            holder.dateTime.setText(file.JYRQ
                    + " " + file.JYSJ);

            // Cleared first because the append below adds to whatever text a recycled row still
            // holds.
            holder.amount.setText(null);
            // Types 01 and 02 get a plus sign and all other types a minus, but only when JYJE is
            // positive. For example, JYLX 06 with JYJE 350 shows a minus before the formatted 3.5,
            // while JYLX 02 with JYJE 0 shows no sign.
            if("02".equals(file.JYLX)
                    || "01".equals(file.JYLX)) {
                if(file.JYJE > 0){
                    holder.amount.setText("+");
                }
            } else  {
                if(file.JYJE > 0){
                    holder.amount.setText("-");
                }
            }
            holder.amount
                    .append(AppUtils.formatTwoDecimals(file.JYJE / 100F));

            return convertView;
        }

        class ViewHolder {
            TextView dateTime;
            TextView amount;
        }
    }

    @Override
    public void setTitleInfo(String title, boolean b) {
        super.setTitleInfo(title, b);
        // Adds the Bluetooth icon to the title bar each time the title is set. Tapping it reports
        // an existing connection or opens checkMode.
        bluetoothIcon = (ImageView)findViewById(R.id.img_icon_bluetooth);
        bluetoothIcon.setBackgroundResource(R.mipmap.icon_busrecharge_bluetooth);
        bluetoothIcon.setVisibility(View.VISIBLE);
        bluetoothIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btHelper != null && btHelper.isConnected()){
                    ToastUtil.showToast(BalanceEnquiryInfoActivity.this, "蓝牙设备已连接.");
                    return;
                }
                if (mAdapter != null) {
                    // When mAdapter is present, pollMode 0 picks one list message and any other
                    // value picks another. Without mAdapter, a third message is used.
                    if (TkbApplication.pollMode == 0 ){
                        checkMode(getString(R.string.gjk_input_swiping_card_tishi), getString(R.string.gjk_info_dialog_mes_nfclist2));
                    }else {
                        checkMode(getString(R.string.gjk_input_swiping_card_tishi), getString(R.string.gjk_info_dialog_mes_nfclist3));
                    }
                }else {
                    checkMode(getString(R.string.gjk_input_swiping_card_tishi), getString(R.string.gjk_info_dialog_mes_nfclist));
                }
            }
        });
        ImageButton btn_back = (ImageButton)findViewById(R.id.img_title_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Follows the back-key rule in onKeyDown: in debug mode the title back button only
                // shows the wait toast.
                if (!TkbApplication.debugMode){
                    finish();
                }else {
                    ToastUtil.showToast(BalanceEnquiryInfoActivity.this, "正在操作卡片,请稍候!");
                }
            }
        });
    }

    @Override
    protected boolean showOpenNFCLog() {
        return true;
    }
}
