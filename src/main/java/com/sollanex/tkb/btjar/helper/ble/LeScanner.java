/*
 * Runs a BLE scan on the default adapter and reports devices and setup errors to one ScanCallback.
 * startScan stores the callback, then checks BLE support, adapter presence and the enabled state
 * before starting the scan. The scan uses a shared LeScanCallback that wraps each result in a
 * ScanDeviceBean and forwards it when BleConfig.addDevice returns false.
 */
package com.sollanex.tkb.btjar.helper.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sollanex.tkb.btjar.base.ScanCallback;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.utils.AppContextUtil;
import com.sollanex.tkb.btjar.utils.BleConfig;

@SuppressLint("NewApi")
public class LeScanner {

	/**
	 * Replaced by each startScan; it also receives the error reports from checkAdapter.
	 */
	public ScanCallback listener;

	private BluetoothAdapter adapter;
	private static LeScanner instance;

	private static int scanTimeout = 15;

	private LeScanner() {
	}

	public static LeScanner getInstance() {
		if (instance == null) {
			instance = new LeScanner();
		}
		return instance;
	}

	/**
	 * Check availability of device
	 */
	private void checkAdapter() {

		// Reports error 1000 when the BLE feature is missing, 1001 when there is no adapter and
		// 1002 when it is off. adapter is only assigned past the feature check, so on a device
		// without BLE it stays null on a first call and startScan does nothing more.
		if (!AppContextUtil.getContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

			if (listener != null) {
				listener.scanBlueTooth(
						null,
						null,
						new BTException("手机不支持蓝牙ble",
								1000));
			}
		} else {

			final BluetoothManager bluetoothManager = (BluetoothManager) AppContextUtil
					.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
			adapter = bluetoothManager.getAdapter();

			// Checks if Bluetooth is supported on the device.
			if (adapter == null) {

				if (listener != null) {
					listener.scanBlueTooth(null, null,
							new BTException("手机不支持蓝牙",
									1001));
				}
			} else {
				if (!adapter.isEnabled()) {
					if (listener != null) {
						listener.scanBlueTooth(null, null, new BTException(
								"蓝牙未开启", 1002));
					}
				}
			}
		}
	}

	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {

			final ScanDeviceBean bean = new ScanDeviceBean(device, rssi,
					scanRecord);

			// A new bean is built for every result. The callback gets the whole scannedDevices
			// collection together with the new bean only when addDevice returns false.
			if (!BleConfig.addDevice(bean)) {
				if (listener != null) {
					listener.scanBlueTooth(BleConfig.scannedDevices, bean, null);
				}
			}

		}

	};

	/**
	 * 开启搜索
	 * 
	 * @param cal
	 */
	public void startScan(ScanCallback cal) {
		listener = cal;

		checkAdapter();
		if (adapter != null) {
			adapter.startLeScan(scanCallback);
		}
	}

	/**
	 * 停止搜索
	 */
	public void stopScan() {

		// Must be given the same scanCallback instance that was passed to startLeScan, which is
		// why it is kept as a field.
		if (adapter != null) {
			adapter.stopLeScan(scanCallback);
		}
	}

}
