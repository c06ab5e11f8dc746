/*
 * Per-city transit card settings: a city code, the city and card names, test and production PIN
 * and POS id, and an enable flag. Static lookups find an entry by exact city code or by matching a
 * map location's district or city against the city name. getPin and getPosId pick the test or
 * production value according to Utils.isTest(). Every field has a setter acting on the shared
 * constant, so a change affects all later lookups.
 */
package com.sollanex.tkb.utils.enums;

import com.amap.api.location.AMapLocation;
import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.utils.Utils;

/**
 * <p>Description: [城市信息管理]</p>
 */
public enum CityInfoEnum {

    /**
     * Several city codes carry the same city name and values; name-based lookup always returns the
     * first of them in this order (here TaiZhou3180 rather than TaiZhou3450).
     */
    TaiZhou3180("3180","台州","台州通","596872","318001000310","596872","318001000302", true),
    TaiZhou3450("3450","台州","台州通","596872","318001000310","596872","318001000302", true),
    NanChang("3300","南昌","洪城一卡通","1234","160000010001","1234","730000020001", true),
    DaLi("6710", "大理白族自治州", "大理一卡通", "123456", "671000000021", "123456", "671000000021",true),
    ZhengZhou6471("6471","郑州","绿城通","888888","391200000001","888888","391200000001", true),
    ZhengZhou6371("6371","郑州","绿城通","888888","391200000001","888888","391200000001", true),
    ZhengZhou3371("3371","郑州","绿城通","888888","391200000001","888888","391200000001", true),
    ZhengZhou4500("4500","郑州","绿城通","888888","391200000001","888888","391200000001", true),

    KunShan("2153","昆山","昆通卡","12345F","215300000001","12345F","215300000001", true),
    TaiCang("2154","太仓","太仓一卡通","12345F","215300000001","12345F","215300000001", true),
    KunShan_3052("3052","昆山","昆通卡","12345F","215300000001","12345F","215300000001", true),

    JiLin2420("2420","吉林","吉林通","1234","000000000001","1234","000000000001", true),
    JiLin2498("2498","延边朝鲜族自治州","吉林通","1234","000000000001","1234","000000000001", true),

    ShenYang("1100","沈阳","盛京通","1234","040800010001","1234","040800010001", true),

    YangChenTong("5100","广州","羊城通","123456","880120000385","123456","880120000385", true),

    ShaoXing("3120","绍兴","绍兴一卡通","596872","318001000310","596872","312001000310", true),

    HaiNan("6410","海南","海南一卡通","313233343536","000000008905","313233343536","000000008905", true),

    ShaoXing_3370("3370","绍兴","绍兴一卡通","596872","318001000310","596872","312001000310", true),

    /**
     * Has empty PIN and POS id fields and is the only constant with enable set to false.
     */
    ShenZhenTong("5180","深圳","一卡通","","","","", false);


    private String cityCode;

    private String cityName;

    private String cardName;

    private String testPin;

    private String testPosId;

    private String proPin;

    private String proPosId;

    private boolean enable;

    CityInfoEnum(String cityCode, String cityName, String cardName, String testPin, String testPosId, String proPin, String proPosId, boolean enable){
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cardName = cardName;
        this.testPin = testPin;
        this.testPosId = testPosId;
        this.proPin = proPin;
        this.proPosId = proPosId;
        this.enable = enable;
    }

    /**
     * Exact, case-sensitive match on city code; a null or unmatched code returns null.
     */
    public static CityInfoEnum getCityInfo(String cityCode){
        if(cityCode != null){
            for(CityInfoEnum cin : CityInfoEnum.values()){
                if ( cityCode.equals(cin.getCityCode())){
                    return cin;
                }
            }
        }
        return null;
    }

    /**
     * 根据城市名称获取城市编码信息
     * @param location 定位信息
     * @return 城市编码信息
     */
    public static CityInfoEnum getCityInfoByCityName(AMapLocation location){
        // Walks the constants in declaration order and, for each one, checks the location's
        // district and then its city, returning the first constant whose name appears anywhere in
        // either. The containment test also covers equality, so a city reported as 郑州市 matches the
        // 郑州 entries. A null location returns null, but the district and city must not be null.
        if(location != null){
            for(CityInfoEnum cin : CityInfoEnum.values()){
                String district =  location.getDistrict();
                JLog.i("TkbPro baseReadCard city district",district);
                // Example: a district of 延边朝鲜族自治州 matches JiLin2498 here even when the city
                // matches nothing.
                if ( district.equals(cin.getCityName()) || district.indexOf(cin.getCityName()) >= 0 ){
                    return cin;
                }
                // Because the outer loop is over constants, an earlier constant matched by city
                // wins over a later one matched by district.
                String city =  location.getCity();
                JLog.i("TkbPro baseReadCard cityName",city);
                if ( city.equals(cin.getCityName()) || city.indexOf(cin.getCityName()) >= 0 ){
                    return cin;
                }
            }
        }
        return null;
    }

    /**
     * Returns the test or production PIN of the first constant with this code, chosen by
     * Utils.isTest() at call time; a null or unknown code yields an empty string, not null.
     */
    public static String getPin(String cityCode){
        if(cityCode != null){
            for(CityInfoEnum cin : CityInfoEnum.values()){
                if ( cityCode.equals(cin.getCityCode())){
                    return Utils.isTest() ? cin.getTestPin() : cin.getProPin();
                }
            }
        }
        return "";
    }

    /**
     * Same search as getPin, returning the test or production POS id, and an empty string for a
     * null or unknown code.
     */
    public static String getPosId(String cityCode){
        if(cityCode != null){
            for(CityInfoEnum cin : CityInfoEnum.values()){
                if ( cityCode.equals(cin.getCityCode())){
                    return Utils.isTest() ? cin.getTestPosId() : cin.getProPosId();
                }
            }
        }
        return "";
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * Changing the code of the shared constant alters what getCityInfo, getPin and getPosId find
     * for every caller.
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getTestPin() {
        return testPin;
    }

    public void setTestPin(String testPin) {
        this.testPin = testPin;
    }

    public String getTestPosId() {
        return testPosId;
    }

    public void setTestPosId(String testPosId) {
        this.testPosId = testPosId;
    }

    public String getProPin() {
        return proPin;
    }

    public void setProPin(String proPin) {
        this.proPin = proPin;
    }

    public String getProPosId() {
        return proPosId;
    }

    public void setProPosId(String proPosId) {
        this.proPosId = proPosId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
