/*
 * Holds a city card's code, city name, card name, posid, pin and an enabled flag. All six are set
 * by the one constructor and can be changed later through the setters.
 */
package com.sollanex.tkb.model;

public class CityCardInfo {
	public String cardName;
	public String cityCode;
	public String cityName;
	public String posid;
	public String pin;
	/**
	 * The false default is always overwritten, since the only constructor assigns isenable.
	 */
	public boolean enable = false;

	public CityCardInfo(String cityCode,String cityName,String cardName,String posid,String pin,boolean isenable) {
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.cardName = cardName;
		this.posid    = posid;
		this.pin      = pin;
		this.enable   = isenable;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getPin() {
		return pin;
	}

	public String getPosid() {
		return posid;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setPosid(String posid) {
		this.posid = posid;
	}
}
