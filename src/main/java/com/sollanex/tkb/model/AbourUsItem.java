/*
 * Holds an icon int, a text int, a phone string and a class name, all set once by either
 * constructor.
 */
package com.sollanex.tkb.model;

public class AbourUsItem {

	public int icon;  
    public int text;  
    public String clsName; 
    public String phone; 
  
    /**
     * Stores cls.getName() rather than the Class itself, so both constructors leave clsName as a
     * plain string; a null cls throws NullPointerException here.
     */
    public AbourUsItem(int icon,int text,String phone,Class<?> cls){  
        this.icon = icon;  
        this.text = text;  
        this.phone = phone;
        this.clsName = cls.getName();
    }  
    
    public AbourUsItem(int icon,int text,String phone,String clsName){  
        this.icon = icon;  
        this.text = text;  
        this.phone = phone;
        this.clsName = clsName;
    }  
    
}
