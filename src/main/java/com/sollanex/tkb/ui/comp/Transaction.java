/*
 * Each start() runs run() on a new named thread, catches any Throwable it throws and posts onEnd
 * with that Throwable, or null, to the main looper, so onEnd sees the outcome of every finished
 * run on the main thread.
 */
package com.sollanex.tkb.ui.comp;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * 对话框中的事务（{@link LoadingDialog}、{@link SwipeCardDialog} 共用）：在后台线程执行
 * {@link #run()}，结束后在主线程回调 {@link #onEnd(Throwable)}（出错时传入异常，否则为 null）。
 */
abstract class Transaction {

    /**
     * Bound to the main looper explicitly, so posting works from the worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** 在后台线程中执行 */
    abstract void run() throws Exception;

    /** 结束后（主线程） */
    abstract void onEnd(Throwable error);

    void start(String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    Transaction.this.run();
                } catch (Throwable t) {
                    error = t;
                }
                final Throwable result = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onEnd(result);
                    }
                });
            }
        }, name).start();
    }

    /** 关闭仍在显示的对话框（所在窗口可能已关闭） */
    static void dismiss(Dialog dialog) {
        // Skips dialogs that are no longer showing, so an already-closed dialog is left alone.
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // 所在窗口已关闭
            }
        }
    }
}
