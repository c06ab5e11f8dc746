package com.sollanex.tkb.helper.bt;

import android.app.Activity;

import com.sollanex.tkb.btjar.base.BtResponseListener;
import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.helper.BtResponse;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙读写器寻卡：连接后每500毫秒向读写器查询卡片，放上卡片时通知当前界面
 */
public class BtSendHelper {

	private static BtSendHelper instance;

	private Activity activity;
	private BtSendListener listener;
	private ScheduledExecutorService executor;
	private boolean cardPresent = false;

	private BtSendHelper() {
	}

	/**
	 * The singleton, now reporting to the given activity and listener.
	 */
	public static synchronized BtSendHelper getInstance(Activity activity, BtSendListener listener) {
		if (instance == null) {
			instance = new BtSendHelper();
		}
		instance.activity = activity;
		instance.listener = listener;
		return instance;
	}

	/**
	 * Starts polling the connected reader; a poll that is already running is replaced. Polling
	 * ends by itself when the reader disconnects.
	 */
	public synchronized void init() {
		stop();
		cardPresent = false;
		executor = Executors.newSingleThreadScheduledExecutor();
		executor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				poll();
			}
		}, 500, 500, TimeUnit.MILLISECONDS);
	}

	public synchronized void stop() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	private void poll() {
		final BtResponse response = BtResponse.getInstance();
		if (!response.isConnected()) {
			stop();
			return;
		}
		boolean present;
		try {
			// 查询卡片信息，读写器上无卡时返回错误状态
			response.transmit("62", 3000, false);
			present = true;
		} catch (CardException e) {
			present = false;
			if ("9999".equals(e.getErrorCode())) {
				response.disconnect();
			}
		}
		// The listener hears once per card placed on the reader, while the page in front handles
		// cards, runs and is not already working on one.
		BtResponseListener page = response.getResponseListener();
		boolean pageReady = page == null
				|| (page.activityIsRun() && page.opeCard() && !page.opeCardIng());
		if (present && !cardPresent && pageReady && listener != null && activity != null) {
			final BtSendListener target = listener;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					target.onResponse(response);
				}
			});
		}
		cardPresent = present;
	}

	/**
	 * 寻卡结果与提示回调
	 */
	public interface BtSendListener {

		void toast(String msg, String tag);

		void showProgress(String tag);

		/**
		 * A card was placed on the connected reader.
		 */
		void onResponse(BtResponse response);
	}
}
