/*
 * Formats a double as text with exactly three decimal places, e.g. 1.5 gives "1.500".
 */
package com.evsavex.base.utils;

import java.text.DecimalFormat;

public class CacheUtils {
	
	/***
	 * 缓存大小。转换成string
	 */
	public static String doubleToString(double d) {
		DecimalFormat decimalFormat = new DecimalFormat("0.000");
		return decimalFormat.format(d);
	}
}
