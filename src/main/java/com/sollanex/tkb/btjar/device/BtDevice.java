/*
 * A ScanDeviceBean subtype with a converter that lifts a plain scan result into this type.
 */
package com.sollanex.tkb.btjar.device;

import android.bluetooth.BluetoothDevice;

import com.sollanex.tkb.btjar.bean.ScanDeviceBean;

/**
 * 新版界面使用的蓝牙设备，即扫描到的设备（ScanDeviceBean）
 */
public class BtDevice extends ScanDeviceBean {

	public BtDevice(BluetoothDevice device) {
		super(device);
	}

	public BtDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
		super(device, rssi, scanRecord);
	}

	/**
	 * The given scanned device as a BtDevice, keeping its signal, record and transport.
	 */
	public static BtDevice of(ScanDeviceBean bean) {
		// null and existing BtDevice values are returned as they are, so no copy is made for them.
		if (bean == null || bean instanceof BtDevice) {
			return (BtDevice) bean;
		}
		// A bean with a scan record goes through the BLE constructor; one without goes through the
		// classic one.
		BtDevice device = bean.getScanRecord() != null
				? new BtDevice(bean.getDevice(), bean.getRssi(), bean.getScanRecord())
				: new BtDevice(bean.getDevice());
		// Copies rssi and isBle again after construction, because a classic-built bean can carry a
		// set RSSI or BLE flag that the one-argument constructor would lose.
		device.setRssi(bean.getRssi());
		device.setIsBle(bean.isBle());
		return device;
	}

	public BluetoothDevice getBluetoothDevice() {
		return getDevice();
	}
}
