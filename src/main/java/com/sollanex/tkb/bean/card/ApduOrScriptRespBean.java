/*
 * Response holder that adds one ApduSetBean and a list of ApduScriptInfo entries to the status
 * fields inherited from BaseStatusModel. It is marked Serializable, and its setters store the
 * given references without copying.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseStatusModel;

import java.io.Serializable;
import java.util.List;

public class ApduOrScriptRespBean extends BaseStatusModel implements Serializable {

    private ApduSetBean apduSetBean;
    private List<ApduScriptInfo> scriptInfos;

    public ApduSetBean getApduSetBean() {
        return apduSetBean;
    }

    public void setApduSetBean(ApduSetBean apduSetBean) {
        this.apduSetBean = apduSetBean;
    }

    public List<ApduScriptInfo> getScriptInfos() {
        return scriptInfos;
    }

    public void setScriptInfos(List<ApduScriptInfo> scriptInfos) {
        this.scriptInfos = scriptInfos;
    }
}
