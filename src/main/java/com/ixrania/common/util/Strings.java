/*
 * String helpers: isBlank is true for null, empty or whitespace-only text, and decapitalize
 * lowercases only the first character, so "URLParser" becomes "uRLParser".
 */
package com.ixrania.common.util;

public class Strings {
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static String decapitalize(String str) {
		// An empty string is returned as is; a null argument throws NullPointerException from
		// length().
		return str.length() != 0 ? str.substring(0, 1).toLowerCase() + str.substring(1) : str;
	}
}
