/*
 * Two small string helpers: a null-or-zero-length test and a separator join over a list.
 */
package com.privetix.lovedating.util;

import java.util.List;

public class StringUtils {

	public static boolean isEmpty(String str) {
		// A string of spaces is not empty here.
		return str == null || str.length() == 0;
	}

	/** 用分隔符拼接列表 */
	public static String listToString(List<String> list, String separator) {
		StringBuilder sb = new StringBuilder();
		// ["a", "b"] with "," gives "a,b"; an empty list gives "" and a single item has no
		// separator.
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}
}
