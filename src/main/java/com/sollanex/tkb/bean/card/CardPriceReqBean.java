/*
 * Request holder extending BaseReqBean that adds a DevInfo, an ApduSetBean, a city code and a
 * busiCode string. All four start null and are stored and returned by reference, without checks.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseReqBean;
import com.sollanex.tkb.bean.busi.DevInfo;

public class CardPriceReqBean extends BaseReqBean {
    private DevInfo devInfo;
    /**
     * Same ApduSetBean type as carried by CardReqBean and DevSignReqBean, so one such object can
     * be attached to each of these requests.
     */
    private ApduSetBean apduSetBean;
    private String cityCode;
    private String busiCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public DevInfo getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(DevInfo devInfo) {
        this.devInfo = devInfo;
    }

    public ApduSetBean getApduSetBean() {
        return apduSetBean;
    }

    public void setApduSetBean(ApduSetBean apduSetBean) {
        this.apduSetBean = apduSetBean;
    }

    public String getBusiCode() {
        return busiCode;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }
}
