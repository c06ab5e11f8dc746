/*
 * Wraps one BluetoothDevice to create RFCOMM sockets for a given UUID, either authenticated
 * through createRfcommSocketToServiceRecord or unauthenticated through the insecure variant. When
 * the class loads, it also looks up a BluetoothSocket constructor and several BluetoothDevice
 * methods by reflection. Any of these that cannot be found is kept as null.
 */
package com.sollanex.tkb.btjar.helper.classic;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.UUID;

public class RfcommSocketFactory {
    public final BluetoothDevice device;

    private static final Constructor<?> socketConstructor = findConstructor(
            BluetoothSocket.class,
            new Class<?>[]{int.class, int.class, boolean.class, boolean.class,
                    BluetoothDevice.class, int.class, ParcelUuid.class});
    private static final Method createRfcommMethod = findMethod(
            BluetoothDevice.class, "createRfcommSocket",
            new Class<?>[]{int.class});
    private static final Method createInsecureRfcommMethod = findMethod(
            BluetoothDevice.class, "createInsecureRfcommSocket",
            new Class<?>[]{int.class});
    private static final Method setPinMethod = findMethod(BluetoothDevice.class,
            "setPin", new Class<?>[]{byte[].class});
    private static final Method setPasskeyMethod = findMethod(
            BluetoothDevice.class, "setPasskey", new Class<?>[]{int.class});

    /**
     * A null device is rejected at once, so device is never null and toString can rely on it.
     */
    public RfcommSocketFactory(BluetoothDevice device) {
        if (device == null)
            throw new NullPointerException();
        this.device = device;
    }

    /**
     * getDeclaredConstructor also finds non-public constructors, and setAccessible lets them be
     * invoked. Any failure, such as a missing signature or a refused access change, yields null
     * instead of an exception.
     */
    private static Constructor<?> findConstructor(Class<?> target,
                                                  Class<?>[] params) {
        Constructor<?> constructor = null;
        try {
            constructor = target.getDeclaredConstructor(params);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
        } catch (Exception e) {
            constructor = null;
        }
        return constructor;
    }

    /**
     * getMethod only finds public methods, including inherited ones. A failed lookup is swallowed
     * and returns null, so loading the class does not fail here.
     */
    private static Method findMethod(Class<?> target, String name,
                                     Class<?>[] params) {
        Method method = null;
        try {
            method = target.getMethod(name, params);
        } catch (Exception e) {
        }
        return method;
    }

    /**
     * The socket comes back unconnected, and the caller must call connect on it, as ConnectThread
     * does.
     */
    public BluetoothSocket createSocket(UUID uuid) throws IOException {
        return device.createRfcommSocketToServiceRecord(uuid);
    }

    public BluetoothSocket createInsecureSocket(UUID uuid) throws IOException {
        return device.createInsecureRfcommSocketToServiceRecord(uuid);
    }


    @Override
    public String toString() {
        return device.toString();
    }
}
