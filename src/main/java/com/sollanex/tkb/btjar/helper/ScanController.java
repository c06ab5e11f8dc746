/*
 * Coordinates Bluetooth scanning and connection, choosing BLE or classic Bluetooth per device and
 * relaying each adapter event to the app's callbacks on the activity's UI thread. A Handler-driven
 * timer ticks once a second through a timed scan. The controller passes itself to the BLE and
 * classic helpers as their listener, so their results come back here to be filtered and forwarded.
 * init must be called before any scan or connection event, because the forwarding code uses the
 * stored activity and callbacks. transmit sends commands through whichever transport is connected,
 * checking BLE first.
 */
package com.sollanex.tkb.btjar.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import com.sollanex.tkb.btjar.base.BtEventListener;
import com.sollanex.tkb.btjar.base.ScanCallback;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.helper.ble.GattHelper;
import com.sollanex.tkb.btjar.helper.ble.LeScanner;
import com.sollanex.tkb.btjar.helper.classic.ClassicClient;
import com.sollanex.tkb.btjar.helper.classic.DiscoveryController;
import com.sollanex.tkb.btjar.utils.ApduErrorMessages;
import com.sollanex.tkb.utils.AppContextUtil;
import com.sollanex.tkb.btjar.utils.BleConfig;
import com.sollanex.tkb.btjar.utils.Logger;
import com.sollanex.tkb.btjar.utils.StoragePaths;
import com.sollanex.tkb.btjar.utils.ThreadUtil;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙扫描设备类
 */
public class ScanController implements BtEventListener, ScanCallback {

	private static ScanController instance;

	// scan based on BLE
	private LeScanner bleScanner;

	// classic blue tooth scanner
	private DiscoveryController classicScanner;

	// client to connect to a classic blue tooth device
	private ClassicClient classicConnector;

	/**
	 * Null on SDK versions below 18, as is bleScanner, which is why each use checks for null.
	 */
	public GattHelper bleTransport;

	//蓝牙适配器
	private BluetoothAdapter bluetoothAdapter;

	//扫描到设备回调
	private ScanCallback scanCallback;
	//连接事件回调
	private BtEventListener connectCallback = null;
	//已连接的设备
	private ScanDeviceBean connectedDevice;
	
	private Activity activity;

	// 扫描参数
	private Handler handler = new Handler();
	private int scanTimeout = 40; // default scanning time is 40 seconds
	private int remainingSeconds = 0; // remaining scan seconds
	/**
	 * startScan always sets this true, so a scan started through it only runs BLE; the alternating
	 * branch in scanTimer applies only when it is false.
	 */
	private boolean singleRound = true; // run only single scanning
	/**
	 * Flipped at the half-way tick in alternating mode and kept from one scan to the next.
	 */
	private boolean useBle = true; // whether linking devices with BLE now.

	/**
	 * The default adapter may be null on hardware without Bluetooth; enableBluetooth and
	 * isAdapterEnabled check for that.
	 */
	protected ScanController() {
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (StoragePaths.getSdkVersion() >= 18) {
			bleScanner = LeScanner.getInstance();
			bleTransport = GattHelper.getInstance();
		}
		classicScanner = DiscoveryController.getInstance();
		classicConnector = ClassicClient.getInstance();
	}

	/**
	 * 单例模式获取BlueTooth扫描仪对象
	 * 
	 * @return 扫描仪对象
	 */
	protected static ScanController getInstance() {
		// Lazy creation without locking; the Handler field binds to the looper of the creating
		// thread, so the first call must come from a thread with a Looper, normally the main
		// thread.
		if (instance == null) {
			instance = new ScanController();
		}
		return instance;
	}

	/**
	 * 扫描计时任务，每秒执行一次
	 */
	private Runnable scanTimer = new Runnable() {

		@Override
		public void run() {
			// Each tick reports the seconds left and starts a scanner on the first tick, when
			// remaining equals scanTimeout; in alternating mode it also switches scanner type at
			// the half-way tick. For scanTimeout 40 the app sees 40, 39, ..., 1, 0. BLE starts at
			// 40, classic takes over at 20 when alternating from useBle true, and the tick that
			// reports 0 calls stopScan.
			if (scanCallback != null) {
				scanCallback.scanTimeCallBack(remainingSeconds);
			}
			// continue to scanning
			if (remainingSeconds > 0) {
				if (singleRound) {
					if (remainingSeconds == scanTimeout) {
						startBleScan();
					}
				} else {
					// switch between BLE and classic scanning at half time
					if (remainingSeconds == scanTimeout) {
						if (useBle) {
							startBleScan();
						} else {
							startClassicScan();
						}
					} else if (remainingSeconds == scanTimeout / 2) {
						useBle = !useBle;
						if (useBle) {
							startBleScan();
						} else {
							startClassicScan();
						}
					}
				}
				// Reschedules itself one second later; stopScan removes the pending tick to end
				// the loop early.
				remainingSeconds--;
				handler.postDelayed(scanTimer, 1000);
			} else {
				stopScan();
			}
		}
	};

