/*
 * Static lookup table of city card settings keyed by a four-digit city code. Helpers resolve a
 * trade's card to its name, pin, posid and enabled flag. The list is filled once in the static
 * initializer: from TkbApplication.config when that exists and is marked as test, otherwise from a
 * built-in list. Each TradeInfo lookup takes the code from card15File.CSDM, or from the first four
 * characters of cardNo when CSDM is "0000". So card15File must be set, and in that case cardNo
 * must have at least four characters.
 */
package com.sollanex.tkb.card;

import android.text.TextUtils;

import com.sollanex.tkb.model.CityCardInfo;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.ui.TkbApplication;

import java.util.ArrayList;
import java.util.List;

public class CityCardRegistry {
    /**
     * Public and non-final. In test mode this holds whatever list getCardInfos returns.
     */
    public static List<CityCardInfo> cityCards = new ArrayList<CityCardInfo>();

    static {
        // 设置是否检测本地测试
        if (TkbApplication.config != null && TkbApplication.config.isTest) {
            // The static block runs on first use of this class, so config must be loaded before
            // then for test mode to apply.
            cityCards = TkbApplication.config.getCardInfos();
        } else {
            cityCards.add(new CityCardInfo("3180", "台州", "台州通", "318001000302", "596872", true));
            cityCards.add(new CityCardInfo("3120", "绍兴", "绍兴一卡通", "312001000310", "596872", true));
            cityCards.add(new CityCardInfo("3300", "南昌", "洪城一卡通", "730000020001", "1234", true));
            cityCards.add(new CityCardInfo("6710", "大理白族自治州", "大理一卡通", "671000000021", "123456", true));
            // Codes 6471, 6371, 3371 and 4500 have identical entries apart from the code, so each
            // resolves to the same name, pin and posid.
            cityCards.add(new CityCardInfo("6471", "郑州", "绿城通", "391200000001", "888888", true));
            cityCards.add(new CityCardInfo("6371", "郑州", "绿城通", "391200000001", "888888", true));
            cityCards.add(new CityCardInfo("3371", "郑州", "绿城通", "391200000001", "888888", true));
            cityCards.add(new CityCardInfo("4500", "郑州", "绿城通", "391200000001", "888888", true));
            cityCards.add(new CityCardInfo("1100", "沈阳", "盛京通", "040800010001", "1234", true));
            cityCards.add(new CityCardInfo("2420", "吉林", "吉林通", "000000000001", "1234", true));
            cityCards.add(new CityCardInfo("2498", "延边朝鲜族自治州", "吉林通", "000000000001", "1234", true));
            cityCards.add(new CityCardInfo("2153", "苏州", "昆通卡", "215300000001", "12345F", true));
            cityCards.add(new CityCardInfo("2253", "泰州", "泰州通", "330000010038", "1234", false));
            cityCards.add(new CityCardInfo("5180", "深圳", "深圳通", "", "", false));
            // Lookups replace "0000" with the card-number prefix, so this entry matches only when
            // that prefix is itself "0000".
            cityCards.add(new CityCardInfo("0000", "", "未知卡", "", "", false));
        }
    }

    /**
     * Unlike the other lookups this loop never breaks, so with duplicate codes the last matching
     * entry wins. Returns null when nothing matches.
     */
    public static final String getCardName(TradeInfo tradeInfo) {
        String cityCode = tradeInfo.card15File.CSDM;
        if ("0000".equals(cityCode)) {
            cityCode = tradeInfo.cardNo.substring(0, 4);
        }
        String cardName = null;
        for (int i = 0; i < cityCards.size(); i++) {
            CityCardInfo cardinfo = cityCards.get(i);
            if (cardinfo != null) {
                if (cardinfo.getCityCode() != null && cardinfo.getCityCode().equals(cityCode)) {
                    cardName = cardinfo.getCardName();
                }
            }
        }
        return cardName;
    }

    /**
     * 根据中文城市名获取城市一卡通名称
     */
    public static final String getCardNameByCity(String cityName) {
        // Matches by city name among enabled entries only, and the first match wins. A city that
        // is unlisted or has only disabled entries gets the generic 一卡通.
        String cardName = null;
        for (int i = 0; i < cityCards.size(); i++) {
            CityCardInfo cardinfo = cityCards.get(i);
            if (cardinfo != null && cardinfo.isEnable()) {
                if (cardinfo.getCityName() != null && cardinfo.getCityName().equals(cityName)) {
                    cardName = cardinfo.getCardName();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(cardName)) {
            cardName = "一卡通";
        }
        return cardName;
    }

    /**
     * The first entry with the code wins; a missing or empty pin becomes "".
     */
    public static final String getPin(TradeInfo tradeInfo) {
        String cityCode = tradeInfo.card15File.CSDM;
        if ("0000".equals(cityCode)) {
            cityCode = tradeInfo.cardNo.substring(0, 4);
        }
        String pin = null;
        for (int i = 0; i < cityCards.size(); i++) {
            CityCardInfo cardinfo = cityCards.get(i);
            if (cardinfo != null) {
                if (cardinfo.getCityCode() != null && cardinfo.getCityCode().equals(cityCode)) {
                    pin = cardinfo.getPin();
                    break;
                }
            }
        }
        return TextUtils.isEmpty(pin) ? "" : pin;
    }

    /**
     * A missing or empty posid falls back to the fixed twelve-digit default.
     */
    public static final String getPosid(TradeInfo tradeInfo) {
        String cityCode = tradeInfo.card15File.CSDM;
        if ("0000".equals(cityCode)) {
            cityCode = tradeInfo.cardNo.substring(0, 4);
        }
        String posid = null;
        for (int i = 0; i < cityCards.size(); i++) {
            CityCardInfo cardinfo = cityCards.get(i);
            if (cardinfo != null) {
                if (cardinfo.getCityCode() != null && cardinfo.getCityCode().equals(cityCode)) {
                    posid = cardinfo.getPosid();
                    break;
                }
            }
        }
        return TextUtils.isEmpty(posid) ? "123456789012" : posid;
    }

    /**
     * An unlisted city code gives false, so that card is reported as not enabled.
     */
    public static boolean isEnable(TradeInfo tradeInfo) {
        boolean isEnable = false;
        String cityCode = tradeInfo.card15File.CSDM;
        if ("0000".equals(cityCode)) {
            cityCode = tradeInfo.cardNo.substring(0, 4);
        }
        for (int i = 0; i < cityCards.size(); i++) {
            CityCardInfo cardinfo = cityCards.get(i);

            if (cardinfo != null && cardinfo.getCityCode() != null && cardinfo.getCityCode().equals(cityCode)) {
                isEnable = cardinfo.isEnable();
                break;
            }
        }
        return isEnable;
    }
}
