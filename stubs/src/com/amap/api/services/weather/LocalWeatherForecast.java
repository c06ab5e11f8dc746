// Stand-in for the AMap search SDK, which cannot be had here: a city's forecast, day by day.
package com.amap.api.services.weather;

import java.util.ArrayList;
import java.util.List;

public class LocalWeatherForecast {

    private String province;
    private String city;
    private String reportTime;
    private List<LocalDayWeatherForecast> weatherForecast = new ArrayList<LocalDayWeatherForecast>();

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

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public List<LocalDayWeatherForecast> getWeatherForecast() {
        return weatherForecast;
    }

    public void setWeatherForecast(List<LocalDayWeatherForecast> weatherForecast) {
        this.weatherForecast = weatherForecast;
    }
}
