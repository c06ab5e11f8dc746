// Stand-in for the UnionPay payment plugin, which cannot be had here: starting a payment opens the
// stand-in com.unionpay.uppay.PayActivity, which returns at once with pay_result "cancel", so the
// caller's onActivityResult handles the payment as cancelled (not paid).
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    /** The request code the plugin is started with. */
    public static final int REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return start(context, PayActivity.class, orderInfo, mode);
    }

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String orderInfo, String mode) {
        return start(activity, payActivity, orderInfo, mode);
    }

    private static int start(Context context, Class<?> payActivity, String orderInfo, String mode) {
        if (context == null || payActivity == null) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent(context, payActivity);
        intent.putExtra(PayActivity.EXTRA_TN, orderInfo);
        intent.putExtra(PayActivity.EXTRA_MODE, mode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return PLUGIN_VALID;
    }
}
