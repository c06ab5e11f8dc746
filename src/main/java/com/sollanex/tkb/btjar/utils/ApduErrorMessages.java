package com.sollanex.tkb.btjar.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 读写器与卡片错误码对应的提示信息
 */
public class ApduErrorMessages {

	private static final Map<String, String> MESSAGES = new HashMap<String, String>();

	static {
		MESSAGES.put("1003", "读写器回传数据错误");
		MESSAGES.put("1004", "发送数据失败");
		MESSAGES.put("1005", "未找到读写器的通讯特征值");
		MESSAGES.put("1007", "指令格式错误");
		MESSAGES.put("9999", "未连接读写器或通讯超时");
		MESSAGES.put("6E81", "卡片通讯失败");
	}

	/**
	 * Returns null for a code that has no message; callers test for that.
	 */
	public static String getMessage(String code) {
		if (code == null) {
			return null;
		}
		return MESSAGES.get(code.toUpperCase());
	}
}
