/*
 * Splits a transaction record of at least 27 bytes into eight hex-string fields and parcels only
 * the raw bytes, so the receiving side rebuilds every field with the same constructor.
 */
package com.sollanex.tkb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollanex.tkb.utils.HexUtils;

public class Card1BFile implements Parcelable {
	
	public String JYXH;   //(B) 交易序号
	public String JYHYE;  //(UB) 交易后余额
	public String JYJE;   //(UB) 交易金额
	public String JYLX;   //(B)  交易类型
	public String JYZDBH; //(V) 交易终端编号
	public String JYRQ;   //(B) 交易日期
	public String JYSJ;   //(B) 交易时间
	public String TAC;    //(B) (2字节)PBOC交易认证码 + (2字节)PSAM终端脱机交易序列号
	private byte[] data;
	
	
	/**
	 * Offsets: JYXH 0-1, JYHYE 2-4, JYJE 5-8, JYLX 9, JYZDBH 10-15, JYRQ 16-19, JYSJ 20-22, TAC
	 * 23-26; every value, amounts included, stays as hex text.
	 */
	public Card1BFile(byte[] data){
		this.data = data;
		this.JYXH = HexUtils.bytesToHexString(data, 0, 2);
		this.JYHYE = HexUtils.bytesToHexString(data, 2, 3);
		this.JYJE = HexUtils.bytesToHexString(data, 5, 4);
		this.JYLX =  HexUtils.bytesToHexString(data, 9, 1);
		this.JYZDBH = HexUtils.bytesToHexString(data, 10, 6);
		this.JYRQ = HexUtils.bytesToHexString(data, 16, 4);
		this.JYSJ =  HexUtils.bytesToHexString(data, 20, 3);
		this.TAC = HexUtils.bytesToHexString(data, 23, 4);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(data.length);//先写入的数组长度
		dest.writeByteArray(data);//后写入整个数组
	}
	
	public static final Creator<Card1BFile> CREATOR = new Creator<Card1BFile>() {
		public Card1BFile createFromParcel(Parcel source) {
			// Reads the length that writeToParcel wrote first and allocates an array of that size
			// for readByteArray to fill.
			int len = source.readInt();
            byte datas[] = new byte[len];
            source.readByteArray(datas);
			return new Card1BFile(datas);
		}

		public Card1BFile[] newArray(int size) {
			return new Card1BFile[size];
		}
	};

}
