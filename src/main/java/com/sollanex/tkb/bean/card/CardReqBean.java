/*
 * Request holder extending BaseReqBean with one ApduSetBean, which is public and so can also be
 * read or written without the accessors.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseReqBean;

public class CardReqBean extends BaseReqBean {

    public ApduSetBean getApduSetBean() {
        return apduSetBean;
    }

    public void setApduSetBean(ApduSetBean apduSetBean) {
        this.apduSetBean = apduSetBean;
    }

    public ApduSetBean apduSetBean;


}
