/*
 * Card COS standards keyed by an int code, with a lookup that takes the code as a string. The
 * constants have setters, so changes apply to the shared instance everywhere.
 */
package com.sollanex.tkb.utils.enums;

/**
 * <p>Description: [卡片COS类型]</p>
 */
public enum CardCosType {

    ZJ(1,"住建部标准"),
    JT(2,"交通部标准"),
    PER(3,"地方性性标准"),
    ZJJT(4,"双密钥卡(住建部和交通部)");

    private int typeCode;
    private String typeMsg;

    /**
     * Matches against the decimal string of each int code, so "4" finds ZJJT while "04" does not;
     * null or unknown input returns null.
     */
    public static CardCosType getCosType(String typeCode){
        if(typeCode != null){
            for(CardCosType cin : CardCosType.values()){
                if ( typeCode.equals(String.valueOf(cin.getTypeCode()))){
                    return cin;
                }
            }
        }
        return null;
    }

    CardCosType(int typeCode, String typeMsg){
        this.typeCode = typeCode;
        this.typeMsg = typeMsg;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeMsg() {
        return typeMsg;
    }

    public void setTypeMsg(String typeMsg) {
        this.typeMsg = typeMsg;
    }
}
