/*
 * Maps a login record to an ORMLite table, with the user id as the primary key and the time the
 * record was created.
 */
package com.sollanex.tkb.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class LoginInfo {
	@DatabaseField(id = true, uniqueIndex = true)
	public String uid;
	@DatabaseField
	public Date datetime;
	
	/**
	 * A no-argument constructor lets ORMLite create instances when it reads rows; it leaves both
	 * fields null.
	 */
	public LoginInfo() {}

	public LoginInfo(String uid) {
		super();
		this.uid = uid;
		// Records the time of construction, not the time the row is saved.
		this.datetime = new Date();
	}
}
