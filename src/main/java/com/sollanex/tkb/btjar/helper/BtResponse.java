/*
 * Singleton bridge between BluetoothFacade and the current page's listeners. Scan, connect and
 * transmit calls pass straight to the facade. Facade callbacks come back here because this object
 * registers itself as both callback arguments. Each callback converts ScanDeviceBean and
 * BTException into BtDevice and BtError before handing them on. Only one pair of listeners is held
 * at a time, and setListener both replaces them and re-initializes the facade. Events that arrive
 * while the matching listener is null are dropped.
 */
package com.sollanex.tkb.btjar.helper;

import android.app.Activity;

import com.sollanex.tkb.btjar.base.BtEventListener;
import com.sollanex.tkb.btjar.base.BtResponseListener;
import com.sollanex.tkb.btjar.base.BtStateListener;
import com.sollanex.tkb.btjar.base.ScanCallback;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.exception.BtError;
import com.sollanex.tkb.btjar.exception.CardException;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版界面的蓝牙入口：扫描、连接、收发都经由 BluetoothFacade，回调转换为 BtDevice/BtError
 * 后交给当前界面的监听器。
 */
public class BtResponse implements ScanCallback, BtEventListener {

	private static BtResponse instance;

	private final BluetoothFacade facade;
	private BtResponseListener scanListener;
	private BtStateListener stateListener;

	private BtResponse() {
		facade = BluetoothFacade.getInstance();
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance and one
	 * facade reference.
	 */
	public static synchronized BtResponse getInstance() {
		if (instance == null) {
			instance = new BtResponse();
		}
		return instance;
	}

	/**
	 * Run before scanning or connecting; the activity receives the callbacks on its UI thread.
	 */
	public BtResponse init(Activity activity, BtResponseListener scanListener,
			BtStateListener stateListener) {
		setListener(activity, scanListener, stateListener);
		return this;
	}

	/**
	 * Makes the given activity's listeners the current ones, e.g. on resume.
	 */
	public void setListener(Activity activity, BtResponseListener scanListener,
			BtStateListener stateListener) {
		// Listeners are replaced, not added, so the page that called last displaces the previous
		// page's listeners.
		this.scanListener = scanListener;
		this.stateListener = stateListener;
		// Passing this as both arguments routes the facade's scan and connection events into the
		// overrides below.
		facade.init(activity, this, this);
	}

	public boolean isConnected() {
		return facade.isConnected();
	}

	public void startScan(int seconds) {
		facade.startScan(seconds);
	}

	public void stopScan() {
		facade.stopScan();
	}

	public void connect(BtDevice device) {
		facade.connect(device);
	}

	public void disconnect() {
		facade.disconnect();
	}

	/**
	 * The listener of the page in front, or null.
	 */
	public BtResponseListener getResponseListener() {
		return scanListener;
	}

	public BtDevice getConnectedDevice() {
		return BtDevice.of(facade.getConnectedDevice());
	}

	/**
	 * Sends a reader command; see BluetoothFacade.transmit.
	 */
	public String transmit(String command, int timeout, boolean raw) throws CardException {
		return facade.transmit(command, timeout, raw);
	}

	@Override
	public void scanBlueTooth(List<ScanDeviceBean> devices, ScanDeviceBean device, BTException e) {
		// Without a scan listener the results are dropped before any conversion work.
		if (scanListener == null) {
			return;
		}
		// A null device list is passed on as null, while an empty list becomes a new empty list.
		List<BtDevice> btDevices = null;
		if (devices != null) {
			btDevices = new ArrayList<BtDevice>();
			for (ScanDeviceBean bean : devices) {
				btDevices.add(BtDevice.of(bean));
			}
		}
		// The single device and the error are converted even when they are null; BtError.of
		// returns null for a null exception.
		scanListener.scanBlueTooth(btDevices, BtDevice.of(device), BtError.of(e));
	}

	@Override
	public void scanTimeCallBack(int seconds) {
		if (scanListener != null) {
			scanListener.scanTimeCallBack(seconds);
		}
	}

	@Override
	public void connectError(BTException e) {
		if (stateListener != null) {
			stateListener.connectError(BtError.of(e));
		}
	}

	@Override
	public void devBondNone(ScanDeviceBean device) {
		if (stateListener != null) {
			stateListener.devBondNone(BtDevice.of(device));
		}
	}

	@Override
	public void devBonded(ScanDeviceBean device) {
		if (stateListener != null) {
			stateListener.devBonded(BtDevice.of(device));
		}
	}

	@Override
	public void devBonding(ScanDeviceBean device) {
		if (stateListener != null) {
			stateListener.devBonding(BtDevice.of(device));
		}
	}

	/**
	 * The reader takes commands as soon as it is connected, so readiness is reported right after
	 * the connection.
	 */
	@Override
	public void gattConnect(ScanDeviceBean device) {
		if (stateListener != null) {
			stateListener.gattConnect(BtDevice.of(device));
			// Readiness is taken from the facade's state at this moment, so a link that has
			// already dropped reports false.
			stateListener.writeDescriptorStatus(facade.isConnected());
		}
	}

	@Override
	public void gattDisconnect(ScanDeviceBean device) {
		if (stateListener != null) {
			stateListener.gattDisconnect(BtDevice.of(device));
		}
	}
}
