package com.sollanex.tkb.ui.comp;

import com.sollanex.tkb.exception.NetworkException;

/**
 * {@link TransactionDialog} 的回调：onTransaction 在后台线程执行，
 * onComplete 在主线程收到其结果（error 为 null 表示成功），onDismiss 在对话框关闭时调用。
 */
public interface TransactionListener {

	void onTransaction(TransactionDialog dialog) throws NetworkException;

	void onComplete(TransactionDialog dialog, Throwable error);

	void onDismiss(TransactionDialog dialog);
}
