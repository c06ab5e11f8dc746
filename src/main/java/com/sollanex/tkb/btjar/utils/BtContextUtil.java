package com.sollanex.tkb.btjar.utils;

import android.content.Context;

import com.sollanex.tkb.utils.AppContextUtil;

/**
 * 蓝牙模块的上下文初始化入口，在Application中调用init
 */
public class BtContextUtil {

	/**
	 * Keeps the application context in the app's one holder, utils.AppContextUtil, which the
	 * Bluetooth classes read through getContext.
	 */
	public static void init(Context context) {
		AppContextUtil.setAppContext(context.getApplicationContext() != null
				? context.getApplicationContext() : context);
	}
}
