/*
 * Opens an RFCOMM socket to one device and reports the outcome. Below SDK level 10 it uses the
 * secure service-record socket, and otherwise the insecure one. On success the socket goes to the
 * SocketCallback before the listener's gattConnect is called. On failure the listener gets
 * connectError with a null argument.
 */
package com.sollanex.tkb.btjar.helper.classic;

import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import com.sollanex.tkb.btjar.base.BtEventListener;
import com.sollanex.tkb.btjar.base.callback.SocketCallback;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectThread extends Thread {

    private BluetoothSocket socket;

    private ScanDeviceBean device;

    String tag = "thread";

    String sppUuid = "00001101-0000-1000-8000-00805F9B34FB";

    RfcommSocketFactory factory;

    ExecutorService executor;

    boolean started = false;

    int sdkVersion;

    private BtEventListener listener;

    
    private SocketCallback socketCallback;

    public ConnectThread(ScanDeviceBean device, BtEventListener listener,SocketCallback callback) {
        this.device = device;

        // RfcommSocketFactory throws NullPointerException for a null device, so a bean without a
        // device fails here.
        factory = new RfcommSocketFactory(this.device.getDevice());
        executor = Executors.newFixedThreadPool(2);
        sdkVersion = Build.VERSION.SDK_INT;
        this.listener = listener;
        
        socketCallback=callback;
    }

    @Override
    public void run() {

        // socket is only set inside run, so a second run on the same object skips the connect step
        // and reports again.
        if (socket == null) {
            if (sdkVersion < 10) {
                try {
                	Log.e(tag, "uuid-->createRfcommSocketToServiceRecord");
                    socket = factory.createSocket(UUID
                            .fromString(sppUuid));
                    socket.connect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                try {
                    socket = factory
                            .createInsecureSocket(UUID.fromString(sppUuid));
                    socket.connect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // A failed insecure connect closes and clears the socket, so the failure
                    // branch below is taken.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    socket = null;
                }
            }
        }
		
        if (socket != null) {
        	
        	// The callback receives the socket before the listener is told, so the client already
        	// holds it when gattConnect runs.
        	if(socketCallback!=null){
        		socketCallback.onSocketConnected(device, socket);
        	}
        	
			if (listener != null) {
				listener.gattConnect(device);
			}
		} else {

			if (listener != null) {
				listener.connectError(null);
			}
		}

        
    }

}
