/*
 * Turns discovery, ACL and bond broadcasts into callbacks. Found devices go to the ScanCallback,
 * while disconnects and bond state changes go to the BtEventListener. Every broadcast is wrapped
 * in a ScanDeviceBean and logged before its action is checked. Actions without a branch, such as
 * connection state changes and ACL connects, end after the log.
 */
package com.sollanex.tkb.btjar.helper.classic;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollanex.tkb.btjar.base.BtEventListener;
import com.sollanex.tkb.btjar.base.ScanCallback;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.utils.BleConfig;
import com.sollanex.tkb.btjar.utils.Logger;
import com.sollanex.tkb.btjar.utils.StoragePaths;

public class MyBluetoothReceiver extends BroadcastReceiver {

	private static String lastMessage = "";
	private final static String TAG = MyBluetoothReceiver.class.getSimpleName();
	private ScanCallback listener;
	private BtEventListener gattListener;

	public MyBluetoothReceiver(ScanCallback cal, BtEventListener gListener) {
		this.listener = cal;
		this.gattListener = gListener;
	}

	/**
	 * Lets DiscoveryController swap the scan callback while gattListener stays the same.
	 */
	public void setListener(ScanCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		BluetoothDevice device = intent
				.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		ScanDeviceBean bean = new ScanDeviceBean(device);

		Logger.log(TAG + ":" + device.getName() + ":" + device.getAddress());

		if (BluetoothDevice.ACTION_FOUND.equals(action)) {

			// A found device is reported only when addDevice returns false. When the SDK level is
			// below 18, devices that BleConfig.isBleDevice flags are skipped.
			if (listener != null && !BleConfig.addDevice(bean)) {
				if (StoragePaths.getSdkVersion() < 18) {
					boolean bleDevice = BleConfig.isBleDevice(bean);
					if (bleDevice) {
						return;
					}
				}
				listener.scanBlueTooth(BleConfig.scannedDevices, bean, null);
			}
		}

		if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			if (device == null) {
				return;
			}
			if (gattListener != null) {
				gattListener.gattDisconnect(bean);
			}
		}

		if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			// Devices without a name are ignored, so their bond changes produce no callback.
			if (device == null || device.getName() == null) {
				return;
			}
			// The bond state is read from the device while the broadcast is handled; it is not
			// taken from the intent's extras.
			switch (device.getBondState()) {
			case BluetoothDevice.BOND_BONDING:

				if (gattListener != null) {
					gattListener.devBonding(bean);
				}
				break;
			case BluetoothDevice.BOND_BONDED:

				if (gattListener != null) {
					gattListener.devBonded(bean);
				}
				break;
			case BluetoothDevice.BOND_NONE:
				if (gattListener != null) {
					gattListener.devBondNone(bean);
				}
				break;

			default:
				break;
			}
		}

	}
}
