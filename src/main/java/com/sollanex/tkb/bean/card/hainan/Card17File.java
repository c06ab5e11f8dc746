/*
 * Extends Card15File with three more string fields, fci, partners and userNum, each kept as given
 * through its own getter and setter with no parsing or checks; everything else comes from
 * Card15File.
 */
package com.sollanex.tkb.bean.card.hainan;

import com.sollanex.tkb.bean.card.Card15File;

/**
 * hainan专用
 */
public class Card17File extends Card15File {

        private String fci;
        private String partners;
        private String userNum;

    public String getFci() {
        return fci;
    }

    public void setFci(String fci) {
        this.fci = fci;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getPartners() {
        return partners;
    }

    public void setPartners(String partners) {
        this.partners = partners;
    }
}
