/*
 * Two display strings: temperature is text, not a number, so any unit or symbol stays exactly as
 * set.
 */
package com.sollanex.tkb.bean.comm;

/**
 * 天气信息
 */
public class Weather {
	private String weather;//天气
	private String temperature;//温度

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
