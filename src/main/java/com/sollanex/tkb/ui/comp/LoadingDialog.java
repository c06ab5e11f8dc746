/*
 * A WaitingDialog that can run one callback transaction off the main thread while it is shown.
 * show() displays the dialog unless showLoading is false, then starts a Transaction that calls
 * onTransaction on a background thread; back on the main thread it clears the running flag,
 * dismisses the dialog if still showing and passes any thrown error to onComplete. The dismiss
 * listener forwards each close to the current callback's onDismiss.
 */
package com.sollanex.tkb.ui.comp;

import org.json.JSONException;

import android.content.Context;
import android.content.DialogInterface;

import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.view.WaitingDialog;

/**
 * 加载框：显示时在后台线程执行 {@link TransactionCallback#onTransaction(LoadingDialog)}，
 * 执行完毕后关闭自身，并在主线程回调 {@link TransactionCallback#onComplete(LoadingDialog, Throwable)}
 * （出错时传入异常，否则为 null）。对话框每次关闭时回调 onDismiss。
 */
public class LoadingDialog extends WaitingDialog {

    /** 加载框中执行的事务 */
    public interface TransactionCallback {
        /** 在后台线程中执行 */
        void onTransaction(LoadingDialog dialog) throws TKBException, JSONException;

        /** 对话框关闭时（主线程） */
        void onDismiss(LoadingDialog dialog);

        /** 事务结束后（主线程），error 为事务抛出的异常，成功时为 null */
        void onComplete(LoadingDialog dialog, Throwable error);
    }

    private TransactionCallback callback;
    private boolean running;
    private boolean showLoading = true;

    public LoadingDialog(Context context) {
        super(context);
        // The listener reads the callback field when the close happens, so it follows later
        // setTransactionCallback calls.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss(LoadingDialog.this);
                }
            }
        });
    }

    /**
     * setLoadingMessage, setWaitingMessage and setLoadingText are interchangeable: all call
     * setMessage.
     */
    public void setLoadingMessage(CharSequence message) {
        setMessage(message);
    }

    public void setWaitingMessage(CharSequence message) {
        setMessage(message);
    }

    public void setLoadingText(CharSequence message) {
        setMessage(message);
    }

    /** 是否允许用户（返回键）关闭对话框 */
    public void setDismissible(boolean dismissible) {
        // setDismissible, setCancelEnabled and setAllowCancel all map to Dialog.setCancelable.
        setCancelable(dismissible);
    }

    public void setCancelEnabled(boolean enabled) {
        setCancelable(enabled);
    }

    public void setAllowCancel(boolean allow) {
        setCancelable(allow);
    }

    public LoadingDialog setTransactionCallback(TransactionCallback callback) {
        this.callback = callback;
        return this;
    }

    public LoadingDialog setCallback(TransactionCallback callback) {
        return setTransactionCallback(callback);
    }

    /** 为 false 时不显示加载框，只在后台执行事务（如下拉刷新已有自己的加载提示） */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * 显示加载框；设置了事务时在后台线程执行它（正在执行时不重复执行）。
     */
    @Override
    public void show() {
        if (showLoading) {
            super.show();
        }
        // Without a callback, show only displays the dialog; while a transaction is running, a
        // second show starts nothing new.
        if (callback == null || running) {
            return;
        }
        running = true;
        // Captured so onComplete goes to the callback that started the work even if another one is
        // set meanwhile.
        final TransactionCallback cb = callback;
        new Transaction() {
            @Override
            void run() throws Exception {
                cb.onTransaction(LoadingDialog.this);
            }

            @Override
            void onEnd(Throwable error) {
                running = false;
                dismiss(LoadingDialog.this);
                cb.onComplete(LoadingDialog.this, error);
            }
        }.start("LoadingDialog");
    }
}
