/*
 * Holds one price entry for a city: two int amounts, lessAmount and price, plus monNum and two
 * message strings.
 */
package com.sollanex.tkb.bean.card;

public class CardPriceInfo {
    private String cityCode;
    private int lessAmount;
    private int price;
    private String priceMsg;
    private int monNum;
    private String discMsg;

    /**
     * This is the only constructor, so every instance starts with cityCode, lessAmount and price.
     * priceMsg and discMsg stay null, and monNum stays 0, until their setters are called.
     */
    public CardPriceInfo(String cityCode, int lessAmount, int price) {
        this.cityCode = cityCode;
        this.lessAmount = lessAmount;
        this.price = price;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getLessAmount() {
        return lessAmount;
    }

    public void setLessAmount(int lessAmount) {
        this.lessAmount = lessAmount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPriceMsg() {
        return priceMsg;
    }

    public void setPriceMsg(String priceMsg) {
        this.priceMsg = priceMsg;
    }

    public int getMonNum() {
        return monNum;
    }

    public void setMonNum(int monNum) {
        this.monNum = monNum;
    }

    public String getDiscMsg() {
        return discMsg;
    }

    public void setDiscMsg(String discMsg) {
        this.discMsg = discMsg;
    }
}
