/*
 * Describes a device by id, type, name and version, all strings. ApduSetBean carries one in its
 * devInfo field, and each accessor only reads or writes its field.
 */
package com.sollanex.tkb.model.common;

public class DevInfo {
    private String devID;
    private String devType;
    private String name;
    private String devVersion;

    public String getDevID() {
        return devID;
    }

    public String getDevType() {
        return devType;
    }

    public String getDevVersion() {
        return devVersion;
    }

    public String getName() {
        return name;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setDevVersion(String devVersion) {
        this.devVersion = devVersion;
    }

    public void setName(String name) {
        this.name = name;
    }
}
