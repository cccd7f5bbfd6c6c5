/*
 * Checks the agreement page, the main tab screen, the update download and the double-back exit
 * under Robolectric. The tab test logs in and seeds a profile so that the main screen has a
 * nickname to save into preferences. The update test advances the main looper before the update
 * dialog appears. It then drives the download screen from the intent the main screen started and
 * waits for the install intent. The exit test starts two screens to show that the second back
 * press closes both.
 */
package com.car.pool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.car.pool.activity.CarPoolActivity;
import com.car.pool.activity.ProtolActivity;
import com.car.pool.activity.SettingActivity;
import com.car.pool.activity.TabMainActivity;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.DownloadControlActivity;
import com.car.pool.base.utils.PreferencesUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

	@Test
	public void protocolShowsTheGbkAgreement() throws Exception {
		ProtolActivity protocol = start(ProtolActivity.class);
		WebView view = protocol.findViewById(R.id.wv_view);
		assertEquals("file:///android_asset/protocol.html", shadowOf(view).getLastLoadedUrl());
		// The asset is stored in GBK, so it is decoded with that charset; reading it as UTF-8
		// would not yield the expected text.
		String page = new String(app.getAssets().open("protocol.html").readAllBytes(), Charset.forName("GBK"));
		assertTrue(page.contains("顺风车"));
	}

	@Test
	public void mainScreenSwitchesTabsAndSavesTheAccount() {
		String id = login("13800000011");
		api("saveUserInfo", "Id", id, "NickName", "小王", "RealName", "王", "HeadUrl", "", "City", "北京",
				"CurrentPosition", "", "Driverlicense", "");
		TabMainActivity main = start(TabMainActivity.class);
		TabHost host = main.getTabHost();
		// The personal tab is shown first; checking the carpool radio button switches the TabHost
		// to the CARPOOL tab, whose content is the carpool list activity.
		assertEquals("PERSONAL", host.getCurrentTabTag());
		((RadioGroup) main.findViewById(R.id.main_radio)).check(R.id.radio_callrecords);
		assertEquals("CARPOOL", host.getCurrentTabTag());
		Intent tab = shadowOf(shadowOf(host).getSpecByTag("CARPOOL")).getContentAsIntent();
		assertEquals(CarPoolActivity.class.getName(), tab.getComponent().getClassName());
		// Polled because the profile arrives from the server asynchronously before it is written
		// to preferences.
		until(() -> "小王".equals(PreferencesUtil.getMobileLoginInfo(app, UserInfo.class).getNikeName()));
	}

	@Test
	public void aNewerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
		TabMainActivity main = start(TabMainActivity.class);
		// Advances the main looper's clock by three seconds, so delayed work posted at start runs
		// before the dialog is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		until(() -> ShadowDialog.getLatestDialog() != null);
		clickDialog(R.id.tv_yes);
		Intent progress = next(main);
		assertEquals(DownloadControlActivity.class.getName(), progress.getComponent().getClassName());
		DownloadControlActivity control = Robolectric.buildActivity(DownloadControlActivity.class, progress).setup().get();
		// A one-element array lets the polling lambda store the intent it finds, since a lambda
		// cannot assign a local variable.
		Intent[] install = new Intent[1];
		until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded file must match the APK the test server serves, byte for byte.
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		assertEquals("已下载100%", text(control, R.id.tvProcess));
		assertTrue(control.isFinishing());
	}

	@Test
	public void backTwiceOnAHomeScreenExitsTheApp() {
		// The settings screen is started first so that the test can show the exit closes screens
		// other than the one that got the back presses.
		SettingActivity setting = start(SettingActivity.class);
		CarPoolActivity carpools = start(CarPoolActivity.class);
		carpools.onBackPressed();
		// The first back press only warns with a toast and leaves the screen open.
		assertEquals("再按一次退出顺风车", ShadowToast.getTextOfLatestToast());
		assertFalse(carpools.isFinishing());
		carpools.onBackPressed();
		assertTrue(carpools.isFinishing());
		assertTrue(setting.isFinishing());
	}
}
