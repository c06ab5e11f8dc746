/*
 * Connects to a BLE device through a bound BluetoothLeService and sends APDU strings through
 * BleGattClient, using one shared instance. connect stores the device and listener, re-registers a
 * broadcast receiver for the GATT actions, then binds the service. Once the service is bound, it
 * is initialized and asked to connect to the device address. Connect and disconnect broadcasts set
 * the connected flag and are passed on to the listener. sendCommand checks the link and hands the
 * command to BleGattClient, while isConnected prefers the system connection state and falls back
 * to the flag.
 */
package com.sollanex.tkb.btjar.helper.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sollanex.tkb.btjar.base.BtEventListener;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.service.BluetoothLeService;
import com.sollanex.tkb.utils.AppContextUtil;
import com.sollanex.tkb.btjar.utils.ApduErrorMessages;

public class GattHelper {
	private ServiceConnection serviceConnection;
	private BluetoothLeService leService;
	private static GattHelper instance;
	/**
	 * Set by connect and read by the receiver, the service callback and isConnected.
	 */
	public ScanDeviceBean device;
	private BleGattClient bleManager;
	private BtEventListener connectionCallback;
	/**
	 * Changed only by the receiver's connect and disconnect broadcasts, and used by isConnected
	 * only when the system connection state can't be queried.
	 */
	private boolean connected;

	public static GattHelper getInstance() {
		// 双重检查加锁，防止多线程下重复创建实例
		if (instance == null) {
			synchronized (GattHelper.class) {
				if (instance == null) {
					instance = new GattHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Only these four actions reach gattReceiver, and the system filters out any other broadcast.
	 */
	private static IntentFilter createIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");

		return intentFilter;
	}

	/**
	 * On connect and disconnect it updates the flag and notifies connectionCallback with the
	 * current device. Service-discovered and data broadcasts are received but cause no action.
	 */
	private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				connected = true;
				connectionCallback.gattConnect(device);
				
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				connected = false;
				connectionCallback.gattDisconnect(device);
				
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {

			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// Data available
				if (intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA") != null) {
					String data = intent
							.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");

				}
			}

		}
	};

	/**
	 * Any earlier service connection is unbound first, and the exception thrown when it is no
	 * longer bound (as after disconnect) is ignored. A fresh connection is then bound with
	 * BIND_AUTO_CREATE, so the service is created if needed.
	 */
	private void bindLeService() {
		if (serviceConnection != null) {
			try {
				AppContextUtil.getContext().unbindService(serviceConnection);
			} catch (IllegalArgumentException notBound) {
			}
		}
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName componentName,
					IBinder iBinder) {
				leService = ((BluetoothLeService.LocalBinder) iBinder)
						.getService();
				boolean initialize = leService.initialize();

				// bleManager is assigned whether or not initialize succeeded; only the connect
				// request depends on that result.
				bleManager = BleGattClient.getInstance(AppContextUtil
						.getContext().getApplicationContext());
				if (initialize) {
					leService.connect(device.getDevice().getAddress());
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				leService = null;
			}
		};

		Intent gattServiceIntent = new Intent(AppContextUtil.getContext(),
				BluetoothLeService.class);
		AppContextUtil.getContext().bindService(gattServiceIntent,
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Fails with code -1 when not connected, and with 1007 when the command is null or shorter
	 * than two characters: "0" is rejected, while "00" is passed on. Otherwise it returns what
	 * BleGattClient.sendApdu gives for the timeout and flag. CardExceptions are printed and
	 * rethrown unchanged.
	 */
	public String sendCommand(String apduCommand, int timeout, boolean isCharOperat) throws CardException{
		if (!isConnected()) {
			throw new CardException("-1", "未连接设备");
		}
		try {
			if (apduCommand == null||apduCommand.length()<2) {
				throw new CardException(
						"1007",
						ApduErrorMessages
								.getMessage("1007"));
			}
			return bleManager.sendApdu(apduCommand, timeout,isCharOperat);
		} catch (CardException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void startNotify() {
		if (leService != null) {
			leService.disconnect();
		}
	}

	public void stopNotify() {
		if (leService != null) {
			leService.close();
		}
	}

	// 处理连接命令
	public void connect(ScanDeviceBean scanResult,BtEventListener listener) {
		// The listener is replaced even when scanResult is null or has no address; in that case
		// nothing else happens.
		this.connectionCallback=listener;
		if (scanResult!=null&&scanResult.getDevice().getAddress()!=null) {
			device = scanResult;
			// The receiver of an earlier connection is dropped first, or each event would reach it
			// once per connection made.
			try {
				AppContextUtil.getContext().unregisterReceiver(gattReceiver);
			} catch (IllegalArgumentException notRegistered) {
			}
			try {
				AppContextUtil.getContext().registerReceiver(gattReceiver,
						GattHelper.createIntentFilter());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Binding comes after the receiver is registered, so the connect broadcast that
			// follows the service callback already has a receiver.
			bindLeService();
		} 
	}

	/**
	 * Unbinds and clears leService but keeps serviceConnection. The next bindLeService therefore
	 * tries to unbind it again and swallows the resulting IllegalArgumentException. The flag and
	 * device are left unchanged.
	 */
	public void disconnect() {
		try {
			if (serviceConnection != null) {
				AppContextUtil.getContext().unbindService(serviceConnection);
				leService = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public boolean isConnected() {
		// Example: with bleManager, its bluetoothManager and device all set, a GATT state of
		// STATE_CONNECTED gives true and any other state gives false, whatever the flag holds. If
		// any of the three is null, the flag decides.
		if (bleManager != null && bleManager.bluetoothManager != null&&device!=null) {
			return bleManager.bluetoothManager.getConnectionState(
					device.getDevice(), BluetoothGatt.GATT) == BluetoothProfile.STATE_CONNECTED;
		}
		return connected;
	}

}
