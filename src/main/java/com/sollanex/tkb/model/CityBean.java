/*
 * Wraps a list of Citys and parcels it as a whole. writeList writes each element as a Parcelable
 * value, and the Parcel constructor reads the list back with the Citys class loader so the
 * elements can be recreated through Citys.CREATOR.
 */
package com.sollanex.tkb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CityBean implements Parcelable{
	

	public List<Citys> areainfo;

	public CityBean() {
		super();
	}
	
	public CityBean(Parcel parcel){
		areainfo = parcel.readArrayList(Citys.class.getClassLoader());
	}

	public List<Citys> getAreainfo() {
		return areainfo;
	}

	public void setAreainfo(List<Citys> areainfo) {
		this.areainfo = areainfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(areainfo);
	}
	
	public static final Parcelable.Creator<CityBean> CREATOR = new Parcelable.Creator<CityBean>() {
		public CityBean createFromParcel(Parcel in) {
			return new CityBean(in);
		}

		public CityBean[] newArray(int size) {
			return new CityBean[size];
		}
	};
}
