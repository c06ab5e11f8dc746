/*
 * WaitingDialog subclass adding no behaviour; the caller shows and closes it directly.
 */
package com.sollanex.tkb.ui.comp;

import android.content.Context;

import com.sollanex.tkb.view.WaitingDialog;

/**
 * 不带后台事务的加载框，由调用者自行显示和关闭。
 */
public class LoadingDialog2 extends WaitingDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }
}
