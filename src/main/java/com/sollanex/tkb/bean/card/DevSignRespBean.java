/*
 * Response wrapper whose payload type, passed to BaseRespBean as its type argument, is the nested
 * DevSignBean. That payload adds an APDU set and APDU script information to the status fields it
 * inherits from BaseStatusModel, and it implements Serializable; both added fields stay null until
 * set.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.BaseStatusModel;

import java.io.Serializable;

public class DevSignRespBean extends BaseRespBean<DevSignRespBean.DevSignBean> {

    public static class DevSignBean extends BaseStatusModel implements Serializable{
        private ApduSetBean apduSetBean;
        private ApduScriptInfo apduScriptInfo;

        public ApduSetBean getApduSetBean() {
            return apduSetBean;
        }

        public void setApduSetBean(ApduSetBean apduSetBean) {
            this.apduSetBean = apduSetBean;
        }

        public ApduScriptInfo getApduScriptInfo() {
            return apduScriptInfo;
        }

        public void setApduScriptInfo(ApduScriptInfo apduScriptInfo) {
            this.apduScriptInfo = apduScriptInfo;
        }
    }
}
