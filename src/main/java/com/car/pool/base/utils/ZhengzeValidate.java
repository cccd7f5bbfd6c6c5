/*
 * Checks phone strings against one precompiled regular expression.
 */
package com.car.pool.base.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class ZhengzeValidate {

	/**
	 * A 1, then 3 to 9, then nine more digits; anchored at both ends.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为 11 位的大陆手机号码
	 */
	public static boolean isMobile(String phone) {
		return MOBILE.matcher(phone).matches();
	}
}
