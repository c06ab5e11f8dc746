/*
 * Response payload that adds an ApduSetBean and an ApduScriptInfo to the BusiStatusModel fields;
 * both are public and null until set. This scriptInfo is a separate reference from the
 * ApduSetBean's own scriptInfo, and nothing here links the two.
 */
package com.sollanex.tkb.model.card;

import com.sollanex.tkb.model.common.BusiStatusModel;

public class CardRespBean extends BusiStatusModel {

    public ApduSetBean apduSetBean;
    public ApduScriptInfo scriptInfo;

    public ApduSetBean getApduSetBean() {
        return apduSetBean;
    }

    public ApduScriptInfo getScriptInfo() {
        return scriptInfo;
    }


    public void setApduSetBean(ApduSetBean apduSetBean) {
        this.apduSetBean = apduSetBean;
    }

    public void setScriptInfo(ApduScriptInfo scriptInfo) {
        this.scriptInfo = scriptInfo;
    }
}
