/*
 * Lets the user pick a payment channel for the order named by the incoming sequence number,
 * creates that order in the background, and hands off to the chosen channel. A list click stores
 * the BankInfo and runs OrderManager.createOrder through a LoadingDialog callback. On completion
 * it starts the UnionPay plugin, makes sure the BOC plugin is installed, or opens
 * GJKConsumeActivity for a transit card payment. Outcomes come back through onActivityResult or
 * resultHandler as 0, 1 or -1, and showResult turns them into a toast or a result intent for the
 * caller.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.OrderManager;
import com.sollanex.tkb.model.BankInfo;
import com.sollanex.tkb.model.OrderInfo;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银行列表
 *
 */
public class BankListActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * Of these keys, this class itself reads or writes only EXTRA_SEQ_NO, EXTRA_TRADE_AMOUNT,
     * EXTRA_BANK_ID and EXTRA_ORDER_ID.
     */
    public static final String EXTRA_SHOPPP_MALL = "com.sollanex.tkb.EXTRA_SHOPPP_MALL";
    /**
     * 设备名称
     */
    public static final String EXTRA_DEV_LABLE = "com.sollanex.tkb.EXTRA_DEV_LABLE";
    /**
     * 时间
     */
    public static final String EXTRA_TIME = "com.sollanex.tkb.EXTRA_TIME";
    /**
     * 倒计时
     */
    public static final String EXTRA_COUNT_DOWN = "com.sollanex.tkb.EXTRA_COUNT_DOWN";
    /**
     * 日期
     */
    public static final String EXTRA_DATE = "com.sollanex.tkb.EXTRA_DATE";
    /**
     * 商品Id
     */
    public static final String EXTRA_GOODS_ID = "com.sollanex.tkb.GOODS_ID";
    /**
     * 异常
     */
    public static final String EXTRA_EXCEPTION = "com.sollanex.tkb.EXTRA_EXCEPTION";
    /**
     * 城市编码
     */
    public static final String EXTRA_CITY_CODE = "com.sollanex.tkb.EXTRA_CITY_CODE";
    /**
     * 是否支持交通卡
     */
    public static final String EXTRA_SUPPORT_TRANSIT = "com.sollanex.tkb.EXTRA_SUPPORT_TRANSIT";

    public static final String EXTRA_CARD_NO = "com.sollanex.tkb.EXTRA_CARD_NO";

    public static final String EXTRA_OPERATE_AGAIN = "com.sollanex.tkb.EXTRA_OPERATE_AGAIN";
    public static final String EXTRA_TRADE_AMOUNT = "com.sollanex.tkb.EXTRA_TRADE_AMOUNT";

    public static final String EXTRA_SEQ_NO = "com.sollanex.tkb.EXTRA_SEQ_NO";
    public static final String EXTRA_BANK_NO = "com.sollanex.tkb.EXTRA_BANK_NO";

    public static final String EXTRA_TRADESTATUS = "com.sollanex.tkb.EXTRA_TRADESTATUS";
    public static final String EXTRA_BONUS_USE = "com.sollanex.tkb.EXTRA_BONUS_USE";
    public static final String EXTRA_BANK_ID = "com.sollanex.tkb.EXTRA_BANK_ID";
    public static final String EXTRA_ORDER_ID = "com.sollanex.tkb.EXTRA_ORDER_ID";



    private OrderManager orderManager;

    /**
     * Set by createOrder and read when a payment is launched and when the result is returned. It
     * must be set before showResult's result branch runs.
     */
    private OrderInfo orderInfo;
    private BankInfo selectedBank;

    /**
     * Taken from the starting intent, passed to createOrder, and echoed back to the caller with
     * the result.
     */
    private String seqNo;

    private ServiceConnection serviceConnection;
    /**
     * 结果处理
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message carrying an object counts as success (-1), and an empty one counts as a
            // cancel (0).
            int result = 0;
            if(msg != null
                    && msg.obj != null) {
                result = -1;
            }
            showResult(result);
        }
    };

    /**
     * 显示支付结果
     */
    void showResult(int success) {
        // Codes match Activity result values. 0 (RESULT_CANCELED) shows a cancel toast, and 1
        // leaves the page open with no message. Any other value, -1 (RESULT_OK) in practice, is
        // returned as the result code together with the order details, and then the page closes.
        switch(success) {
            case 0:
                ToastUtil.showToastResId(BankListActivity.this, R.string.pay_error_cancel);
                break;
            case 1:
                break;
            default:
                //交易结果
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SEQ_NO, seqNo);
                intent.putExtra(EXTRA_TRADE_AMOUNT, orderInfo.orderAmount);
                // The bank id is sent as a string, not an int.
                intent.putExtra(EXTRA_BANK_ID, Integer.toString(selectedBank.type.getBankId()));
                intent.putExtra(EXTRA_ORDER_ID, orderInfo.orderId);
                setResult(success, intent);
                finish();
        }
    }

    @Override
    protected void findViews() {
        orderManager = new OrderManager(this, getHelper());
        seqNo = getIntent().getStringExtra(EXTRA_SEQ_NO);
    }

    /**
     * 得到布局ID
     * @return layout ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts as resultCode, which is what reaches showResult when pay_result holds a string
        // other than success, fail or cancel.
        int result = resultCode;
        // A null reply counts as a cancel.
        if(data == null){
            showResult(0);
            return;
        }
        // A reply without a pay_result extra produces no toast and no result, and the page stays
        // open.
        if( data.getExtras().containsKey("pay_result")){
            String str = data.getExtras().getString("pay_result");
            if("success".equals(str)){
                result = -1;
            }else if("fail".equals(str)){
                result = 1;
            }else if("cancel".equals(str)){
                result = 0;
            }
            showResult(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when a connection has been stored.
        if(serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }


    /**
     * 开始支付
     *
     * @param adapterView adapterView
     * @param view        view
     * @param pos         pos
     * @param id          id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Kept in a field because the dialog callbacks run later and need the chosen bank type and
        // id.
        selectedBank = (BankInfo) adapterView.getItemAtPosition(pos);
        //创建order
        final LoadingDialog waitting = new LoadingDialog(this);
        //显示等待
        waitting.setMessage(getString(R.string.common_msg_label_waitting));
        // onTransaction creates the order. onComplete then acts on the outcome and receives any
        // thrown error as e.
        waitting.setTransactionCallback(new LoadingDialog.TransactionCallback() {
            @Override
            public void onComplete(LoadingDialog dialog, Throwable e) {
                // Any error closes the page after a toast, so no payment is started.
                if(e != null) {
                    //失败
                    ToastUtil.showToast(BankListActivity.this, e.getMessage());
                    finish();
                } else {
                    switch(selectedBank.type) {
                        case UNIONPAY:
                            // Starts UnionPay with the new orderId. The answer comes back to
                            // onActivityResult under the pay_result extra.
                            UPPayAssistEx.startPayByJAR(BankListActivity.this, PayActivity.class,
                                    null, null, orderInfo.orderId, "01");
                            break;
                        case BOC:
                            //未安装时安装boc_payment_plugins
                            if(!AppUtils.isPackageInstalled(getPackageManager(), "com.chinamworld.electronicpayment")){
                                AppUtils.copyAssetAndInstall(BankListActivity.this,
                                        BankListActivity.this.getAssets(),
                                        "BOCmbcsPlugins.apk");
                                return;
                            }
                            break;
                        case TRANSIT_CARD:
                            // Transit card payments go to GJKConsumeActivity with the sequence
                            // number and order amount, under request code 100, and the reply comes
                            // back through onActivityResult.
                            Intent intent = new Intent();
                            intent.setClass(BankListActivity.this, GJKConsumeActivity.class);
                            intent.putExtra(EXTRA_SEQ_NO, seqNo);
                            intent.putExtra(EXTRA_TRADE_AMOUNT, orderInfo.orderAmount);
                            startActivityForResult(intent, 100);
                            break;
                    }
                }
            }

            @Override
            public void onDismiss(LoadingDialog dialog) {

            }

            @Override
            public void onTransaction(LoadingDialog dialog) throws TKBException {
                //创建交易
                orderInfo = orderManager.createOrder(seqNo, selectedBank.type, -1, 0 , 0, 0);
            }
        });
        waitting.show();
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

}
