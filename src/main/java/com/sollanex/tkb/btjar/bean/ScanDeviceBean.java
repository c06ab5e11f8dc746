/*
 * The constructor chosen sets the transport. The one with RSSI and scan record sets isBle; the
 * other leaves rssi at 0, no record and isBle false.
 */
package com.sollanex.tkb.btjar.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的蓝牙设备：设备、信号强度、广播数据，以及是否按BLE连接
 */
public class ScanDeviceBean {

	private BluetoothDevice device;
	private int rssi;
	private byte[] scanRecord;
	private boolean isBle;

	/**
	 * A device found by classic discovery.
	 */
	public ScanDeviceBean(BluetoothDevice device) {
		this.device = device;
	}

	/**
	 * A device found by a BLE scan.
	 */
	public ScanDeviceBean(BluetoothDevice device, int rssi, byte[] scanRecord) {
		this.device = device;
		this.rssi = rssi;
		this.scanRecord = scanRecord;
		this.isBle = true;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	/**
	 * Returns the array itself, not a copy, so changes made by a caller show in this bean.
	 */
	public byte[] getScanRecord() {
		return scanRecord;
	}

	public boolean isBle() {
		return isBle;
	}

	public void setIsBle(boolean isBle) {
		this.isBle = isBle;
	}
}
