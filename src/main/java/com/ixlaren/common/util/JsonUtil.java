/*
 * Treats a non-null string as JSON when it starts with { or [.
 */
package com.ixlaren.common.util;

public class JsonUtil {
	public static boolean isJson(String str) {
		if (str == null) {
			return false;
		}
		return (str.startsWith("{") || str.startsWith("["));
	}

}
