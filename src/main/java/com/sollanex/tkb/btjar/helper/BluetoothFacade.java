/*
 * Forwards every call to the shared ScanController, so an app scans, connects, transmits and
 * releases through one object. getInstance creates the instance lazily without locking, so the
 * first call should come from a single thread. init must run before scanning or connecting,
 * because the controller needs the stored activity and callbacks to deliver results on the UI
 * thread.
 */
package com.sollanex.tkb.btjar.helper;

import android.app.Activity;

import com.sollanex.tkb.btjar.base.BtEventListener;
import com.sollanex.tkb.btjar.base.ScanCallback;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.CardException;

/**
 * 蓝牙配置类
 */
public class BluetoothFacade {

	private static BluetoothFacade instance;
	private ScanController scanner;
	public boolean connected;

	private BluetoothFacade() {
		scanner = ScanController.getInstance();
	}

	public static BluetoothFacade getInstance() {
		if (instance == null) {
			instance = new BluetoothFacade();
		}
		return instance;
	}

	/**
	 * Returns the singleton so calls can be chained, for example
	 * getInstance().init(...).startScan(20).
	 */
	public BluetoothFacade init(Activity launcher,
			ScanCallback scanCallback, BtEventListener connectCallback) {
		if (scanner != null) {
			scanner.init(launcher, scanCallback, connectCallback);
		}
		return instance;
	}

	public String transmit(String tpdu, int timeout, boolean raw)
			throws CardException {
		return scanner.transmit(tpdu, timeout, raw);
	}

	public void startScan(int seconds) {
		scanner.startScan(seconds);
	}

	public void connect(ScanDeviceBean device) {
		scanner.connect(device);
	}

	public BluetoothFacade getSelf() {
		return instance;
	}

	/**
	 * Asks the controller for the live state of both transports rather than reading the public
	 * connected field.
	 */
	public boolean isConnected() {
		return scanner.isConnected();
	}

	/**
	 * Disconnect
	 */
	public void disconnect() {
		scanner.disconnect();
	}

	/**
	 * Stop scanning
	 */
	public void stopScan() {
		scanner.stopScan();
	}

	/**
	 * 检测蓝牙开启
	 * 
	 * @return 是否打开
	 */
	public boolean isBluetoothOn() {
		return scanner.isBluetoothOn();
	}

	/**
	 * 开启蓝牙
	 * 
	 * @return 是否成功
	 */
	public boolean enableBluetooth() {
		return scanner.enableBluetooth();
	}

	
	/**
	 * 检测蓝牙适配器
	 * 
	 * @return 当前适配器的状态
	 */
	public boolean isAdapterEnabled() {
		return scanner.isAdapterEnabled();
	}

	/**
	 * 获取已连接的设备
	 * 
	 * @return 已连接的设备实例
	 */
	public ScanDeviceBean getConnectedDevice() {
		return scanner.getConnectedDevice();
	}
	
	/**
	 * 解绑定经典蓝牙扫描的广播
	 */
	public void cancelClassicScan() {
		scanner.cancelClassicScan();
	}

	/**
	 * 退出时释放：停止扫描并解绑定经典蓝牙扫描的广播
	 */
	public void release() {
		// Stops the timed scan first and then unregisters the classic discovery receivers.
		scanner.stopScan();
		scanner.cancelClassicScan();
	}

}
