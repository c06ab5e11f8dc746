/*
 * Static helpers for the login screen: phone-number validation with toast feedback, and a per-day
 * sign-in flag plus cached sign-in details kept through SPUtils under the application context.
 */
package com.sollanex.tkb.ui.activity.user;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.MyApplication;
import com.sollanex.tkb.bean.user.SignInfo;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.DateUtil;
import com.sollanex.tkb.utils.SPUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;

/**
 * 登录输入校验与签到状态
 */
public class LoginInputs {

    /**
     * 检查用户名(手机号): 为空或格式不对时提示并返回 null, 否则返回去掉首尾空白的用户名
     */
    public static String checkUsername(Context context, EditText usernameEdit) {
        // A null Editable is treated as empty, so it falls into the empty-input toast below.
        String username = usernameEdit.getText() == null ? "" : usernameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showLong(context, context.getText(R.string.common_error_uid_null));
            return null;
        }
        // Accepts exactly 11 digits starting with 1: "12345678901" passes, while "1234567890" (10
        // digits) or "22345678901" fail.
        if (!username.matches("^1\\d{10}$")) {
            ToastUtil.showLong(context, context.getText(R.string.common_error_uid_format_error));
            return null;
        }
        return username;
    }

    /**
     * 保存当天签到状态(键为 SP_ISSIGN_ 加当天日期)
     */
    public static void setSign(boolean isSign) {
        SPUtils.put(MyApplication.getAppContext(), signKey(), isSign);
    }

    /**
     * The yyyyMMdd suffix yields a different key for each calendar day, so isSign falls back to
     * false on a new day until setSign is called for it.
     */
    private static String signKey() {
        return ConstantUtil.SP_ISSIGN + DateUtil.getNow("yyyyMMdd");
    }

    /**
     * saveSignState and setSignState both just delegate to setSign.
     */
    public static void saveSignState(boolean isSign) {
        setSign(isSign);
    }

    public static void setSignState(boolean isSign) {
        setSign(isSign);
    }

    /**
     * 当天是否已签到
     */
    public static boolean isSign() {
        // Defaults to false when no flag has been stored for today.
        return (Boolean) SPUtils.get(MyApplication.getAppContext(), signKey(), false);
    }

    /**
     * 缓存的签到信息, 没有时为 null
     */
    public static SignInfo getSignInfo() {
        String json = (String) SPUtils.get(MyApplication.getAppContext(), ConstantUtil.SP_ISSIGN_OBJ, "");
        return TextUtils.isEmpty(json) ? null : Utils.gson.fromJson(json, SignInfo.class);
    }
}
