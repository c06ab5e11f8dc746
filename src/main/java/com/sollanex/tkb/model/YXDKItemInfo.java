/*
 * Holds one region entry made of an id, a name and a REGION_NAME_PY key, on top of the id, type
 * and class data handed to ItemInfo. Two constructors take the three strings directly and two read
 * them from a JSONObject; within each pair, the only difference is whether the third argument is a
 * Class or a String. Instances sort by REGION_NAME_PY with nulls first. The fields are public, so
 * callers may assign them without going through the setters.
 */
package com.sollanex.tkb.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class YXDKItemInfo extends ItemInfo implements Serializable,
		Comparable<YXDKItemInfo> {
	/**
	 * Fixed so that instances serialized earlier still deserialize; changing it makes reading them
	 * back fail.
	 */
	private static final long serialVersionUID = 1266175605741243028L;
	public String REGION_NAME_PY;
	public String REGION_NAME;
	public String REGION_ID;

	public YXDKItemInfo(int id, int type, Class<?> cl, String regionId,
			String regionPY, String regionName) {
		super(id, type, cl);
		this.REGION_NAME_PY = regionPY;
		this.REGION_NAME = regionName;
		this.REGION_ID = regionId;
	}
	
	/**
	 * Each key is read only when present, so a missing key leaves its field null. If getString
	 * throws, the trace is printed, the remaining fields stay unset and the object is still built.
	 */
	public YXDKItemInfo(int id, int type, Class<?> cl, JSONObject json) {
		super(id, type, cl);
		try {
			if (json.has("REGION_NAME_PY")) {
				this.REGION_NAME_PY = json.getString("REGION_NAME_PY");
			}
			if (json.has("REGION_NAME")) {
				this.REGION_NAME = json.getString("REGION_NAME");
			}
			if (json.has("REGION_ID")) {
				this.REGION_ID = json.getString("REGION_ID");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public YXDKItemInfo(int id, int type, String cl, String regionId,
			String regionPY, String regionName) {
		super(id, type, cl);
		this.REGION_NAME_PY = regionPY;
		this.REGION_NAME = regionName;
		this.REGION_ID = regionId;
	}
	
	public YXDKItemInfo(int id, int type,  String cl, JSONObject json) {
		super(id, type, cl);
		try {
			if (json.has("REGION_NAME_PY")) {
				this.REGION_NAME_PY = json.getString("REGION_NAME_PY");
			}
			if (json.has("REGION_NAME")) {
				this.REGION_NAME = json.getString("REGION_NAME");
			}
			if (json.has("REGION_ID")) {
				this.REGION_ID = json.getString("REGION_ID");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int compareTo(YXDKItemInfo another) {
		String mine = getREGION_NAME_PY();
		String theirs = another.getREGION_NAME_PY();
		if (mine == null) {
			return theirs == null ? 0 : -1;
		}
		if (theirs == null) {
			return 1;
		}
		return mine.compareTo(theirs);
	}
	
	public String getREGION_ID() {
		return REGION_ID;
	}

	public String getREGION_NAME() {
		return REGION_NAME;
	}

	public String getREGION_NAME_PY() {
		return REGION_NAME_PY;
	}

	public void setREGION_ID(String rEGION_ID) {
		REGION_ID = rEGION_ID;
	}

	public void setREGION_NAME(String rEGION_NAME) {
		REGION_NAME = rEGION_NAME;
	}

	public void setREGION_NAME_PY(String rEGION_NAME_PY) {
		REGION_NAME_PY = rEGION_NAME_PY;
	}

	@Override
	public String toString() {
		return "YXDKItemInfo [REGION_ID=" + REGION_ID + ", REGION_NAME_PY="
				+ REGION_NAME_PY + ", REGION_NAME=" + REGION_NAME + "]";
	}
}
