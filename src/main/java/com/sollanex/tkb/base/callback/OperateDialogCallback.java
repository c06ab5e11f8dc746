/*
 * Three button outcomes: confirm and middle receive the dialog's root view, but cancel receives
 * only the tag.
 */
package com.sollanex.tkb.base.callback;

import android.view.View;

/**
 * 操作弹窗按钮回调
 */
public interface OperateDialogCallback {

    void confirm(View rootView, String tag);

    void middleBtn(View rootView, String tag);

    void cancel(String tag);
}
