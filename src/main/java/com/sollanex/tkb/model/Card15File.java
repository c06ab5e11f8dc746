/*
 * Carries a card file's fields as strings, plus its raw hex in dataStr, between Android components
 * as a Parcelable. The Parcel constructor reads the fifteen strings in exactly the order
 * writeToParcel writes them, so adding or moving a field means changing both together. getData
 * turns dataStr back into bytes through HexUtils, and toString returns dataStr without its last
 * four characters.
 */
package com.sollanex.tkb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollanex.tkb.utils.HexUtils;

public class Card15File implements Parcelable {
	
	public String FKFBS;   //(UB) FKF标识
	public String FKFDM;   //(UB) FKF代码
	public String CSDM;    //(UB) 城市代码
	public String HYDM;    //(UB) 行业代码
	public String YJ;      //(UB) 优惠折扣系数
	public String QYBS;    //(UB) 卡签约标识
	public String YYBB;    //(UB) 应用版本
	public String HLHTBS;  //(UB) 互联互通标识
	public String YYXLH;   //(UB) 应用序列号
	public String QYRQ;    //(UB) 启用日期
	public String YXRQ;    //(UB) 有效日期 
	public String KZULX;    //(UB) 卡种类型(用户类型)
	public String KZILX;    //(UB) 卡种类型(物理类型) 
	public String YWWT;   //(UB) 应用问题
	
	/**
	 * Hex text of the whole file; no code in this class derives the named fields from it, so the
	 * two are set independently.
	 */
	public String dataStr;
	public Card15File(){
		 
	}
	public Card15File(Parcel source){
		FKFBS = source.readString();
		FKFDM =source.readString();
		CSDM =source.readString();
		HYDM =source.readString();
		YJ =source.readString();
		QYBS =source.readString();
		YYBB =source.readString();
		HLHTBS =source.readString();
		YYXLH = source.readString();
		QYRQ = source.readString();
		YXRQ =source.readString();
		KZULX = source.readString();
		KZILX = source.readString();
		YWWT =source.readString();
		dataStr =source.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(FKFBS);
		dest.writeString(FKFDM);
		dest.writeString(CSDM);
		dest.writeString(HYDM);
		dest.writeString(YJ);
		dest.writeString(QYBS);
		dest.writeString(YYBB);
		dest.writeString(HLHTBS);
		dest.writeString(YYXLH);
		dest.writeString(QYRQ);
		dest.writeString(YXRQ);
		dest.writeString(KZULX);
		dest.writeString(KZILX);
		dest.writeString(YWWT);
		dest.writeString(dataStr);
	}
	
	/**
	 * Lets Parcel rebuild instances through the Parcel constructor and size arrays for typed array
	 * reads.
	 */
	public static final Creator<Card15File> CREATOR = new Creator<Card15File>() {
		public Card15File createFromParcel(Parcel source) {
			return new Card15File(source);
		}

		public Card15File[] newArray(int size) {
			return new Card15File[size];
		}
	};
	
	public byte[] getData() {
		return HexUtils.hexToBytes(dataStr);
	}
	
	
	@Override
	public String toString() {
		// Only strings longer than four characters are shortened: "0A1B2C3D" gives "0A1B", and a
		// null or shorter dataStr gives null.
		if(dataStr!=null && dataStr.length()> 4) {
			return dataStr.substring(0,dataStr.length()-4);
		} else {
			 return null;
		}
	}
}
