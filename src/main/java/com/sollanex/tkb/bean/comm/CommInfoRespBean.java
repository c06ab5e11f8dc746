/*
 * Bundles several independent pieces of shared data into one response: card prices, update info,
 * weather, a sign-in flag, order numbers and two Gallrey values. Every field has its own getter
 * and setter, none is derived from another, and each stays null or false until set.
 */
package com.sollanex.tkb.bean.comm;

import com.sollanex.tkb.bean.card.CardPriceInfo;

import java.util.List;

public class CommInfoRespBean {
	private List<CardPriceInfo> cardPrice;

	private UpdateInfo updateInfo;
	
	private Weather weather;

	/**
	 * With accessors isSign() and setSign(), bean-style tools see this boolean as a property named
	 * sign.
	 */
	private boolean isSign;
	
	private List<String> orderNos;
	
	/**
	 * Two separate Gallrey slots that are not linked, so setting one leaves the other unchanged.
	 */
	private Gallrey projectileFrame;
	
	private Gallrey gallrey;

	public Gallrey getProjectileFrame() {
		return projectileFrame;
	}

	public void setProjectileFrame(Gallrey projectileFrame) {
		this.projectileFrame = projectileFrame;
	}

	public List<CardPriceInfo> getCardPrice() {
		return cardPrice;
	}

	public void setCardPrice(List<CardPriceInfo> cardPrice) {
		this.cardPrice = cardPrice;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public Weather getWeather() {
		return weather;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}

	public boolean isSign() {
		return isSign;
	}

	public void setSign(boolean sign) {
		isSign = sign;
	}

	public List<String> getOrderNos() {
		return orderNos;
	}

	public void setOrderNos(List<String> orderNos) {
		this.orderNos = orderNos;
	}

	public Gallrey getGallrey() {
		return gallrey;
	}

	public void setGallrey(Gallrey gallrey) {
		this.gallrey = gallrey;
	}
}
