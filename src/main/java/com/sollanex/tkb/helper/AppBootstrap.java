/*
 * Process-wide singleton that runs AMap location updates once start is called and keeps the latest
 * good fix. A fix with error code 0 replaces lastLocation and goes to the registered
 * LocationCallback with the current time. A null or failed fix leaves lastLocation as it was and
 * only reports an error to the callback. getLocation and getLastLocation return the same field.
 */
package com.sollanex.tkb.helper;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sollanex.tkb.base.callback.LocationCallback;

import java.util.Date;

/**
 * 应用启动时开启的定位：保存最近一次定位结果，并通知当前界面（LocationCallback）
 */
public class AppBootstrap implements AMapLocationListener {

    private static AppBootstrap instance;
    private Context context;
    private AMapLocationClient locationClient;
    private AMapLocation lastLocation;
    private LocationCallback locationListener;

    private AppBootstrap(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; later calls ignore their argument.
     */
    public static synchronized AppBootstrap getInstance(Context context) {
        if (instance == null) {
            instance = new AppBootstrap(context);
        }
        return instance;
    }

    /**
     * 开始定位（网络定位，每15分钟一次），已开始时不重复
     */
    public void start() {
        // A second start while a client exists does nothing, so the listener is registered once.
        if (locationClient != null) {
            return;
        }
        // Failures while creating or starting the client are printed, not passed to the caller.
        try {
            locationClient = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // 15 * 60 * 1000 = 900000 ms; with once-location off the client keeps repeating.
            option.setInterval(15 * 60 * 1000);
            option.setOnceLocation(false);
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置接收定位结果的界面，传入null取消
     */
    public void setLocationListener(LocationCallback listener) {
        this.locationListener = listener;
    }

    /**
     * 最近一次成功的定位，尚未定位成功时为null
     */
    public AMapLocation getLocation() {
        return lastLocation;
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            lastLocation = aMapLocation;
            if (locationListener != null) {
                locationListener.locationChangeSuccess(aMapLocation, new Date());
            }
        } else if (locationListener != null) {
            locationListener.locationChangeError();
        }
    }
}
