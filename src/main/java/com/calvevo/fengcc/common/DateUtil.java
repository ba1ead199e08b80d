/*
 * Converts between Date and text with SimpleDateFormat in the China locale; null or empty input
 * gives null rather than an exception.
 */
package com.calvevo.fengcc.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换，数据库及服务器使用 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {
	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

	public static String FormatDateTime(Date d) {
		return FormatDateTime(d, DATETIME);
	}

	public static String FormatDateTime(Date d, String pattern) {
		if (d == null) {
			return null;
		}
		// A new formatter per call, since SimpleDateFormat instances are not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
	}

	public static Date toDate(String s) {
		Date d = toDate(s, DATETIME);
		// Date-only text fails the full pattern and is then parsed as midnight of that day.
		return d != null ? d : toDate(s, "yyyy-MM-dd");
	}

	public static Date toDate(String s, String pattern) {
		if (s == null || s.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getCurrentTime(String pattern) {
		return FormatDateTime(new Date(), pattern);
	}
}
