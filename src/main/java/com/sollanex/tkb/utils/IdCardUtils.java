/*
 * Validates resident ID numbers after trimming and upper-casing the input. A 15-digit number only
 * has its birth date checked, with 19 prefixed to its two-digit year. An 18-character number has
 * its birth date checked and its last character compared with a weighted mod-11 check code.
 */
package com.sollanex.tkb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 居民身份证号码校验（GB 11643）：18 位号码校验出生日期与校验码，15 位号码校验出生日期。
 */
public class IdCardUtils {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	public static boolean isValidIdCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String id = idCard.trim().toUpperCase(Locale.US);
		if (id.matches("^\\d{15}$")) {
			// Characters 7 to 12 of a 15-digit number are yyMMdd; prefixing 19 makes a full
			// yyyyMMdd.
			return isValidDate("19" + id.substring(6, 12));
		}
		if (!id.matches("^\\d{17}[\\dX]$")) {
			return false;
		}
		if (!isValidDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// sum % 11 indexes CHECK_CODES, so a remainder of 0 requires a final 1 and a remainder of
		// 2 requires X.
		return CHECK_CODES[sum % 11] == id.charAt(17);
	}

	private static boolean isValidDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		try {
			// A birth date later than the current time fails, as does any date that strict parsing
			// rejects.
			return format.parse(yyyyMMdd).getTime() <= System.currentTimeMillis();
		} catch (ParseException e) {
			return false;
		}
	}
}
