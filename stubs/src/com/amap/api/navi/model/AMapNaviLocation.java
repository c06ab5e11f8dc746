// Stand-in for the AMap navigation SDK, which cannot be had here: a position during navigation.
package com.amap.api.navi.model;

public class AMapNaviLocation {

    private double latitude;
    private double longitude;
    private float speed;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
