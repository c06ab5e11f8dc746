/*
 * Builds all of its content in code: one padded, centered TextView with the guide tip, which
 * dismisses the dialog when it is tapped.
 */
package com.sollanex.tkb.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sollanex.tkb.R;

/**
 * 无标题的提示弹框（“更多”标签的首次引导），点击弹框或其外部即关闭。
 * 位置和大小由调用者通过 getWindow() 设置。
 */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        super(context);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tipView = new TextView(context);
        // Converts 16 dp into pixels for this screen, for example 32 px at density 2.0; the cast
        // truncates any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(R.string.more_guide_tip);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tipView);
        setCanceledOnTouchOutside(true);
    }
}
