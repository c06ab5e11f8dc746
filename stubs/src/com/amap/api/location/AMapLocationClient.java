// Stand-in for the AMap location SDK, which cannot be had here: it has no way of locating, so each
// location result it delivers (on the main thread, once or every interval until stopped) carries
// error code 13 and no position, unless a test has set a location with setTestLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static AMapLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastKnownLocation;
    private boolean started;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                lastKnownLocation = location;
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** Sets the location every client reports from now on; null brings back "no location". */
    public static void setTestLocation(AMapLocation location) {
        testLocation = location;
    }

    private static AMapLocation locate() {
        if (testLocation != null) {
            AMapLocation copy = new AMapLocation(testLocation);
            copy.setProvince(testLocation.getProvince());
            copy.setCity(testLocation.getCity());
            copy.setDistrict(testLocation.getDistrict());
            return copy;
        }
        AMapLocation failure = new AMapLocation("lbs");
        failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        failure.setErrorInfo("定位失败，无法获取有效的定位依据");
        return failure;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        handler.removeCallbacks(locateTask);
        started = true;
        handler.post(locateTask);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
