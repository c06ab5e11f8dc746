/*
 * Payment plugin kinds, each tied to a fixed numeric bank ID that its getter returns.
 */
package com.sollanex.tkb.utils.enums;

public enum PluginType {
    UNIONPAY(1001),
    TRANSIT_CARD(1000),
    BOC(1002),
    ZFB(1003),
    BFB(1005),
    WX(1006),
    CCB(1007),
    YLWEB(1008),
    YIPAY(1010);

    int bankId;
    PluginType(int bankId){
        this.bankId = bankId;
    }

    public int getBankId() {
        return bankId;
    }
}
