/*
 * Describes one menu entry: an int first-level value, a second-level label, and the full class
 * name to open.
 */
package com.sollanex.tkb.model;

public class UserInfoMenu {
	
	/**
	 * Stores clazz.getName(), the fully qualified name, so it matches the String constructor's
	 * expected form.
	 */
	public UserInfoMenu(int menu1,String munu2,Class<?>  clazz) {
		this.menu1 = menu1;
		this.munu2 = munu2;
		className = clazz.getName();
	}
	
	public UserInfoMenu(int menu1,String munu2,String clazz) {
		this.menu1 = menu1;
		this.munu2 = munu2;
		className = clazz;
	}

	public String className;//完整类名
	
	public int menu1;//1级菜单名称
	
	public String munu2;//2级菜单名称
	
}
