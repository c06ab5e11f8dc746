/*
 * Polls the Bluetooth reader every 500 ms on a scheduled executor and, on each new card arrival,
 * notifies the UI handler and the listener. reader.connected acts as a latch. A present card with
 * the latch false sets it, posts message 1, calls the listener with the reader, runs hasCardError,
 * then posts message 2. A run that finds no card clears the latch, as EtcCardService does on 6E81.
 * While TkbApplication.debugMode is true the card check is skipped, so tagPresent keeps its last
 * value.
 */
package com.sollanex.tkb.card.reader;

import android.os.Handler;
import android.os.Message;

import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.manager.GjkTopupManager;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.AppUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙读写器轮询类，检测到卡片时通知界面更新
 */
public class TagPoller
{

	private static TagPoller instance;

	private CardCommander commander;

	/**
	 * Kept between runs, so a skipped check reuses the previous result.
	 */
	private boolean tagPresent;

	private Handler handler;

	private GjkTopupManager manager;

	private ResponseListener listener;

	private int pollCount = 0;

	private BluetoothFacade reader;

	ScheduledExecutorService executor;

	/**
	 * The reader comes from BluetoothFacade's own singleton, and the commander is the shared
	 * CardCommander.
	 */
	private TagPoller(GjkTopupManager manager)
	{
		reader = BluetoothFacade.getInstance();
		commander = CardCommander.getInstance(reader);
		this.manager = manager;
	}

	/**
	 * Used only as a Runnable by the executor; it is never started as its own thread, so run
	 * executes on pool threads.
	 */
	public class PollTask extends Thread
	{

		@Override
		public synchronized void run()
		{
			// Without a target Runnable, Thread.run does nothing here.
			super.run();
			if (reader != null && reader.isConnected())
			{
				try
				{
					if (TkbApplication.debugMode == false)
					{
						tagPresent = manager.isCardReady();
					}
				} catch (CardException e1)
				{
					tagPresent = false;
					e1.printStackTrace();
					// 错误码9999时断开读写器
					if ((e1.getErrorCode().equals("9999")) && reader != null)
					{
						reader.disconnect();
					}
				}

				if (tagPresent)
				{
					// Only the change from not latched to card present triggers; later runs with
					// the same card still in place do nothing.
					if (reader.connected == false && reader != null && reader.isConnected())
					{
						reader.connected = true;
						// With no listener, the latch is still set, so this card is never
						// reported, even if a listener is added later.
						if (listener != null)
						{
							AppUtils.log("NfcActivity -->find tag to activity");
							// Held true during the listener call and the error check, so any run
							// in that window skips isCardReady.
							TkbApplication.debugMode = true;

							// Message 1 is posted before the listener call and message 2 after it,
							// bracketing the work for the UI. The handler is the one from the
							// latest getInstance call.
							Message msg1 = new Message();
							msg1.what = 1;
							handler.sendMessage(msg1);

							listener.onResponse(reader);

							try
							{

								// An error here is only printed; the latch stays set and message 2
								// is still sent.
								manager.hasCardError();
							} catch (CardException e)
							{

								e.printStackTrace();
							}

							TkbApplication.debugMode = false;

							Message msg2 = new Message();
							msg2.what = 2;
							handler.sendMessage(msg2);
						}
					}
				} else
				{
					reader.connected = false;
				}
			}
		}
	}

	private void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	private void setListener(ResponseListener listener)
	{
		this.listener = listener;
	}

	/**
	 * The manager from the first call is kept, but the listener and handler are replaced on every
	 * call.
	 */
	public static TagPoller getInstance(ResponseListener listener, GjkTopupManager manager, Handler handler)
	{
		if (instance == null)
		{
			instance = new TagPoller(manager);
		}
		instance.setListener(listener);
		instance.setHandler(handler);
		return instance;
	}

	/**
	 * The first run starts after 500 ms and then every 500 ms. Under scheduleAtFixedRate, a
	 * runtime exception thrown from run cancels all later runs. Each call creates a new executor,
	 * and stop only reaches the latest one.
	 */
	public void start()
	{
		executor = Executors.newScheduledThreadPool(5);
		executor.scheduleAtFixedRate(new PollTask(), 500, 500, TimeUnit.MILLISECONDS);

	}

	public void stop()
	{
		try
		{
			// Interrupts a running poll; if start was never called, the null executor's exception
			// is caught and printed.
			executor.shutdownNow();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * onResponse is called on the executor's pool thread, not the UI thread, which is why the
	 * handler messages are used to reach the UI.
	 */
	public interface ResponseListener
	{
		public void onResponse(BluetoothFacade reader);
	}
}
