package com.sollanex.tkb.btjar.utils;

import android.bluetooth.BluetoothDevice;

import com.sollanex.tkb.btjar.bean.ScanDeviceBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * 蓝牙读写器配置：GATT服务与特征值UUID、扫描到的设备列表
 */
public class BleConfig {

	/**
	 * 读写器的GATT服务
	 */
	public static String SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";

	/**
	 * 读写器的通讯特征值：指令写入它，响应由它的通知带回
	 */
	public static String notifyUuid = "0000ffe1-0000-1000-8000-00805f9b34fb";

	/**
	 * 通知开关描述符
	 */
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

	/**
	 * Address part that marks a type-A reader (KEY_FINDBLETYPE 1).
	 */
	public static String filterPrefixA = "";

	/**
	 * 本次扫描到的设备，startScan时清空
	 */
	public static final List<ScanDeviceBean> scannedDevices = new CopyOnWriteArrayList<ScanDeviceBean>();

	/**
	 * 等待特征值与响应的工作线程
	 */
	public static ExecutorService workerExecutor;

	/**
	 * Returns true when a device with the same address is already listed, after refreshing that
	 * entry's signal strength; the scanners then report nothing. A new device is not listed here:
	 * ScanController lists it once it passes isTargetDevice.
	 */
	public static boolean addDevice(ScanDeviceBean bean) {
		if (bean == null || bean.getDevice() == null) {
			return true;
		}
		String address = bean.getDevice().getAddress();
		for (ScanDeviceBean listed : scannedDevices) {
			if (listed.getDevice() != null && address != null
					&& address.equals(listed.getDevice().getAddress())) {
				if (bean.isBle()) {
					listed.setRssi(bean.getRssi());
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 系统标明只支持低功耗的设备按BLE连接
	 */
	public static boolean isBleDevice(ScanDeviceBean bean) {
		if (bean == null || bean.getDevice() == null) {
			return false;
		}
		if (bean.isBle()) {
			return true;
		}
		if (StoragePaths.getSdkVersion() >= 18) {
			return bean.getDevice().getType() == BluetoothDevice.DEVICE_TYPE_LE;
		}
		return false;
	}

	/**
	 * A device that can be listed and connected: it has an address. Listing it twice is already
	 * prevented by addDevice.
	 */
	public static boolean isTargetDevice(ScanDeviceBean bean) {
		return bean != null && bean.getDevice() != null && bean.getDevice().getAddress() != null;
	}
}
