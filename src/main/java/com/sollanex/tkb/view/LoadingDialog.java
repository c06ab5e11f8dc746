/*
 * Adds a factory that configures a WaitingDialog-style box and shows it in one call. The view
 * clients pass a null message, so the default waiting text stays, and they pass no cancel
 * listener.
 */
package com.sollanex.tkb.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载框：与 {@link WaitingDialog} 相同的界面，由 {@link #show} 创建并立即显示。
 */
public class LoadingDialog extends WaitingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * 创建并显示加载框。message 为 null 时保留默认提示。
     */
    public static LoadingDialog show(Context context, CharSequence message, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setup(message, cancelable, cancelListener);
        dialog.show();
        return dialog;
    }
}
