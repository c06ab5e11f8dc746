package com.sollanex.tkb.btjar.base;

import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;

import java.util.List;

/**
 * 蓝牙扫描回调
 */
public interface ScanCallback {

	/**
	 * A found device comes with the list of devices found so far; a failure comes with null list
	 * and device and the error.
	 */
	void scanBlueTooth(List<ScanDeviceBean> devices, ScanDeviceBean device, BTException e);

	/**
	 * 扫描剩余秒数
	 */
	void scanTimeCallBack(int seconds);
}
