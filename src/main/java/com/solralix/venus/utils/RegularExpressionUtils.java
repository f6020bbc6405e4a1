package com.solralix.venus.utils;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class RegularExpressionUtils {

	private static final Pattern POSITIVE_INTEGER = Pattern.compile("^[1-9]\\d*$");
	private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	public static boolean isPositiveInteger(String s) {
		return s != null && POSITIVE_INTEGER.matcher(s).matches();
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isMobilePhone(String s) {
		return s != null && MOBILE_PHONE.matcher(s).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}
}
