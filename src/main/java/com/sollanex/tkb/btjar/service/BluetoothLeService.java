/*
 * Bound Android service that owns the GATT connection to the reader through BleGattClient and
 * reports events as broadcasts. A caller binds, calls initialize to obtain the client, then calls
 * connect with an address; connect returns false if initialize has not run. Once the link is up,
 * the service broadcasts the connected action and starts service discovery. A successful discovery
 * enables notifications on the reader's characteristic and broadcasts discovery. Each
 * characteristic change is handed to the client, and the string it returns is broadcast as data.
 * Unbinding closes the GATT connection.
 */
package com.sollanex.tkb.btjar.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sollanex.tkb.btjar.helper.ble.BleGattClient;
import com.sollanex.tkb.btjar.utils.BleConfig;
import com.sollanex.tkb.btjar.utils.Logger;

import java.util.UUID;

/**
 * 管理与BLE读写器的GATT连接的服务。连接状态与收到的数据以广播发出，读写器的通知交给
 * BleGattClient.handleNotification 组包。
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {

	private final static String TAG = BluetoothLeService.class.getSimpleName();

	/**
	 * Receivers must filter on these exact action strings, so changing a value breaks every
	 * receiver registered with it.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	private BleGattClient client;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Intermediate states such as connecting or disconnecting send no broadcast.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				Logger.log(TAG, "Connected to GATT server.");
				// Notification setup cannot happen yet; it waits for onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Logger.log(TAG, "Disconnected from GATT server.");
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				enableNotification(gatt);
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				// A failed discovery is only logged, and no broadcast follows it.
				Logger.log(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// The client builds the payload from the notification, and its returned string is
			// broadcast under EXTRA_DATA for every change.
			String data = client.handleNotification(characteristic);
			final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
			intent.putExtra(EXTRA_DATA, data);
			sendBroadcast(intent);
		}
	};

	/**
	 * 打开读写器通讯特征值的通知
	 */
	private void enableNotification(BluetoothGatt gatt) {
		// A missing service or characteristic ends setup quietly, but the discovery broadcast is
		// still sent afterwards.
		BluetoothGattService service = gatt.getService(UUID.fromString(BleConfig.SERVICE_UUID));
		if (service == null) {
			return;
		}
		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(UUID.fromString(BleConfig.notifyUuid));
		if (characteristic == null) {
			return;
		}
		// Enabling notifications locally is not enough; writing ENABLE_NOTIFICATION_VALUE to the
		// client configuration descriptor is what makes the peripheral send them.
		gatt.setCharacteristicNotification(characteristic, true);
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(UUID.fromString(BleConfig.CLIENT_CHARACTERISTIC_CONFIG));
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	private void broadcastUpdate(final String action) {
		sendBroadcast(new Intent(action));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// onUnbind runs when the last client unbinds, so the GATT resources are released then.
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Prepares the GATT client; false when the phone has no Bluetooth.
	 */
	public boolean initialize() {
		client = BleGattClient.getInstance(getApplicationContext());
		// The client is stored even when this returns false, and connect checks only that a client
		// exists.
		return client.initAdapter();
	}

	public boolean connect(final String address) {
		if (client == null) {
			return false;
		}
		return client.connectGatt(address, gattCallback);
	}

	public void disconnect() {
		if (client != null) {
			client.disconnectGatt();
		}
	}

	public void close() {
		if (client != null) {
			client.closeGatt();
		}
	}
}
