/*
 * Parses the raw payment string once, in the constructor, into two fields that the getters return.
 * Empty input, a missing part, or any other key such as memo leaves the matching field null.
 */
package com.sollanex.tkb.utils.pay;

import android.text.TextUtils;

/**
 * 支付结果串的解析：格式为 resultStatus={...};memo={...};result={...}，取 resultStatus 与 result。
 * resultStatus 为 "9000" 表示支付成功，"8000" 表示结果确认中。
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	/**
	 * Takes the text between the fixed prefix and the last '}'. For "resultStatus={9000}" the
	 * prefix is 14 characters and '}' sits at 18, so the result is "9000". With no '}', end is -1,
	 * which is below 14, so the result is null.
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		if (end < prefix.length()) {
			return null;
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
