/*
 * Holds an int balance and two free strings; nothing here keeps the int and the strings consistent
 * or formats one from the other.
 */
package com.sollanex.tkb.bean.card;

public class BalInfo {

    private int balance;
    private String sBalTle;
    private String sBalVa;


    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getSBalTle() {
        return sBalTle;
    }

    public void setSBalTle(String sBalTle) {
        this.sBalTle = sBalTle;
    }

    public String getSBalVa() {
        return sBalVa;
    }

    public void setSBalVa(String sBalVa) {
        this.sBalVa = sBalVa;
    }
}
