/*
 * Screen that shows download progress and lets the user pause, resume or stop the download.
 * Commands go out as broadcasts on one action with an int "ACTION" extra (1 pause, 2 resume, 3
 * stop), and progress comes back on the same action through ServiceReceiver. The starting
 * percentage and running state are read from the "download" preferences in onCreate, and the
 * receiver registered there is removed in onDestroy.
 */
package com.car.pool.base.utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;

/**
 * 更新下载进度条界面
 */
public class DownloadControlActivity extends BaseActivity implements
		OnClickListener {
	private ImageView startView;
	private ImageView stopView;
	private ProgressBar down_ProgressBar;
	private TextView downTextView;
	private Boolean flag = true;
	ServiceReceiver serviceReceiver;
	SharedPreferences download_settings;
	private TextView starTextView;
	private int download_precent = 0;

	/**
	 * One shared Intent is reused for every command, and each putExtra overwrites the previous
	 * ACTION value.
	 */
	Intent intent = new Intent("cn.com.qytx.zqcy.update.action");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_control);
		startView = (ImageView) findViewById(R.id.start_Logo);
		startView.setOnClickListener(this);
		stopView = (ImageView) findViewById(R.id.stop_Logo);
		stopView.setOnClickListener(this);
		starTextView = (TextView) findViewById(R.id.start_pro);
		down_ProgressBar = (ProgressBar) findViewById(R.id.pbDownload);
		downTextView = (TextView) findViewById(R.id.tvProcess);
		// Restores the last saved percentage and running flag, which default to 0 and true
		// (running), so the button starts by offering pause.
		download_settings = getSharedPreferences("download", MODE_PRIVATE);
		download_precent = download_settings.getInt("download_precent",
				download_precent);
		down_ProgressBar.setProgress(download_precent);
		downTextView.setText("已下载" + download_precent + "%");
		flag = download_settings.getBoolean("download_flag", true);
		if (flag) {
			startView.setBackgroundResource(R.drawable.btn_begin);
			starTextView.setText("暂停下载");
		} else {
			startView.setBackgroundResource(R.drawable.quick_downloading_icon_1);
			starTextView.setText("继续下载");
		}
		serviceReceiver = new ServiceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.qytx.zqcy.update.action");

		registerReceiver(serviceReceiver, filter);
	}

	@Override
	public void onDestroy() {
		if (serviceReceiver != null) {
			unregisterReceiver(serviceReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void initControl() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_Logo:
			// When flag is true the download is running, so a tap pauses it (ACTION 1) and the
			// button turns to resume; otherwise the tap resumes it (ACTION 2).
			if (flag) {
				startView
						.setBackgroundResource(R.drawable.quick_continue_to_download_icon);
				starTextView.setText("继续下载");
				intent.putExtra("ACTION", 1);
				sendBroadcast(intent);
				flag = false;
			} else {
				startView.setBackgroundResource(R.drawable.btn_begin);
				starTextView.setText("暂停下载");
				intent.putExtra("ACTION", 2);
				sendBroadcast(intent);
				flag = true;
			}
			break;
		case R.id.stop_Logo:
			// Stop sends ACTION 3, removes the download notification by its fixed id and closes
			// the screen.
			intent.putExtra("ACTION", 3);
			sendBroadcast(intent);
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(123456789); // 这里的参数id即是唯一标识，之前你用notificationManager.notify(id)的数字
			finish();
			break;
		}
	}

	/**
	 * 更新下载广播接收器
	 */
	public class ServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without download_precent keeps the current value, so this screen's own
			// command broadcasts, which share the action, leave the bar unchanged.
			download_precent = intent.getIntExtra("download_precent",
					download_precent);
			down_ProgressBar.setProgress(download_precent);
			downTextView.setText("已下载" + download_precent + "%");
			// Only exactly 100 closes the screen; other values are shown as given, with no range
			// check.
			if (download_precent == 100) {
				finish();
			}
		}

	}

}
