/*
 * Splash screen that waits two seconds and then opens the next screen based on stored preferences.
 * initControl reads the saved login info and posts a delayed message. The handler then picks the
 * welcome screen on first launch, the main tabs when a saved password exists and the login screen
 * otherwise, and closes this screen.
 */
package com.car.pool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.PreferencesUtil;

/**
 * 起始界面
 * @ClassName: LoadingActivity
 */
public class LoadingActivity extends BaseActivity {

	private UserInfo info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_loading);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		info = PreferencesUtil.getMobileLoginInfo(this,UserInfo.class);
		// Delay of 2000 ms. Message 0 is the one that onDestroy removes.
		mHandler.sendEmptyMessageDelayed(0, 2000L);
	}

	@Override
	protected void onDestroy() {
		// leaving during the splash opens no next screen
		mHandler.removeMessages(0);
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			Intent intent = null;
			int isFirst = PreferencesUtil.getPreferenceIntData(
					LoadingActivity.this, "isFirst", 0);
			// isFirst stays 0 until this branch stores 1, so the welcome screen shows only while
			// that preference is unset.
			if (isFirst == 0) {
				intent = new Intent(LoadingActivity.this, WelcomeActivity.class);
				try {
					PreferencesUtil.setPreferenceIntData(
							LoadingActivity.this, "isFirst", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (info != null&&!info.getPsw().equals("")) {
				intent = new Intent(LoadingActivity.this, TabMainActivity.class);
				intent.putExtra("from", 1);
			} else {
				intent = new Intent(LoadingActivity.this, LoginActivity.class);
				intent.putExtra("flag", 1);
			}
			startActivity(intent);
			finish();
		}
	};

}
