/*
 * Request holder extending BaseReqBean with one private ApduSetBean; it has the same shape as
 * CardReqBean, except that the field can only be reached through the accessors.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseReqBean;

public class DevSignReqBean extends BaseReqBean {
    private ApduSetBean apduSetBean;

    public ApduSetBean getApduSetBean() {
        return apduSetBean;
    }

    public void setApduSetBean(ApduSetBean apduSetBean) {
        this.apduSetBean = apduSetBean;
    }
}
