/*
 * Decodes a fixed-layout byte record into six fields and parcels only the raw bytes, so the
 * receiving side decodes them again through the same constructor. The one-byte and three-byte
 * fields become hex strings, while the XM and ZJHM ranges are decoded as text.
 */
package com.sollanex.tkb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollanex.tkb.utils.HexUtils;

public class Card16File implements Parcelable {
	
	public String LXBS;   //(B) 持卡人联系标示
	public String ZGBS;   //(B) 职工标示
	public String XM;     //(ANS) 持卡人姓名
	public String ZJHM;   //(ANS) 持卡人证件号码
	public String ZJLX;   //(B) 证件类型
	public String XTYGH;  //(16) 系统员工号
	private byte[] data;
	
	
	/**
	 * Needs at least 58 bytes: LXBS at 0, ZGBS at 1, XM at 2-21, ZJHM at 22-53, ZJLX at 54 and
	 * XTYGH at 55-57; new String uses the platform default charset, and trim drops padding at or
	 * below the space character.
	 */
	public Card16File(byte[] data){
		this.data = data;
		this.LXBS = HexUtils.bytesToHexString(data, 0, 1);
		this.ZGBS = HexUtils.bytesToHexString(data, 1, 1);
		this.XM = new String(data,2,20).trim();
		this.ZJHM = new String(data,22,32).trim();
		this.ZJLX =  HexUtils.bytesToHexString(data, 54, 1);
		this.XTYGH =HexUtils.bytesToHexString(data, 55, 3);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The length must be written first, because createFromParcel reads it to size the array
		// that readByteArray fills.
		dest.writeInt(data.length);//先写入的数组长度
		dest.writeByteArray(data);//后写入整个数组
	}
	
	public static final Creator<Card16File> CREATOR = new Creator<Card16File>() {
		public Card16File createFromParcel(Parcel source) {
			int len = source.readInt();
            byte datas[] = new byte[len];
            source.readByteArray(datas);
			return new Card16File(datas);
		}

		public Card16File[] newArray(int size) {
			return new Card16File[size];
		}
	};
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("持卡人联系标示：").append(LXBS).append("\n")
		  .append("职工标示：").append(ZGBS).append("\n")
		  .append("持卡人姓名：").append(XM).append("\n")
		  .append("持卡人证件号码：").append(ZJHM).append("\n")
		  .append("证件类型：").append(ZJLX).append("\n")
		  .append("系统员工号：").append(XTYGH).append("\n");
		return sb.toString();
	}
}
