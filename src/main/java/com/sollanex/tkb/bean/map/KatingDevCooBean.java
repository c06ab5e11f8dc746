/*
 * One device entry near the user, ordered by distance so a sorted list starts with the nearest.
 */
package com.sollanex.tkb.bean.map;

/**
 * 附近的卡亭设备坐标
 */
public class KatingDevCooBean implements Comparable<KatingDevCooBean> {
    private String devAdd;//设备地址
    private String location;//位置描述
    /**
     * Coordinates are text and must be parsed before any distance math, while distance itself is a
     * separate float set from outside.
     */
    private String latitude;//纬度
    private String longitude;//经度
    private float distance;//与当前位置的距离(米)

    public String getDevAdd() {
        return devAdd;
    }

    public void setDevAdd(String devAdd) {
        this.devAdd = devAdd;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * 按距离由近到远排序
     */
    @Override
    public int compareTo(KatingDevCooBean other) {
        // Float.compare orders -0.0 before 0.0 and puts NaN after every number, so a NaN distance
        // sorts last.
        return Float.compare(distance, other.distance);
    }
}
