/*
 * Response holder extending BaseStatusModel that carries one ApduSetBean and a single
 * ApduScriptInfo, where ApduOrScriptRespBean carries a list; both start null and are returned as
 * set.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseStatusModel;

public class CardRespBean extends BaseStatusModel {

    private ApduSetBean apduSetBean;
    private ApduScriptInfo scriptInfo;

    public ApduSetBean getApduSetBean() {
        return apduSetBean;
    }

    public void setApduSetBean(ApduSetBean apduSetBean) {
        this.apduSetBean = apduSetBean;
    }

    public ApduScriptInfo getScriptInfo() {
        return scriptInfo;
    }

    public void setScriptInfo(ApduScriptInfo scriptInfo) {
        this.scriptInfo = scriptInfo;
    }
}
