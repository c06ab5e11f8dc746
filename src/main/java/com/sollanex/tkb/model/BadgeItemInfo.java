/*
 * Extends ItemInfo with three strings (dot_txt, new_txt, info) and two BadgeView references. The
 * constructors pass icon, text and the class or class name on to ItemInfo and keep the strings,
 * while the badge views start null and are attached later through the setters.
 */
package com.sollanex.tkb.model;

import com.readystatesoftware.viewbadger.BadgeView;

public class BadgeItemInfo extends ItemInfo {

	public String dot_txt;
	public String new_txt;
	public String info;
	/**
	 * Stays null until setBadgeView_dot or setBadgeView_new is called, so callers of either getter
	 * must handle null.
	 */
	public BadgeView badgeView_dot;
	public BadgeView badgeView_new;
	
	public BadgeItemInfo(int icon, int text,Class<?> cls, String dot,String new_txt,String info) {
		super(icon, text, cls);
		this.dot_txt = dot;
		this.new_txt = new_txt;
		this.info    = info;
	}
	public BadgeItemInfo(int icon, int text,String clazz, String dot,String new_txt,String info) {
		super(icon, text, clazz);
		this.dot_txt = dot;
		this.new_txt = new_txt;
		this.info    = info;
	}

	public BadgeView getBadgeView_dot() {
		return badgeView_dot;
	}

	public BadgeView getBadgeView_new() {
		return badgeView_new;
	}

	public String getDot_txt() {
		return dot_txt;
	}

	public String getInfo() {
		return info;
	}

	public String getNew_txt() {
		return new_txt;
	}

	public void setBadgeView_dot(BadgeView badgeView_dot) {
		this.badgeView_dot = badgeView_dot;
	}

	public void setBadgeView_new(BadgeView badgeView_new) {
		this.badgeView_new = badgeView_new;
	}

	public void setDot_txt(String dot_txt) {
		this.dot_txt = dot_txt;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setNew_txt(String new_txt) {
		this.new_txt = new_txt;
	}

}
