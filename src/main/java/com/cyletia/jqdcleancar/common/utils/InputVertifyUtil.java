/*
 * Checks form input against two fixed patterns and treats null as invalid. For example,
 * "13812345678" matches MOBILE but "12812345678" does not, and EMAIL needs a final label of at
 * least two letters.
 */
package com.cyletia.jqdcleancar.common.utils;

import java.util.regex.Pattern;

public class InputVertifyUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** An 11-digit mainland mobile number starting 13 to 19. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
