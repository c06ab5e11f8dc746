/*
 * Holds one transaction record as parsed strings, an int amount, raw hex in dataStr and a Date
 * built from JYRQ and JYSJ. It parcels nine fields in a fixed order and recomputes dateTime on the
 * receiving side instead of writing it. compareTo orders records newest first and equals compares
 * every field, so sorting and duplicate checks both depend on dateTime being set.
 */
package com.sollanex.tkb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollanex.tkb.utils.DateUtils;
import com.sollanex.tkb.utils.HexUtils;

import java.util.Date;

public class Card18File implements Parcelable,Comparable<Card18File> {
	
	public String JYXH;     //(UB)交易序号
	public String TZXE;     //(UB)透支限额
	public int  JYJE;     //(UB)交易金额
	public String	JYJE_S;
	public String JYLX;     //(B)交易类型
	public String JYZDBH;   //(UB)交易终端编号
	public String JYRQ;     //(B)交易日期
	public String JYSJ;     //(B)交易时间
	public String dataStr;
	public Date dateTime;
	public Card18File(){
		
	}
	
	public Card18File(Parcel source){
		JYXH = source.readString();
		TZXE = source.readString();
		JYJE = source.readInt();
		JYJE_S = source.readString();
		JYLX = source.readString();
		JYZDBH = source.readString();
		JYRQ = source.readString();
		JYSJ = source.readString();
		dataStr = source.readString();
		// dateTime is not parcelled; the concatenation of JYRQ and JYSJ must match yyyyMMddHHmmss,
		// fourteen characters, for parseDate to rebuild it.
		dateTime = DateUtils.parseDate((JYRQ+JYSJ), "yyyyMMddHHmmss");
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JYXH);
		dest.writeString(TZXE);
		dest.writeInt(JYJE);
		dest.writeString(JYJE_S);
		dest.writeString(JYLX);
		dest.writeString(JYZDBH);
		dest.writeString(JYRQ);
		dest.writeString(JYSJ);
		dest.writeString(dataStr);
	}
	
	public static final Creator<Card18File> CREATOR = new Creator<Card18File>() {
		public Card18File createFromParcel(Parcel source) {
			return new Card18File(source);
		}

		public Card18File[] newArray(int size) {
			return new Card18File[size];
		}
	};
	
	
	
	/**
	 * Reversed order: a later dateTime returns -1, so sorting a list puts the newest record first;
	 * both dateTime values must be non-null.
	 */
	@Override
	public int compareTo(Card18File another) {
		if(dateTime.after(another.dateTime)) {
			return -1;
		} else if(dateTime.before(another.dateTime)) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Every instance returns the same hash, which stays consistent with equals, since equal
	 * objects always get equal hashes.
	 */
	@Override
	public int hashCode() {
		return 1;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Card18File other = (Card18File) obj;
		if (JYJE != other.JYJE)
			return false;
		if (JYJE_S == null) {
			if (other.JYJE_S != null)
				return false;
		} else if (!JYJE_S.equals(other.JYJE_S))
			return false;
		if (JYLX == null) {
			if (other.JYLX != null)
				return false;
		} else if (!JYLX.equals(other.JYLX))
			return false;
		if (JYRQ == null) {
			if (other.JYRQ != null)
				return false;
		} else if (!JYRQ.equals(other.JYRQ))
			return false;
		if (JYSJ == null) {
			if (other.JYSJ != null)
				return false;
		} else if (!JYSJ.equals(other.JYSJ))
			return false;
		if (JYXH == null) {
			if (other.JYXH != null)
				return false;
		} else if (!JYXH.equals(other.JYXH))
			return false;
		if (JYZDBH == null) {
			if (other.JYZDBH != null)
				return false;
		} else if (!JYZDBH.equals(other.JYZDBH))
			return false;
		if (TZXE == null) {
			if (other.TZXE != null)
				return false;
		} else if (!TZXE.equals(other.TZXE))
			return false;
		if(dataStr == null ? other.dataStr != null : !dataStr.equals(other.dataStr)){
			return false;
		}
		if (dateTime == null) {
			if (other.dateTime != null)
				return false;
		} else if (!dateTime.equals(other.dateTime))
			return false;
		return true;
	}

	public byte[] getData() {
		return HexUtils.hexToBytes(dataStr);
	}
	
	/**
	 * Slices the decoded bytes as hex: for "5100" it takes 4 bytes from offset 18 (8 hex digits),
	 * otherwise 7 bytes from offset 16 (14 hex digits). A null yktType takes the second branch,
	 * and any exception is printed and leaves "0" as the result.
	 */
	public String getTradeDate(String yktType){
		byte[] data = getData();
		String tradeDate = "0";
		try{
			if("5100".equals(yktType)){
				tradeDate = HexUtils.bytesToHexString(data, 18, 4);
			}else{
				tradeDate = HexUtils.bytesToHexString(data, 16, 7);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return tradeDate;
	}
	@Override
	public String toString() {
		return this.dataStr;
	}
}
