/*
 * Describes a rectangular map area by its top-left and lower-right corners, each given as separate
 * latitude and longitude strings, together with a list of KatingDevCooBean entries for that area.
 * Coordinates stay strings, so their precision is decided by whoever fills them, and no numeric
 * conversion or range check happens here.
 */
package com.sollanex.tkb.bean.map;

import java.util.List;

public class MapRespBean {

	/**
	 * 区域左上角的纬度坐标(高-保留十位)
	 */
	private String areaTopLeftCooLatitude;
	/**
	 * 区域左上角的经度坐标(低-保留十位)
	 */
	private String areaTopLeftCooLongitude;
	/**
	 * 区域右下角的纬度坐标(高-保留十位)
	 */
	private String areaLowerRightCooLatitude;
	/**
	 * 区域右下角的经度坐标(低-保留十位)
	 */
	private String areaLowerRightCooLongitude;
	/**
	 * 设备及坐标list
	 */
	private List<KatingDevCooBean> katingDevCooList;
	
	/**
	 * The four corner fields are set independently, so a caller must set all four to describe a
	 * complete area.
	 */
	public String getAreaTopLeftCooLatitude() {
		return areaTopLeftCooLatitude;
	}
	public void setAreaTopLeftCooLatitude(String areaTopLeftCooLatitude) {
		this.areaTopLeftCooLatitude = areaTopLeftCooLatitude;
	}
	public String getAreaTopLeftCooLongitude() {
		return areaTopLeftCooLongitude;
	}
	public void setAreaTopLeftCooLongitude(String areaTopLeftCooLongitude) {
		this.areaTopLeftCooLongitude = areaTopLeftCooLongitude;
	}
	public String getAreaLowerRightCooLatitude() {
		return areaLowerRightCooLatitude;
	}
	public void setAreaLowerRightCooLatitude(String areaLowerRightCooLatitude) {
		this.areaLowerRightCooLatitude = areaLowerRightCooLatitude;
	}
	public String getAreaLowerRightCooLongitude() {
		return areaLowerRightCooLongitude;
	}
	public void setAreaLowerRightCooLongitude(String areaLowerRightCooLongitude) {
		this.areaLowerRightCooLongitude = areaLowerRightCooLongitude;
	}
	/**
	 * Returns the stored list reference itself, so changes made through it show up in this bean.
	 */
	public List<KatingDevCooBean> getKatingDevCooList() {
		return katingDevCooList;
	}
	public void setKatingDevCooList(List<KatingDevCooBean> katingDevCooList) {
		this.katingDevCooList = katingDevCooList;
	}
	
	
}
