package com.car.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.PreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import carpool.CarpoolServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in once for the JVM (offering version 2 of the app), empty for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static CarpoolServer server;
	static File apk;
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void emptyServer() throws Exception {
		if (server == null) {
			apk = File.createTempFile("carpool", ".apk");
			Files.write(apk.toPath(), new byte[200000]);
			server = CarpoolServer.start(18080, 2, apk);
		}
		server.reset();
	}

	/** Runs the main looper until the condition holds: replies come from other threads. */
	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void untilToast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next screen the activity started, once it has started one. */
	static Intent next(Activity activity) {
		Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	static <T extends Activity> T start(Class<T> screen, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts (view textId) of the list's rows as its adapter shows them, headers and footers left out. */
	static List<String> rows(Activity activity, int listId, int textId) {
		ListView list = activity.findViewById(listId);
		List<String> texts = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Taps the list's row (counted without the headers). */
	static void tapRow(Activity activity, int listId, int row) {
		ListView list = activity.findViewById(listId);
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** The 查看更多 button in an XListView's footer. */
	static TextView moreButton(Activity activity, int listId) {
		ListView list = activity.findViewById(listId);
		return (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
	}

	/** Taps the view that picks a picture (BaseActivity.pickPicture) and picks a PNG in the system's picker. */
	void pickPicture(Activity activity, int id) throws Exception {
		click(activity, id);
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/1");
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/head.png"));
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Clicks a button of the latest dialog (DialogConfirmView: R.id.tv_yes left, R.id.tv_no right). */
	static void clickDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View button = dialog.findViewById(id);
		button.performClick();
	}

	/** Calls the server as the app does; returns the reply's Id, or the whole reply without one. */
	static String api(String endpoint, String... keyValues) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < keyValues.length; i += 2) {
				form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
			}
			HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:18080/carpool/" + endpoint).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
			try (InputStream in = conn.getInputStream()) {
				String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				JsonObject json = reply.startsWith("{") ? new Gson().fromJson(reply, JsonObject.class) : null;
				return json != null && json.has("Id") ? json.get("Id").getAsString() : reply;
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a member (password 123456) with the code the server issued; returns its id. */
	static String member(String phone) {
		api("regist", "method", "getCode", "Id", phone);
		return api("regist", "method", "regist", "Phone", phone, "Code", server.codeFor(phone), "Password", "123456");
	}

	/** Registers a member and saves its login as LoginActivity does; returns its id. */
	String login(String phone) {
		UserInfo info = new UserInfo();
		info.setUserId(member(phone));
		info.setUserName(phone);
		info.setPsw("123456");
		PreferencesUtil.setMobileLoginInfo(app, new Gson().toJson(info));
		return info.getUserId();
	}

	/** A car of the member's, then a carpool with it; returns the carpool's id. */
	static String carpool(String member, String start, String end, String date) {
		api("carsave", "Member", member, "Name", "大众朗逸", "Picture", "", "Description", "白色");
		String car = server.cars.get(0).Id;
		api("new_carpool", "Car", car, "Member", member, "StartPoint", start, "EndPoint", end, "Distance", "30",
				"DepartureDate", date + " 8:30:00", "SeatNumber", "3", "SinglePrice", "20", "LineDescription", "走高速",
				"LinkPhone", "");
		return server.carpools.get(0).Id;
	}

	/** A ride request of the member's (to 天津, phone 13900000000); returns its id. */
	static String ride(String member, String start, String time) {
		api("saveRide", "Member", member, "StartPoint", start, "EndPoint", "天津", "RequestTime", time,
				"Description", "带一个箱子", "LinkPhone", "13900000000");
		return server.rides.get(0).Id;
	}

	/** Starts the screen an Intent names, with that Intent, as the platform would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private NetworkInfo network;

	/** Takes the app's network away (false), or gives it back (true). */
	void online(boolean on) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		network = network != null ? network : cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** Taps 查看更多 with no network until the screen tells so, then gives the network back. */
	void loadMoreOffline(Activity activity, int listId) {
		online(false);
		moreButton(activity, listId).performClick();
		untilToast("对不起，暂时没有网络可以使用，请确定网络正常后再使用本系统！");
		online(true);
	}
}
