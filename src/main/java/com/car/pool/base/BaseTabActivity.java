/*
 * Tab-host version of BaseActivity. It registers with BaseActivityManager, calls initControl after
 * super.onCreate and receives baseHanlder callbacks in the same way, but has no picture picking or
 * toast helper.
 */
package com.car.pool.base;

import android.app.TabActivity;
import android.os.Bundle;
import android.os.Handler;

/**
 * 带标签页的基础界面, 与 BaseActivity 相同
 */
public abstract class BaseTabActivity extends TabActivity implements CallBackHandler.CallBack {

	public Handler baseHanlder = new CallBackHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivityManager.add(this);
		initControl();
	}

	@Override
	protected void onDestroy() {
		BaseActivityManager.remove(this);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	public abstract void initControl();

	@Override
	public void successCallBack(String method, int status, String data) {
	}

	@Override
	public void failCallBack(String method, String error) {
	}
}
