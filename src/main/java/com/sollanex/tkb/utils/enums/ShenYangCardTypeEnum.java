/*
 * Shenyang card types keyed by a master type code and a child type code, each with a display name.
 * Two lookups return the name: one by child code alone and one by both codes. All constants
 * currently share master code "00" and have distinct child codes, so both lookups agree whenever
 * the master code is "00". Setters change the shared constants.
 */
package com.sollanex.tkb.utils.enums;

/**
 * <p>Description: [沈阳卡片类型信息]</p>
 */
public enum ShenYangCardTypeEnum {

    /**
     * Child codes must stay unique, since the single-code lookup returns only the first match in
     * this order.
     */
    CARD_TYPE_01("00","01","普通消费卡"),
    CARD_TYPE_04("00","04","关爱卡"),
    CARD_TYPE_07("00","07","夕阳红卡"),
    CARD_TYPE_70("00","70","学生消费卡"),
    CARD_TYPE_21("00","21","普通月票卡"),
    CARD_TYPE_71("00","71","学生月票卡"),
    CARD_TYPE_23("00","23","学生优惠卡"),
    CARD_TYPE_41("00","41","纪念储值卡"),
    CARD_TYPE_42("00","42","爱心卡"),
    CARD_TYPE_72("00","72","纪念计次卡"),
    CARD_TYPE_73("00","73","在职职工卡"),
    CARD_TYPE_26("00","26","退休职工卡"),
    CARD_TYPE_27("00","27","城市通职工卡");

    private String masterTypeCode;
    private String childTypeCode;
    private String typeMsg;

    /**
     * Ignores the master code; a null or unknown child code returns null, e.g. "21" gives 普通月票卡.
     */
    public static String getTypeMsg(String childTypeCode){
        if(childTypeCode != null){
            for(ShenYangCardTypeEnum sycte : ShenYangCardTypeEnum.values()){
                if (sycte.getChildTypeCode().equals(childTypeCode)){
                    return sycte.getTypeMsg();
                }
            }
        }
        return null;
    }

    /**
     * Both codes must match and neither may be null; ("00", "70") gives 学生消费卡, while ("01", "70")
     * gives null because no constant has master code "01".
     */
    public static String getTypeMsg(String masterTypeCode, String childTypeCode){
        if(masterTypeCode != null && childTypeCode != null){
            for(ShenYangCardTypeEnum sycte : ShenYangCardTypeEnum.values()){
                if (sycte.getMasterTypeCode().equals(masterTypeCode) && sycte.getChildTypeCode().equals(childTypeCode) ){
                    return sycte.getTypeMsg();
                }
            }
        }
        return null;
    }

    ShenYangCardTypeEnum(String masterTypeCode, String childTypeCode, String typeMsg){
        this.masterTypeCode = masterTypeCode;
        this.childTypeCode = childTypeCode;
        this.typeMsg = typeMsg;
    }

    public String getMasterTypeCode() {
        return masterTypeCode;
    }

    /**
     * Changing a master or child code here changes the result of both lookups for every caller.
     */
    public void setMasterTypeCode(String masterTypeCode) {
        this.masterTypeCode = masterTypeCode;
    }

    public String getChildTypeCode() {
        return childTypeCode;
    }

    public void setChildTypeCode(String childTypeCode) {
        this.childTypeCode = childTypeCode;
    }

    public String getTypeMsg() {
        return typeMsg;
    }

    public void setTypeMsg(String typeMsg) {
        this.typeMsg = typeMsg;
    }
}
