/*
 * Builds an action dialog in code: a title, a message, a slot for a caller's own view, and a row
 * of three buttons. The text setters hide their view when given null, and setPopupView fills the
 * slot and hides the message. The buttons start hidden, so a caller sets each one's text and
 * listener with its setXBtn method and shows it with the matching setXVisible call.
 */
package com.sollanex.tkb.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 操作弹窗: 标题, 消息(或自定义内容)以及确认/中间/取消三个按钮, 按钮默认隐藏
 */
public class OperateDialog extends Dialog {

    private TextView titleView;
    private TextView msgView;
    private FrameLayout popupLayout;
    private Button confirmBtn;
    private Button middleBtn;
    private Button cancelBtn;

    public OperateDialog(Context context) {
        super(context);
        // This 16 dp value is used for the outer padding and for the space above and below the
        // message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        msgView = new TextView(context);
        msgView.setPadding(0, padding, 0, padding);
        popupLayout = new FrameLayout(context);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The order of creation fixes the order in the row: cancel on the left, then middle, then
        // confirm on the right.
        cancelBtn = newButton(context, buttons);
        middleBtn = newButton(context, buttons);
        confirmBtn = newButton(context, buttons);

        root.addView(titleView);
        root.addView(msgView);
        root.addView(popupLayout);
        root.addView(buttons);
        setContentView(root);
    }

    private Button newButton(Context context, LinearLayout parent) {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        // A width of 0 with weight 1 splits the row equally among the visible buttons; GONE
        // buttons take no space, so two shown buttons get half each.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(getContext().getString(titleId));
    }

    public void setMsgText(String msg) {
        msgView.setText(msg);
        msgView.setVisibility(msg == null ? View.GONE : View.VISIBLE);
    }

    /**
     * 以自定义视图代替消息
     */
    public void setPopupView(View view) {
        // Any earlier custom view is removed first, so the slot holds one view. A later setMsgText
        // call with non-null text shows the message again above it.
        popupLayout.removeAllViews();
        popupLayout.addView(view);
        msgView.setVisibility(View.GONE);
    }

    public void setConfirmVisible(boolean visible) {
        confirmBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMiddleVisible(boolean visible) {
        middleBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelVisible(boolean visible) {
        cancelBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setConfirmBtn(String text, View.OnClickListener listener) {
        confirmBtn.setText(text);
        // Clicks only reach the listener; nothing here dismisses the dialog, so the listener has
        // to.
        confirmBtn.setOnClickListener(listener);
    }

    public void setMiddleBtn(String text, View.OnClickListener listener) {
        middleBtn.setText(text);
        middleBtn.setOnClickListener(listener);
    }

    public void setCancelBtn(String text, View.OnClickListener listener) {
        cancelBtn.setText(text);
        cancelBtn.setOnClickListener(listener);
    }
}
