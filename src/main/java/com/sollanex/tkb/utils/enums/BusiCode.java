/*
 * Maps numeric business codes to their icon, label text and record-icon resources. It offers a
 * lookup by code that never returns null, and builds a status-filter list with one entry per
 * business type. Label text is resolved through the application context, so the list can only be
 * built once that context exists.
 */
package com.sollanex.tkb.utils.enums;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.MyApplication;
import com.sollanex.tkb.bean.order.TradeStatusItemInfo;

import java.util.ArrayList;
import java.util.List;

public enum  BusiCode {
    /**
     * Pseudo-entry meaning every business type; it has no icon (0), so callers that draw icons
     * need to handle it.
     */
    ALL(-1,0,R.string.common_busi_name_all,0),
    YXDK(100230,R.mipmap.icon_game,R.string.common_busi_name_game_card,R.mipmap.icon_game),
    HFCZ(100228,R.mipmap.icon_phonerecharge,R.string.common_busi_name_hf,R.mipmap.icon_home_phonerecharge),
    LLCZ(100234,R.mipmap.icon_flow,R.string.common_busi_name_ll,R.mipmap.icon_home_flow),
    QBCZ(100229,R.mipmap.icon_qbitrecharge_39,R.string.common_busi_name_qb,R.mipmap.icon_home_qbitrecharge),
    GJKCZ(100231,R.mipmap.icon_busrecharge,R.string.common_busi_name_bus_card,R.mipmap.icon_home_gongjiaoka),
    SDM(100235,R.mipmap.icon_liferecharge,R.string.common_busi_name_sdm,R.mipmap.icon_home_life),
    JYK(100236,R.mipmap.icon_home_jykrecharge,R.string.common_busi_name_jyk,R.mipmap.icon_home_jykrecharge),
    SC(100237,R.mipmap.icon,R.string.common_busi_name_shopping,R.mipmap.icon),
    NCSDM(100238,R.mipmap.icon_liferecharge,R.string.common_busi_name_ncsdm,R.mipmap.icon_home_life);

    /**
     * Business code as sent and received by other code; each constant has a distinct value.
     */
    int code;

    int icon;

    int text;

    int recordIcon;

    BusiCode(int code, int icon, int text,int recordIcon) {
        this.code = code;
        this.icon = icon;
        this.text = text;
        this.recordIcon = recordIcon;
    }

    public int getIcon() {
        return icon;
    }

    public int getRecordIcon() {
        return recordIcon;
    }

    public int getText() {
        return text;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans the constants in declaration order and returns the first with a matching code; an
     * unknown code falls back to HFCZ instead of null, so find(999) yields HFCZ.
     */
    public static BusiCode find(int busiCode){
        for(BusiCode item:values()){
            if(item.code == busiCode){
                return item;
            }
        }
        return HFCZ;
    }

    /**
     * Builds one item per constant in declaration order, ALL first, each with type 1 and its
     * localized label; a new list is returned on every call.
     */
    public static List<TradeStatusItemInfo> getStatusItemInfos(){
        List<TradeStatusItemInfo> list = new ArrayList<>();
        for(BusiCode item:values()){
            TradeStatusItemInfo info = new TradeStatusItemInfo();
            info.setStatusCode(item.getCode());
            info.setStatusMsg(MyApplication.getAppContext().getString(item.getText()));
            info.setType(1);
            list.add(info);
        }
        return list;
    }
}
