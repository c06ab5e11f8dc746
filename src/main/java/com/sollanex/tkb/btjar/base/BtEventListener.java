/*
 * Connection listener using ScanDeviceBean and BTException. BtStateListener offers the same events
 * for BtDevice and BtError, plus a descriptor result.
 */
package com.sollanex.tkb.btjar.base;

import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;

/**
 * 蓝牙连接事件回调
 */
public interface BtEventListener {

	void connectError(BTException e);

	void devBondNone(ScanDeviceBean device);

	void devBonded(ScanDeviceBean device);

	void devBonding(ScanDeviceBean device);

	void gattConnect(ScanDeviceBean device);

	void gattDisconnect(ScanDeviceBean device);
}
