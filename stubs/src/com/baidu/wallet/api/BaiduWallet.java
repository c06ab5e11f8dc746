// Stand-in for the Baidu wallet SDK, which cannot be had here: no wallet can take a payment, so
// every payment is answered "cancelled" (not paid) through the caller's callback on the main thread.
package com.baidu.wallet.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

public class BaiduWallet {

    /** The wallet's result code for a payment the user did not complete. */
    public static final int RESULT_CANCEL = 2;

    private static BaiduWallet instance;
    private Context appContext;

    private BaiduWallet() {
    }

    public static synchronized BaiduWallet getInstance() {
        if (instance == null) {
            instance = new BaiduWallet();
        }
        return instance;
    }

    public void initWallet(Context context) {
        appContext = context.getApplicationContext();
    }

    public void doPay(Context context, String orderInfo, final PayCallBack callBack) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onPayResult(RESULT_CANCEL, "百度钱包不可用，支付已取消");
            }
        });
    }
}
