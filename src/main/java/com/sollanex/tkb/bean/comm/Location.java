/*
 * Keeps four values from an AMap fix so they can be held without the AMap object. The no-arg
 * constructor leaves the strings null and the coordinates at 0.0.
 */
package com.sollanex.tkb.bean.comm;

import com.amap.api.location.AMapLocation;

/**
 * 缓存的定位信息: 省, 市和经纬度
 */
public class Location {
	private String province;
	private String city;
	private double latitude;
	private double longitude;

	public Location() {
	}

	/**
	 * Copies the values once at construction, so later changes to the AMap object do not show
	 * here. A null argument throws NullPointerException.
	 */
	public Location(AMapLocation aMapLocation) {
		this.province = aMapLocation.getProvince();
		this.city = aMapLocation.getCity();
		this.latitude = aMapLocation.getLatitude();
		this.longitude = aMapLocation.getLongitude();
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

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
}
