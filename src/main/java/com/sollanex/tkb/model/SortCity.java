/*
 * Pairs a group name with a list of city strings under that group.
 */
package com.sollanex.tkb.model;

import java.util.List;

public class SortCity {
	private String sortName;
	private List<String> mStrings;

	/**
	 * Leaves both the name and the list null until the setters are called.
	 */
	public SortCity() {
	}

	/**
	 * Stores the given list reference, not a copy, so later changes to that list show through
	 * getmStrings.
	 */
	public SortCity(String sortName, List<String> mStrings) {
		super();
		this.sortName = sortName;
		this.mStrings = mStrings;
	}

	public String getSortName() {
		return sortName;
	}

	public List<String> getmStrings() {
		return mStrings;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public void setmStrings(List<String> mStrings) {
		this.mStrings = mStrings;
	}

}