	/**
	 * Start BLE scanning.
	 */
	private void startBleScan() {
		// Restarts the BLE scan with this controller as listener. Failures go to scanCallback with
		// code 1000 when the SDK is below 18 and 1002 when the adapter did not turn on.
		if (ensureBluetoothOn()) {
			if (StoragePaths.getSdkVersion() >= 18) {
				bleScanner.stopScan();
				bleScanner.startScan(this);
			} else {
				scanCallback.scanBlueTooth(null, null, new BTException(1000));
			}
		} else {
			scanCallback.scanBlueTooth(null, null, new BTException(1002));
		}
	}

	private void startClassicScan() {
		if (ensureBluetoothOn()) {
			// Cancels any discovery still running before starting a new one, and passes this
			// controller twice because it implements both listener interfaces.
			classicScanner.cancelDiscovery();
			classicScanner.start(this, this);
		} else {
			scanCallback.scanBlueTooth(null, null, new BTException(1002));
		}
	}

	/**
	 * 确认蓝牙打开的方法
	 * 
	 * 这个方法在调用时最多会有10秒的延时.调用需谨慎
	 * 
	 * @return 蓝牙是否已打开
	 */
	private boolean ensureBluetoothOn() {
		// Enabling is requested only when the adapter is off. The state is then polled every 10 ms
		// on a one-thread pool, and f.get's 10-second limit matches the poll deadline. A timeout
		// or any failure leaves opened false.
		if (!isAdapterEnabled()) {
			enableBluetooth();
		}
		Callable<Boolean> c = new Callable<Boolean>() {
			// 核心方法
			public Boolean waitUntilOn() {
				long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
				while (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON
						&& System.currentTimeMillis() < deadline) {
					ThreadUtil.sleep(10);// 10ms后进入下次循环
				}
				return bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
			}

			@Override
			public Boolean call() {
				return waitUntilOn(); // 可以长时间运行的方法
			}
		};

		boolean opened = false;

		// 线程池创建
		ExecutorService es = Executors.newFixedThreadPool(1);
		// 返回值:在执行成功时接收值的对象。
		// 多线程异步方法的运行,且会回传参数
		Future<Boolean> f = es.submit(c); // 执行方法
		// shutdown lets the submitted task finish but accepts no further tasks, so the pool's
		// thread ends after this single use.
		es.shutdown();
		try {
			opened = f.get(10, TimeUnit.SECONDS); // 阻塞直到返回结果，但最多等待10s
		} catch (Exception e) {
			e.printStackTrace();
		}
		return opened;
	}

	/**
	 * Init scan controller
	 * 
	 * @param activity
	 *            The launch activity.
	 * @param scanCallback
	 *            The listener to monitor scanning event.
	 * @param connectCallback
	 *            The listener to monitor connected event.
	 */
	public ScanController init(Activity activity, ScanCallback scanCallback,
			BtEventListener connectCallback) {
		// A later call replaces the stored callbacks and activity; nothing else in this class
		// assigns them.
		this.connectCallback = connectCallback;
		this.scanCallback = scanCallback;
		this.activity = activity;
		return instance;
	}

	/**
	 * Send APDU command to card.
	 * 
	 * @param tpdu
	 * @param timeout
	 * @param raw
	 *            the raw response to return
	 * @return
	 * @throws CardException
	 */
	public String transmit(String tpdu, int timeout, boolean raw)
			throws CardException {
		String ret = null;
		// BLE is used when both transports report a connection; with neither connected the call
		// fails with code 9999 before anything is logged.
		if (bleTransport != null && bleTransport.isConnected()) {
			ret = bleTransport.sendCommand(tpdu, timeout, raw);
		} else if (classicConnector != null && classicConnector.isConnected()) {
			ret = classicConnector.transmit(tpdu, timeout, raw);
		} else {
			throw new CardException("9999",
					ApduErrorMessages.getMessage("9999"));
		}
		Logger.log("", "SEND:" + tpdu);
		Logger.log("", "RECV:" + ret);
		return ret;
	}

	/**
	 * Start scanning.
	 * 
	 * @param seconds
	 *            scaning timeout
	 */
	public void startScan(int seconds) {
		try {
			// 检测上下文获取环境是否合法
			AppContextUtil.getContext();
			// A non-positive duration falls back to 10 seconds. A missing application context
			// instead reports error 1003 and returns without scanning.
			if (seconds <= 0) {
				seconds = 10;
			}

		} catch (Exception ey) {
			scanCallback.scanBlueTooth(
					null,
					null,
					new BTException(
							"未初始化上下文对象,请在Appcation中初始化AppContextUtil对象",
							1003));
			return;
		}
		scanTimeout = seconds;
		remainingSeconds = seconds;
		singleRound = true;
		// Clears the shared device list and posts the first tick immediately; that tick, with
		// remaining equal to seconds, starts the BLE scan.
		BleConfig.scannedDevices.clear();
		handler.postDelayed(scanTimer, 0);
	}

