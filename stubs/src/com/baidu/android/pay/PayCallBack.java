// Stand-in for the Baidu wallet SDK, which cannot be had here: the payment result callback.
package com.baidu.android.pay;

public interface PayCallBack {

    /** @param resultCode 0 paid, 1 still paying, 2 cancelled, other codes failed */
    void onPayResult(int resultCode, String resultDesc);

    boolean isHideLoadingDialog();
}
