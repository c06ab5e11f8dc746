/*
 * Shares its simple name with its parent in model.common, so the parent has to be named in full.
 */
package com.sollanex.tkb.bean.busi;

/**
 * 设备信息: 在公共设备信息(devID, devType, name, devVersion)之外带设备的蓝牙MAC地址
 */
public class DevInfo extends com.sollanex.tkb.model.common.DevInfo {
    private String devMac;

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }
}
