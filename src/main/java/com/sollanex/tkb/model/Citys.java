/*
 * An ORMLite table row keyed by id that is also a Parcelable, so the same object can be stored in
 * the database and passed in a Parcel, as CityBean does with its list.
 */
package com.sollanex.tkb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Citys implements Parcelable{

	
	@DatabaseField(id=true)
	public String id;
	@DatabaseField
	public String pr;
	@DatabaseField
	public String code;
	@DatabaseField
	public String city;
	
	/**
	 * ORMLite creates rows through this no-argument constructor when it reads them from the table.
	 */
	public Citys(){
		
	}
	
	/**
	 * Reads id, pr, code and city in the order writeToParcel writes them; changing one order
	 * without the other shifts every field.
	 */
	public Citys(Parcel parcel){
		this.id = parcel.readString();
		this.pr = parcel.readString();
		this.code = parcel.readString();
		this.city = parcel.readString();
	}
	
	public String getCity() {
		return city;
	}
	public String getCode() {
		return code;
	}
	public String getId() {
		return id;
	}
	public String getPr() {
		return pr;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPr(String pr) {
		this.pr = pr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(pr);
		dest.writeString(code);
		dest.writeString(city);
	}
	
	public static final Parcelable.Creator<Citys> CREATOR = new Parcelable.Creator<Citys>() {
		public Citys createFromParcel(Parcel in) {
			return new Citys(in);
		}

		public Citys[] newArray(int size) {
			return new Citys[size];
		}
	};
	
}
