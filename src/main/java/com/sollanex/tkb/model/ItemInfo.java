/*
 * Describes one menu entry as an icon id, a text id and the name of the class it opens, and stores
 * that class as a name string rather than a Class object.
 */
package com.sollanex.tkb.model;

import java.io.Serializable;

public class ItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int icon;

	public int text;

	public String clsName;

	public ItemInfo(int icon, int text, Class<?> cls) {
		this.icon = icon;
		this.text = text;
		// A null cls leaves clsName null rather than throwing.
		if (cls != null) {
			this.clsName = cls.getName();
		}
	}

	public ItemInfo(int icon, int text, String clsName) {
		this.icon = icon;
		this.text = text;
		this.clsName = clsName;
	}
}
