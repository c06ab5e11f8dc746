/*
 * Adapts a TransactionListener to LoadingDialog's TransactionCallback; showing, threading and
 * closing are all inherited from LoadingDialog.
 */
package com.sollanex.tkb.ui.comp;

import android.content.Context;

import com.sollanex.tkb.exception.TKBException;

/**
 * 事务对话框：显示提示语，在后台线程执行 {@link TransactionListener#onTransaction}，
 * 完成后关闭自身，并在主线程回调 {@link TransactionListener#onComplete}。
 * 执行方式与 {@link LoadingDialog} 相同，只是回调以 TransactionDialog 为参数。
 */
public class TransactionDialog extends LoadingDialog {

	public TransactionDialog(Context context) {
		super(context);
	}

	/** 设置提示语 */
	public TransactionDialog setPrompt(CharSequence prompt) {
		setMessage(prompt);
		return this;
	}

	/**
	 * Wraps the listener in a TransactionCallback that forwards all three calls with this dialog
	 * as the argument; calling it again replaces the previous listener, and it returns this for
	 * chaining.
	 */
	public TransactionDialog setTransactionListener(final TransactionListener listener) {
		setTransactionCallback(new TransactionCallback() {
			@Override
			public void onTransaction(LoadingDialog dialog) throws TKBException {
				listener.onTransaction(TransactionDialog.this);
			}

			@Override
			public void onDismiss(LoadingDialog dialog) {
				listener.onDismiss(TransactionDialog.this);
			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable error) {
				listener.onComplete(TransactionDialog.this, error);
			}
		});
		return this;
	}
}
