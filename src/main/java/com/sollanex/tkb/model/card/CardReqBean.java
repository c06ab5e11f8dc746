/*
 * Request body holding one ApduSetBean. Construction runs BaseReqBean's constructor first, so comm
 * is already filled before apduSetBean is set.
 */
package com.sollanex.tkb.model.card;

import com.sollanex.tkb.model.common.BaseReqBean;

public class CardReqBean extends BaseReqBean {

    public ApduSetBean apduSetBean;

    public ApduSetBean getApduSetBean() {
        return apduSetBean;
    }

    public void setApduSetBean(ApduSetBean apduSetBean) {
        this.apduSetBean = apduSetBean;
    }
}
