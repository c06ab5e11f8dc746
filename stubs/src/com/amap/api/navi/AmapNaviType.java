// Stand-in for the AMap navigation SDK, which cannot be had here: the kind of route.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER, WALK, RIDE
}
