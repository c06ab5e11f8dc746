/*
 * Handles connectivity-change broadcasts by checking whether the mobile or Wi-Fi network is
 * connected and reporting the result through the ConnectionListener held in a static
 * TkbApplication field.
 */
package com.sollanex.tkb.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sollanex.tkb.ui.TkbApplication;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //检测到网络状态转变的时候，就会接受到这条广播

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        try {
            // A null mobile NetworkInfo counts as disconnected, so the device is offline only when
            // neither network is connected. The listener is static and may be unset, so it is
            // null-checked before each callback, and any exception from the checks or the callback
            // is only printed.
            if ((mobile == null || !mobile.isConnected()) && !wifi.isConnected()) {
                //当前的网络是不可用的
                if (TkbApplication.networkListener != null) {
                    TkbApplication.networkListener.netDisConnect();
                }
            } else {
                //当前的网络可用，我们需要进行下一步的操作了
                if (TkbApplication.networkListener != null) {
                    TkbApplication.networkListener.netConnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口：当网络连接的时候使用
     * 接口：当网络断开连接的时候使用
     */
    public interface ConnectionListener {
        void netConnect();

        void netDisConnect();
    }
}
