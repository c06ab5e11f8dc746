/*
 * Abstract base activity that shows a PIN-entry popup at the bottom of the screen, dims the
 * activity while the popup is up and hands an accepted PIN to the subclass. initPopupWindow builds
 * the popup around a GridPasswordView. Once input finishes, a PIN of "000000" only updates the
 * popup message. Any other PIN is stored in online_password, isOnline and isShowLoading are set,
 * and inputOverTask is posted to call the subclass's inputOver 100 ms later. Subclasses also
 * answer isOperateCard, which decides whether tapping the grid hides the soft keyboard.
 */
package com.sollanex.tkb.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.view.CommonDialog;
import com.sollanex.tkb.ui.view.gridpasswordview.GridPasswordView;

/**
 * 需要输入PIN码的基类，继承自基类(BaseActivity)
 */

public abstract class TradeBaseActivity extends BaseActivity {

    /**
     * 密码输入完成后置为true
     */
    public boolean isShowLoading = false;
    /**
     * 交易时是否是联机
     */
    public boolean isOnline = false;
    /**
     * Created with no looper argument while the activity is constructed, so it binds to that
     * thread's looper, and inputOverTask runs there.
     */
    public Handler handler = new Handler();
    //    输入PIN码的控件
    public GridPasswordView passwordView;
    //    弹窗中的提示信息
    public TextView msgView;
    //    保存输入的PIN
    public String online_password = "";
    //    输入PIN码的弹窗
    public PopupWindow popupWindow;

    //    重试提示对话框
    public CommonDialog showMsg;
    /**
     * Skips inputOver once the base class has set isStop, so a PIN finished just before the
     * activity stops does not trigger the subclass.
     */
    private Runnable inputOverTask = new Runnable() {
        @Override
        public void run() {
            if (isStop) {
                return;
            }
            inputOver();
        }
    };

    /**
     * 弹出软键盘
     *
     * @param delay
     */
    private void showKeyboardDelayed(final Handler handler, int delay) {
        // toggleSoftInput flips the keyboard state, so if the keyboard is already showing this
        // call hides it rather than keeping it up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, delay);
    }

    /**
     * 设置窗口透明度
     *
     * @param alpha
     */
    void setWindowAlpha(float alpha) {
        // Called with 0.7 to dim the activity just before the popup shows, and with 1.0 from the
        // dismiss listener to restore it.
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * 返回true时点击密码框会收起软键盘
     */
    protected abstract boolean isOperateCard();

    /**
     * 密码输入完成后调用
     */
    protected abstract void inputOver();

    /**
     * 关闭软键盘
     */
    public void closeKeyboard(Handler handler, int delayMillis, IBinder token) {
        // The token parameter is not read; the window token comes from passwordView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses passwordView's token, so initPopupWindow must have run first for
                // passwordView to be set.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
            }
        }, delayMillis);

    }

    /**
     * 显示输入PIN的弹窗
     * @param parent
     * @param context
     * @param title
     * @param msg
     */
    public void initPopupWindow(final View parent, final Context context, String title, String msg) {
        // Each call inflates fresh views and replaces passwordView and msgView, so later setMsg
        // calls update only the newest popup.
        View empPswview = getLayoutInflater().inflate(R.layout.input_ps, null);
        passwordView = (GridPasswordView) empPswview.findViewById(R.id.gv);
        TextView tv = (TextView) empPswview.findViewById(R.id.online_title);
        msgView = (TextView) empPswview.findViewById(R.id.message);
        tv.setText(title);
        msgView.setText(msg);
        // The old popup is dismissed before the field is overwritten, since afterwards no
        // reference to it would remain.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The last argument makes the popup focusable, which the password grid needs to receive
        // keyboard input.
        popupWindow = new PopupWindow(empPswview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // An all-zero PIN is rejected in place: the popup stays open and only the message
                // changes, and the entered digits are not cleared.
                if (psw.equals("000000")) {//初始密码无效提示
                    setMsg(getString(R.string.gjk_label_initial_password_error));
                } else {
                    // The retry dialog is only built and stored in showMsg here; its button
                    // dismisses it, clears the grid and the saved PIN, and toggles the keyboard
                    // back up.
                    showMsg = new CommonDialog(context);
                    showMsg.setCancelable(false);
                    showMsg.setTitle(R.string.input_swiping_card_tishi);
                    showMsg.setNegativeButton("重试", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (showMsg != null && showMsg.isShowing()) {
                                showMsg.dismiss();
                            }
                            passwordView.clearPassword();
                            online_password = "";
                            showKeyboardDelayed(new Handler(), 1);//延时弹出键盘
                        }
                    });
                    // The fields are set before the task is posted, so inputOver reads the new
                    // online_password and flags.
                    isOnline = true;
                    online_password = psw;
                    isShowLoading = true;
                    handler.postDelayed(inputOverTask, 100);
                }
            }
        });
        passwordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isOperateCard()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
                }
            }
        });
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This second call replaces the mode set just above, so the popup uses ADJUST_RESIZE.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.pop_animation);
        // The popup has just been created and is not yet showing, so this runs whenever the grid
        // is focusable; the 1 ms post lets showAtLocation below run before the keyboard is
        // toggled.
        if (passwordView.isFocusable() && !popupWindow.isShowing()) {
            showKeyboardDelayed(new Handler(), 1);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    setWindowAlpha(1.0f);
                }
            }
        });
        setWindowAlpha(0.7f);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 更新弹窗中的提示信息
     */
    public void setMsg(String msg) {
        // Does nothing before the first initPopupWindow, because msgView is still null.
        if (msgView != null) {
            msgView.setText(msg);
        }
    }
}
