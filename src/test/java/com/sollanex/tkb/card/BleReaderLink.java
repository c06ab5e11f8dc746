package com.sollanex.tkb.card;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.btjar.helper.ble.BleGattClient;
import com.sollanex.tkb.btjar.service.BluetoothLeService;
import com.sollanex.tkb.btjar.utils.BleConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.util.UUID;

import standin.card.SimReader;

import static org.robolectric.Shadows.shadowOf;

/**
 * The radio between the phone and a {@link SimReader} under Robolectric: the reader advertises
 * (BLE scan result), accepts the app's GATT connection, offers its service with the notify
 * characteristic, takes each frame the app writes and notifies the reply frames.
 */
public final class BleReaderLink {
    final SimReader reader;
    final BluetoothDevice device;
    private BluetoothGatt gatt;

    public BleReaderLink(SimReader reader) {
        this.reader = reader;
        device = ShadowBluetoothDevice.newInstance(reader.address);
        shadowOf(device).setName(reader.name);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // a fresh radio: no GATT connection left from an earlier reader
        BleGattClient.getInstance(app).bluetoothGatt = null;
        BleGattClient.getInstance(app).connectedAddress = null;
        // the app binds its BluetoothLeService; under Robolectric the binding is handed this service's binder
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    /** The reader shows up in the app's running BLE scan. */
    public void advertise() {
        StandInServer.waitFor("a BLE scan", () -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
    }

    /** Waits for the app's GATT connection and accepts it. */
    public void acceptConnection() {
        BleGattClient client = BleGattClient.getInstance(RuntimeEnvironment.getApplication());
        StandInServer.waitFor("the app's GATT connection", () -> client.bluetoothGatt != null);
        gatt = client.bluetoothGatt;
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(BleConfig.SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(BleConfig.notifyUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BleConfig.CLIENT_CHARACTERISTIC_CONFIG),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ch);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(ch);
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // the app hangs up: the link is gone for the phone as well
                    ShadowBluetoothManager.reset();
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                for (byte[] frame : reader.onBleFrame(c.getValue())) {
                    c.setValue(frame);
                    app.onCharacteristicChanged(g, c);
                }
            }
        });
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, gatt.getDevice());
        shadowOf(gatt).notifyConnection(reader.address);
    }

    /** The reader goes out of range. */
    public void drop() {
        ShadowBluetoothManager.reset();
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }
}
