/*
 * Keeps a static list of live activities. The base classes add each screen on create and remove it
 * on destroy, and exit finishes all of them.
 */
package com.car.pool.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理: 记录本应用打开的界面, 退出时全部关闭
 */
public class BaseActivityManager {

	private static final List<Activity> activities = new ArrayList<Activity>();

	static void add(Activity activity) {
		activities.add(activity);
	}

	static void remove(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出应用: 关闭每个打开的界面
	 */
	public static void exit(Context context) {
		// Loops over a copy so the loop is unaffected if the list changes while screens finish.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
