/*
 * A success delivers the AMap fix with a Date, while an error delivers nothing.
 */
package com.sollanex.tkb.base.callback;

import com.amap.api.location.AMapLocation;

import java.util.Date;

/**
 * 定位回调
 */
public interface LocationCallback {

    void locationChangeSuccess(AMapLocation aMapLocation, Date date);

    void locationChangeError();
}