	/**
	 * Start connecting the target device.
	 * 
	 * @param device
	 */
	public void connect(final ScanDeviceBean device) {
		// Devices reported by classic discovery are switched to BLE when BleConfig recognises
		// them, so they take the GATT path.
		if (device.isBle() == false && BleConfig.isBleDevice(device) == true) {
			device.setIsBle(true);
		}

		// Connects on a new thread so the caller is not blocked; outcomes come back through this
		// controller's listener methods.
		new Thread() {
			@Override
			public void run() {

				super.run();

				if (device.isBle()) {

					if (StoragePaths.getSdkVersion() >= 18) {
						bleTransport.connect(device, ScanController.this);
					} else {
						connectCallback.connectError(new BTException(
								"手机不支持BLE", 1000));
					}
				} else {
					classicConnector.connect(device, ScanController.this);
				}
			}
		}.start();

	}

	public boolean isConnected() {
		return (bleTransport != null && bleTransport.isConnected())
				|| (classicConnector != null && classicConnector.isConnected());
	}

	/**
	 * Disconnect the connected device
	 */
	public void disconnect() {
		if (bleTransport != null && bleTransport.isConnected()) {
			bleTransport.startNotify();
		}
		if (classicConnector != null && classicConnector.isConnected()) {
			classicConnector.disconnect();
		}
	}

	@Override
	public void connectError(final BTException e) {
		if (connectCallback != null) {
			// Like the other event methods, this re-posts to the activity's UI thread, so init
			// must have supplied a non-null activity before any event arrives.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					connectCallback.connectError(e);
				}
			});
		}
	}

	/**
	 * Stop scanning
	 */
	public void stopScan() {
		// Zeroing remainingSeconds and removing the pending tick ends the timer; both scanners are
		// stopped because either may be active in alternating mode.
		remainingSeconds = 0;
		handler.removeCallbacks(scanTimer);
		if (bleScanner != null) {
			bleScanner.stopScan();
		}
		if (classicScanner != null) {
			classicScanner.cancelDiscovery();
		}
	}

	@Override
	public void devBondNone(final ScanDeviceBean device) {
		if (connectCallback != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					connectCallback.devBondNone(device);
				}
			});
		}
	}

	@Override
	public void devBonded(final ScanDeviceBean device) {
		if (connectCallback != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					connectCallback.devBonded(device);
				}
			});
		}
	}

	@Override
	public void devBonding(final ScanDeviceBean device) {
		if (connectCallback != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					connectCallback.devBonding(device);
				}
			});
		}
	}

	@Override
	public void scanTimeCallBack(int i) {
	}

	/**
	 * 检测蓝牙打开
	 * 
	 * @return 是否打开
	 */
	public boolean isBluetoothOn() {
		// Uses getState, so transitional states such as turning on count as off.
		return bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
	}

	/**
	 * 开启蓝牙
	 * 
	 * @return 是否开启成功
	 */
	public boolean enableBluetooth() {
		// Requests enabling only when an adapter exists and is off; in every other case it returns
		// true without making a request.
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() == false) {
			return bluetoothAdapter.enable();
		}
		return true;
	}

	/**
	 * 检测蓝牙适配器
	 * 
	 * @return 当前适配器的状态
	 */
	public boolean isAdapterEnabled() {
		if (bluetoothAdapter != null) {
			return bluetoothAdapter.isEnabled();
		}
		return false;
	}

	@Override
	public void gattConnect(final ScanDeviceBean device) {
		// Cached so getConnectedDevice can return it; gattDisconnect clears it.
		this.connectedDevice = device;

		if (connectCallback != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					connectCallback.gattConnect(device);
				}
			});
		}
	}

	@Override
	public void gattDisconnect(final ScanDeviceBean device) {
		this.connectedDevice = null;

		if (connectCallback != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					connectCallback.gattDisconnect(device);
				}
			});
		}

		// disable notify
		if (bleTransport != null) {
			// The GATT link is closed and notifications stopped after the app has been told.
			// Exceptions are printed and swallowed so the callback still completes.
			try {
				bleTransport.disconnect();
				bleTransport.stopNotify();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * @return 获取到的已连接设备的对象
	 */
	public ScanDeviceBean getConnectedDevice() {
		// Drops the cached device whenever neither transport reports a connection, even if no
		// disconnect event arrived.
		if (!isConnected()) {
			connectedDevice = null;
		}
		return connectedDevice;
	}

	// 解绑定经典蓝牙扫描的广播
	public void cancelClassicScan() {
		if (classicScanner != null) {
			classicScanner.unregisterReceivers();
		}
	}

	/**
	 * Callback from system BlueTooth listener.
	 * 
	 * @param devices
	 * @param device
	 * @param e
	 */
	@Override
	public void scanBlueTooth(final List<ScanDeviceBean> devices,
			final ScanDeviceBean device, final BTException e) {
		if (scanCallback != null) {

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only devices that BleConfig accepts are appended to the caller's list and
					// forwarded; all others are dropped inside the posted runnable.
					if (BleConfig.isTargetDevice(device)) {
						devices.add(device);
						scanCallback.scanBlueTooth(devices, device, e);
					}
				}
			});

		}
		// A report with no device but an error, such as those startBleScan sends, ends the scan at
		// once, while the forwarded callback runs later on the UI thread.
		if (device == null && e != null) {
			stopScan();
		}
	}
}
