/*
 * Runs classic Bluetooth discovery and routes the resulting broadcasts through one shared
 * MyBluetoothReceiver. start registers the receiver, then starts discovery unless one is already
 * running. unregisterReceivers drops the receiver and resets the filter fields, which serve as
 * registration markers, so the next start registers everything again. cancelDiscovery and
 * startDiscovery check the adapter's discovering state first, so repeated calls do nothing extra.
 */
package com.sollanex.tkb.btjar.helper.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

import com.sollanex.tkb.btjar.base.BtEventListener;
import com.sollanex.tkb.btjar.base.ScanCallback;
import com.sollanex.tkb.utils.AppContextUtil;

public class DiscoveryController {
	private static DiscoveryController instance;
	private IntentFilter foundFilter = null;
	private IntentFilter connectionFilter = null;
	/**
	 * Read once from the default adapter. It is null on a device without Bluetooth, and then both
	 * discovery calls do nothing.
	 */
	private BluetoothAdapter adapter;

	private MyBluetoothReceiver receiver;

	private DiscoveryController() {
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public static DiscoveryController getInstance() {
		if (instance == null) {
			instance = new DiscoveryController();
		}
		return instance;
	}

	private void registerReceivers(ScanCallback cal, BtEventListener gListener) {
		// The receiver is reused across starts; only the scan callback is replaced, and the
		// gListener from the first start after unregisterReceivers stays.
		if (receiver == null) {

			receiver = new MyBluetoothReceiver(cal, gListener);
		} else {
			receiver.setListener(cal);
		}

		// Read before connectionFilter is set below, so it is true only on the first start after
		// an unregistration.
		boolean firstRegistration = connectionFilter == null;
		if (foundFilter == null) {
			foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			AppContextUtil.getContext().registerReceiver(receiver, foundFilter);
		}
		if (connectionFilter == null) {
			connectionFilter = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			AppContextUtil.getContext().registerReceiver(receiver,
					connectionFilter);
		}

		// The ACL and bond filters are registered with the connection filter, once per cycle.
		IntentFilter connectedFilter = new IntentFilter(
				BluetoothDevice.ACTION_ACL_CONNECTED);
		IntentFilter disConnectedFilter = new IntentFilter(
				BluetoothDevice.ACTION_ACL_DISCONNECTED);

		IntentFilter boundFilter = new IntentFilter(
				BluetoothDevice.ACTION_BOND_STATE_CHANGED);

		if (firstRegistration) {
			AppContextUtil.getContext().registerReceiver(receiver, connectedFilter);
			AppContextUtil.getContext().registerReceiver(receiver,
					disConnectedFilter);
			AppContextUtil.getContext().registerReceiver(receiver, boundFilter);
		}

	}

	public void start(ScanCallback cal, BtEventListener gListener) {

		registerReceivers(cal, gListener);
		// Registration comes first, so ACTION_FOUND broadcasts from the new discovery reach the
		// receiver.
		startDiscovery();
	}

	public void cancelDiscovery() {
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	public void startDiscovery() {

		if (adapter != null && !adapter.isDiscovering()) {

			adapter.startDiscovery();
		}
	}

	public void unregisterReceivers() {
		if (AppContextUtil.getContext() != null && receiver != null) {
            try {
                // One unregisterReceiver call removes the receiver from all of its filters.
                AppContextUtil.getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }
		// Clearing the filter fields makes the next registerReceivers register all five filters
		// again.
		if (connectionFilter != null) {
			connectionFilter = null;
		}

		if (foundFilter != null) {
			foundFilter = null;
		}
	}
}
