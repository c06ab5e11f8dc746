/*
 * Builds a dialog in code: a vertical, centred layout with a ProgressBar above a message TextView.
 * startAnim adds an endless rotation to the bar, and dismiss stops it before closing.
 */
package com.sollanex.tkb.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载弹窗: 旋转的进度圈和一行消息
 */
public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView msgView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The padding is 24 dp, e.g. 72 px at density 3; the message gets half of it above itself.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        msgView = new TextView(context);
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(0, padding / 2, 0, 0);
        layout.addView(progressBar);
        layout.addView(msgView);
        setContentView(layout);
    }

    public void setMsg(String msg) {
        msgView.setText(msg);
    }

    /**
     * 开始旋转动画
     */
    public void startAnim() {
        // Both pivots are half of the bar's own size, so it spins about its centre, one turn per
        // second, repeating until the animation is cleared.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        progressBar.startAnimation(rotate);
    }

    @Override
    public void dismiss() {
        // The rotation is cleared first, so a later show doesn't carry the old animation;
        // startAnim has to be called again.
        progressBar.clearAnimation();
        super.dismiss();
    }
}
