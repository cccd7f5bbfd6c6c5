/*
 * Reads and writes the app's private "carpool" SharedPreferences: the login record as a JSON
 * string that Gson turns into a class the caller chooses, and int settings under any key. Every
 * write uses commit, so the value is stored before the method returns.
 */
package com.car.pool.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地保存的设置及登录信息
 */
public class PreferencesUtil {

	private static final String PREFERENCES_NAME = "carpool";

	private static final String MOBILE_LOGIN_INFO = "mobileLoginInfo";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存登录信息(json), 空字符串表示已退出
	 */
	public static void setMobileLoginInfo(Context context, String json) {
		// Passing null or the logout marker both overwrite the previous login.
		getPreferences(context).edit().putString(MOBILE_LOGIN_INFO, json).commit();
	}

	/**
	 * 保存的登录信息, 未登录时为 null
	 */
	public static <T> T getMobileLoginInfo(Context context, Class<T> clazz) {
		// A key never saved falls back to the same logout marker, so both cases return null
		// without reaching Gson.
		String json = getPreferences(context).getString(MOBILE_LOGIN_INFO, "");
		return "".equals(json) ? null : new Gson().fromJson(json, clazz);
	}

	public static int getPreferenceIntData(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void setPreferenceIntData(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}
}
