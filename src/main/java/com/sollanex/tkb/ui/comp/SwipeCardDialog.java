/*
 * A title-less dialog with a spinner and message that runs one card operation on a background
 * thread each time show() starts it. show() displays the dialog, then a Transaction calls
 * onTransaction_Card off the main thread and, back on the main thread, clears the running flag,
 * dismisses the dialog only when keepAlive is false and reports any error to onComplete_Card.
 */
package com.sollanex.tkb.ui.comp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollanex.tkb.exception.TKBException;

/**
 * 刷卡对话框：显示提示语（如“请勿移动卡片”），在后台线程执行
 * {@link SwipeCardListener#onTransaction_Card(SwipeCardDialog)}（读写卡片），
 * 完成后在主线程回调 {@link SwipeCardListener#onComplete_Card(SwipeCardDialog, Throwable)}。
 * keepAlive 为 false 时完成后关闭自身；对话框关闭时回调 onDismiss_Card。
 */
public class SwipeCardDialog extends Dialog {

	/** 刷卡对话框中执行的卡片操作 */
	public interface SwipeCardListener {
		/** 在后台线程中执行 */
		void onTransaction_Card(SwipeCardDialog dialog) throws TKBException;

		/** 操作结束后（主线程），error 为操作抛出的异常，成功时为 null */
		void onComplete_Card(SwipeCardDialog dialog, Throwable error);

		/** 对话框关闭时（主线程） */
		void onDismiss_Card(SwipeCardDialog dialog);
	}

	private final TextView messageView;
	private SwipeCardListener listener;
	/**
	 * Defaults to true, so unless setKeepAlive(false) is called the dialog stays open after the
	 * operation and the caller has to close it.
	 */
	private boolean keepAlive = true;
	private boolean running;

	public SwipeCardDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp converted to pixels for the current density, e.g. 32 px at a density of 2.0; used
		// for the outer padding and the gap before the text.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setPadding(padding, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
		super.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss_Card(SwipeCardDialog.this);
				}
			}
		});
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	/** 是否允许点击对话框外部关闭 */
	public void setTouchable(boolean touchable) {
		setCanceledOnTouchOutside(touchable);
	}

	/** 为 true 时卡片操作完成后对话框保持显示 */
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public void setListener(SwipeCardListener listener) {
		this.listener = listener;
	}

	/** 显示对话框并开始执行卡片操作 */
	@Override
	public void show() {
		super.show();
		// A missing listener leaves just the visible dialog, and a show() while an operation is
		// running does not start a second one.
		if (listener == null || running) {
			return;
		}
		running = true;
		// Captured so the completion goes to the listener that started this operation.
		final SwipeCardListener current = listener;
		new Transaction() {
			@Override
			void run() throws Exception {
				current.onTransaction_Card(SwipeCardDialog.this);
			}

			@Override
			void onEnd(Throwable error) {
				running = false;
				if (!keepAlive) {
					dismiss(SwipeCardDialog.this);
				}
				current.onComplete_Card(SwipeCardDialog.this, error);
			}
		}.start("SwipeCardDialog");
	}
}
