/*
 * Divides two doubles through BigDecimal values built from their decimal text, rounding half up to
 * the requested number of places.
 */
package com.sollanex.tkb.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的十进制运算。
 */
public class CalculateUtils {

	/** v1 / v2，保留 scale 位小数，四舍五入 */
	public static double div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		// Double.toString keeps the short decimal text, so 0.1 stays 0.1 instead of the long
		// binary expansion; a zero divisor makes divide throw ArithmeticException.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
	}
}
