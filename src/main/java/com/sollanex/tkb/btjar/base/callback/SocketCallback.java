/*
 * Receives the opened classic socket together with the device it connects to.
 */
package com.sollanex.tkb.btjar.base.callback;

import android.bluetooth.BluetoothSocket;

import com.sollanex.tkb.btjar.bean.ScanDeviceBean;

/**
 * 经典蓝牙socket连接成功回调
 */
public interface SocketCallback {

	void onSocketConnected(ScanDeviceBean device, BluetoothSocket socket);
}
