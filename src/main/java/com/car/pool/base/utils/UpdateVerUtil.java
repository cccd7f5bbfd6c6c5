/*
 * Runs an in-app update. Version JSON is stored by key in the "version" preferences, and
 * upateDialog reads the "ver" entry and asks the user. On confirm, download fetches the APK on a
 * background thread into app storage. The volatile state links the threads: a receiver on
 * UPDATE_ACTION switches it between downloading, paused and free, and the read loop polls it.
 * Progress goes out both to the "download" preferences and as UPDATE_ACTION broadcasts. finish,
 * posted to the main thread, unregisters the receiver, resets state and starts the installer or
 * shows a failure toast.
 */
package com.car.pool.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.car.pool.base.view.DialogConfirmView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 询问是否更新, 下载新版本(可暂停、继续、停止)并安装
 */
public class UpdateVerUtil {

	/** 下载进度(download_precent)及下载控制(ACTION 1 暂停, 2 继续, 3 停止)的广播 */
	public static final String UPDATE_ACTION = "cn.com.qytx.zqcy.update.action";

	/** 能否点击检查更新, 启动时的检查发出后为 false */
	public static boolean isCanClickUpdate = true;

	/**
	 * Shared by the download thread and the receiver on the main thread; volatile so the loop sees
	 * a pause or stop without locking.
	 */
	private static volatile DownLoadState state = DownLoadState.free;

	/**
	 * Returns 0 when the package info cannot be found.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Stores the raw JSON under the caller's key; upateDialog reads only the "ver" key.
	 */
	public static void saveVersionInfo(Context context, String key, String json) {
		context.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString(key, json).commit();
	}

	/**
	 * 询问是否更新到保存的新版本(ver), 确定后下载并打开下载进度界面
	 * @param parent 所在界面的视图, 对话框显示在该界面上
	 */
	public static void upateDialog(final Context context, View parent) {
		String json = context.getSharedPreferences("version", Context.MODE_PRIVATE).getString("ver", null);
		final VersionInfo vi = new Gson().fromJson(json, VersionInfo.class);
		// The boolean passed is false for a strong update (isStrong 1) and true for any other
		// value.
		new DialogConfirmView(parent.getContext(), "发现新版本", "是否下载并安装新版本？", "立即更新", "以后再说", 0, 0, 0,
				vi.getIsStrong() != 1, new DialogConfirmView.OnConfirmListener() {
					@Override
					public void OnConfirm() {
						// Gets the application context, because the receiver and thread it sets up
						// keep running after this screen.
						download(context.getApplicationContext(), vi.getVersionSrc());
						context.startActivity(new Intent(context, DownloadControlActivity.class));
					}
				}, null).show();
	}

	private static void download(final Context context, final String src) {
		final Handler main = new Handler(Looper.getMainLooper());
		final SharedPreferences settings = context.getSharedPreferences("download", Context.MODE_PRIVATE);
		// External app storage can be null when unavailable; the internal files dir is used then.
		// The name is fixed, so each download overwrites the previous file.
		File dir = context.getExternalFilesDir(null);
		final File file = new File(dir != null ? dir : context.getFilesDir(), "carpool.apk");
		final BroadcastReceiver control = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// ACTION 1 pauses and 2 resumes, both also saving download_flag (false when
				// paused). 3 sets free, which the loop reads as stop. Other values do nothing.
				int action = intent.getIntExtra("ACTION", 0);
				if (action == 1 || action == 2) {
					state = action == 1 ? DownLoadState.pause : DownLoadState.downLoading;
					settings.edit().putBoolean("download_flag", action == 2).commit();
				} else if (action == 3) {
					state = DownLoadState.free;
				}
			}
		};
		// Receiver registration, the reset to 0 percent with the flag on, and the downloading
		// state all come before the thread starts, so the loop's first check sees downloading.
		context.registerReceiver(control, new IntentFilter(UPDATE_ACTION));
		settings.edit().putInt("download_precent", 0).putBoolean("download_flag", true).commit();
		state = DownLoadState.downLoading;
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
					// A missing length gives -1, which keeps the percentage at 0, so nothing is
					// reported until finish.
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long done = 0;
					int percent = 0;
					// Stop is checked before each read, so after a stop at most the buffer in hand
					// is written.
					for (int n; state != DownLoadState.free && (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						done += n;
						// Example: 4,000,000 of 8,000,000 bytes gives 50. Only changes are
						// reported, and 100 is left to finish, which sends it once the file is
						// complete.
						int now = total > 0 ? (int) (done * 100 / total) : 0;
						if (now != percent && now < 100) {
							percent = now;
							progress(percent);
						}
						// Pause waits here after a write, polling every 200 ms. A stop also ends
						// the wait, because free is not pause.
						while (state == DownLoadState.pause) {
							Thread.sleep(200);
						}
					}
					out.close();
					in.close();
					// A stopped download deletes the partial file, and finish(null) only cleans
					// up, with no toast or installer.
					if (state == DownLoadState.free) {
						file.delete();
						finish(null);
					} else {
						finish(DownLoadState.successed);
					}
				} catch (Exception e) {
					// Any URL or I/O error ends as failed and shows the toast.
					e.printStackTrace();
					finish(DownLoadState.failed);
				}
			}

			// Posts to the main looper, so the preference write and broadcast happen on the main
			// thread in the order reported.
			private void progress(final int percent) {
				main.post(new Runnable() {
					@Override
					public void run() {
						settings.edit().putInt("download_precent", percent).commit();
						context.sendBroadcast(new Intent(UPDATE_ACTION).putExtra("download_precent", percent));
					}
				});
			}

			/** 结束下载: 成功时报告 100% 并打开安装界面, 失败时提示 */
			private void finish(final DownLoadState end) {
				// Unregisters the receiver and resets state on the main thread, whether the
				// download succeeded, failed or was stopped.
				main.post(new Runnable() {
					@Override
					public void run() {
						context.unregisterReceiver(control);
						state = DownLoadState.free;
						if (end == DownLoadState.successed) {
							settings.edit().putInt("download_precent", 100).commit();
							context.sendBroadcast(new Intent(UPDATE_ACTION).putExtra("download_precent", 100));
							// The application context can start an activity only with
							// FLAG_ACTIVITY_NEW_TASK. The URI points at the saved APK file.
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(install);
						} else if (end == DownLoadState.failed) {
							AlertUtil.showToast(context, "下载失败");
						}
					}
				});
			}
		}.start();
	}
}
