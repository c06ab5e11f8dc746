/*
 * Builds a titleless dialog in code, a horizontal row holding a spinner and a message. create and
 * setup let callers and LoadingDialog configure it the same way. Only the message text can change
 * after construction.
 */
package com.sollanex.tkb.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollanex.tkb.R;

/**
 * 等待框：转圈的进度条加一行提示文字，默认提示为 common_msg_label_waitting。
 */
public class WaitingDialog extends Dialog {

    /**
     * Kept so that setMessage can replace the default text after the layout is built.
     */
    private final TextView messageView;

    public WaitingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        // Left padding only, to space the text away from the spinner.
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setText(R.string.common_msg_label_waitting);
        layout.addView(messageView);
        setContentView(layout);
        // Touches outside never close it; whether Back cancels it is decided by setCancelable in
        // setup.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * 创建（不显示）一个等待框。message 为 null 时保留默认提示。
     */
    public static WaitingDialog create(Context context, CharSequence message, boolean cancelable,
                                       DialogInterface.OnCancelListener cancelListener) {
        WaitingDialog dialog = new WaitingDialog(context);
        dialog.setup(message, cancelable, cancelListener);
        return dialog;
    }

    /**
     * A null message keeps the default text. The listener is set even when it is null, which
     * clears any earlier one.
     */
    protected void setup(CharSequence message, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        if (message != null) {
            setMessage(message);
        }
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }
}
