/*
 * Holds a located city name and its province, each read and written through a plain getter and
 * setter.
 */
package com.sollanex.tkb.model;

public class CityLocation {
	 //定位到得城市名 
    private String cityName; 
    //行政区域省份 
    private String Province;

    public String getCityName() { 
            return cityName; 
    } 
    public String getProvince() { 
            return Province; 
    } 
    public void setCityName(String cityName) { 
            this.cityName = cityName; 
    } 
    public void setProvince(String province) { 
            Province = province; 
    }
}
