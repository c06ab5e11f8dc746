/*
 * Pairs an OrderManager.PluginType with an icon int and a name string, all fixed by the one
 * constructor.
 */
package com.sollanex.tkb.model;

import com.sollanex.tkb.manager.OrderManager;

public class BankInfo {
	public OrderManager.PluginType type;
	public int icon;
	public String name;

	public BankInfo(OrderManager.PluginType type, int icon, String name) {
		this.type = type;
		this.icon = icon;
		this.name = name;
	}
}
