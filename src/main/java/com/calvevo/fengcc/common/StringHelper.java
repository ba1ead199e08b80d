/*
 * Joins strings with a separator.
 */
package com.calvevo.fengcc.common;

public class StringHelper {

	// 用分隔符连接字符串数组，空数组返回""
	public static String join(String[] parts, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			// The separator goes only between elements: {"a","b"} with "," gives "a,b".
			if (i > 0) {
				sb.append(sep);
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}
}
