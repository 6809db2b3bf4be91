/*
 * Helpers for month lengths, date/time string splitting, clock padding, timestamps and a small
 * pattern formatter. format walks its pattern one character at a time and groups runs of the same
 * letter. It hands each finished run to valueFormat, which adjusts the year and pads by run
 * length. The Date and millisecond overloads feed it fields read from java.util.Date.
 */
package com.evsavex.lib.utils;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

	/**
	 * 24 · 60 · 60 · 1000; getDayStamp truncates to multiples of this.
	 */
	public final static long    ONE_DAY     = 86400000; // 一天毫秒数
	/**
	 * Uses the Gregorian leap rule, so February has 29 days in 2000 and 28 in 1900. A year of 0 or
	 * less, or a month outside 1-12, gives 0.
	 */
	public static int countDays(int year, int month) {
		if (year <= 0) return 0;
		switch(month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12: return 31;
			case 2: return (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? 29 : 28;
			case 4:
			case 6:
			case 9:
			case 11: return 30;
			default: return 0;
		}
	}
	/**
	 * Splits on spaces and returns {date, time}. The first token counts as the date if it contains
	 * '-', otherwise as the time, and a missing part becomes "". For example "12:30" gives {"",
	 * "12:30"}.
	 */
	public static String[] datetimeSplit(String paramstr) {
		if (paramstr == null || paramstr.length() == 0) return null;
		String[] x = paramstr.split(" ");
		if (x.length > 0) {
			if (x[0].contains("-")) {
				return new String[] { x[0], x.length > 1 ? x[1] : "" };
			} else {
				return new String[] { x.length > 1 ? x[1] : "", x[0] };
			}
		} else {
			return null;
		}
	}
	public static String format(String formatStr, int year, int month, int day) {
		return format(formatStr, year, month, day, 0, 0, 0);
	}
	/**
	 * Each run of one letter becomes one field, and the run's length drives padding. With hour 9
	 * and minute 5, "HH:mm" gives "09:05" and "H:m" gives "9:5". 'h' maps 13-23 to 1-11, and 'a'
	 * prints AM or PM from the 24-hour value.
	 */
	public static String format(String formatStr, int year, int month, int day, int hour, int minu, int secd) {
		if (TextUtils.isEmpty(formatStr)) return "";
		char[] xx = formatStr.toCharArray();
		StringBuilder sb = new StringBuilder();
		// 字符型式,相同的字符打在一起
		char tmpChar = (char)0;
		int str_len = 0;
		int xx_val = 0;
		for (char xx_char : xx) {
			// A change of letter flushes the finished run before the new one starts counting.
			if ( tmpChar != 0 && xx_char != tmpChar ) {
				valueFormat(sb, tmpChar, xx_val, str_len);
				str_len = 0;
			}
			str_len++;
			switch (xx_char) {
				case 'y': xx_val = year; break;
				case 'M': xx_val = month; break;
				case 'd': xx_val = day; break;
				case 'H': xx_val = hour; break;
				case 'h': xx_val = hour > 12 ? hour - 12 : hour; break;
				case 'a': xx_val = hour; break;
				case 'm': xx_val = minu; break;
				case 's': xx_val = secd; break;
				default :
					sb.append(xx_char); 
					// Zeroing the char means a literal is never flushed as a field, and the next
					// letter starts a fresh run.
					xx_char = 0;
					xx_val = str_len = 0;
					break;
			}
			tmpChar = xx_char;
		}
		// Flushes the last run, which no later letter change would trigger.
		if (tmpChar > 0) valueFormat(sb, tmpChar, xx_val, str_len);
		return sb.toString();
	}
	public static String format(String formatStr, long timeMillis) {
		return format(formatStr, new Date(timeMillis));
	}
	public static String format(String formatStr, Date curDate) {
		if (TextUtils.isEmpty(formatStr)) return "";
		// Date.getYear counts from 1900 and getMonth is 0-based, hence the +1. valueFormat adds
		// 1900 back for runs of three or more 'y'.
		return format(formatStr, curDate.getYear(), curDate.getMonth() + 1, curDate.getDate(), curDate.getHours(), curDate.getMinutes(), curDate.getSeconds());
	}
	public static String getClockTime(String paramTxt) {
		// Pads each side of the colon to two digits, so "9:5" becomes "09:05". Null, empty or
		// colon-less text gives "00:00".
		if (paramTxt == null || TextUtils.isEmpty(paramTxt)) paramTxt = "00:00";
		String[] clock = paramTxt.split(":");
		if (clock.length < 2) return "00:00";
		StringBuilder sb = new StringBuilder();
		if (clock[0].length() < 2) sb.append("0");
		sb.append(clock[0]).append(":");
		if (clock[1].length() < 2) sb.append("0");
		sb.append(clock[1]);
		return sb.toString();
	}
	/**
	 * Month is 1-based here. The result is the weekday's ordinal within its month, so day 15 gives
	 * 3.
	 */
	public static int getCurrentWeek(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month > 0 ? month-1: month, day);
		return cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
	}
	/**
	 * Truncates to a multiple of ONE_DAY, which is midnight UTC rather than local midnight.
	 */
	public static long getDayStamp (long DateStamp) {
		return DateStamp - (DateStamp % ONE_DAY);
	}
	/**
	 * Calendar.getInstance holds the current time and set(y, m, d) leaves the time-of-day fields
	 * alone, so the result carries the present clock time.
	 */
	public static long getTimeTicket(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month > 0 ? month-1 : month, day);
		return cal.getTimeInMillis();
	}
	public static String numberFormat(int val) {
		if (val < 10) return "0"+val; else return String.valueOf(val);
	}
	private static void numberFormat(StringBuilder sb, int val, int str_len) {
		if (val < 10 && str_len > 1) sb.append('0');
		sb.append(val);
	}
	/**
	 * A 'y' run of three or more adds 1900 to values below 1000. Shorter runs keep two digits, so
	 * "yy" turns 1999 into 99.
	 */
	private static void valueFormat(StringBuilder sb, char char_value, int xx_val, int str_len) {
		if (char_value == 'a') {// 上午、下午
			sb.append(xx_val >= 12 ? "PM" : "AM");
		} else {
			if (char_value == 'y') {
				if (str_len > 2) {
					if (xx_val < 1000) xx_val += 1900;
				} else {
					xx_val %= 100;
				}
			}
			numberFormat(sb, xx_val, str_len);
		}
	}
}
