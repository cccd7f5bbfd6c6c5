/*
 * Tests the personal centre: its entries for a member and for a guest, logout, the profile editor
 * with the city picker and picture, and the head-picture upload screen. A member's entry clicks
 * are checked against parallel arrays of target screens and flag extras. The profile test runs the
 * editor and the city picker as separate activities and hands their results back with
 * receiveResult. It then compares the server's stored account, the preferences and the reloaded
 * personal centre. The server's stored head URL is checked against the PICTURE pattern.
 */
package com.car.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.car.pool.activity.ActionActivity;
import com.car.pool.activity.AddRideActivity;
import com.car.pool.activity.AllCityActivity;
import com.car.pool.activity.CarPoolActivity;
import com.car.pool.activity.LoginActivity;
import com.car.pool.activity.MyComment;
import com.car.pool.activity.NewActionActivity;
import com.car.pool.activity.NewCarPoolActivity;
import com.car.pool.activity.NotifyCarActivity;
import com.car.pool.activity.NotifyCarManageActivity;
import com.car.pool.activity.SaveUserInfoActivity;
import com.car.pool.activity.SettingActivity;
import com.car.pool.activity.UpdatePicAcitity;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.PreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import carpool.CarpoolServer.UserAccount;

public class PersonalTest extends AppTest {
	/**
	 * A regular expression for the head URL the server stores after an upload, ending in a numeric
	 * id; String.matches requires the whole URL to match it.
	 */
	static final String PICTURE = "localhost:18080/carpool/pic/\\d+";
	/**
	 * The entry order must stay in step with the screens and flags arrays in the first test.
	 */
	static final int[] ENTRIES = { R.id.ll_carpooling, R.id.ll_new_carpool, R.id.ll_success_carpool, R.id.ll_new_action,
			R.id.ll_start_action, R.id.ll_join_action, R.id.ll_my_comment, R.id.ll_personal_info, R.id.car_manage };

	static void profile(String member) {
		api("saveUserInfo", "Id", member, "NickName", "小王", "RealName", "王五", "HeadUrl", "", "City", "北京",
				"CurrentPosition", "阿里", "Driverlicense", "A1");
	}

	static List<String> profileOf(UserAccount m) {
		// Same order as the expected list in the profile test: nickname, real name, city,
		// position, licence.
		return List.of(m.NickName, m.Realname, m.City, m.CurrentPosition, m.Driverlicense);
	}

	@Test
	public void eachEntryOpensItsScreenForAMemberAndLogoutForgetsHim() {
		String me = login("13800000061");
		SettingActivity setting = start(SettingActivity.class);
		Class<?>[] screens = { NewCarPoolActivity.class, AddRideActivity.class, CarPoolActivity.class,
				NewActionActivity.class, ActionActivity.class, ActionActivity.class, MyComment.class,
				SaveUserInfoActivity.class, NotifyCarActivity.class };
		// -9 is the default passed to getIntExtra below, so it marks entries whose intent carries
		// no flag extra; for example the comments entry (index 6) must send none.
		int[] flags = { 0, 0, 1, -9, -1, 1, -9, -9, -9 };
		for (int i = 0; i < ENTRIES.length; i++) {
			click(setting, ENTRIES[i]);
			Intent intent = next(setting);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(flags[i], intent.getIntExtra("flag", -9));
		}
		// With no car the car entry opened the car screen in the loop above; once the member has a
		// car the same entry must open the car management list instead.
		api("carsave", "Member", me, "Name", "大众朗逸", "Picture", "", "Description", "白色");
		click(setting, R.id.car_manage);
		assertEquals(NotifyCarManageActivity.class.getName(), next(setting).getComponent().getClassName());

		// tv_operate acts as logout here: the saved login info is cleared and the screen closes.
		click(setting, R.id.tv_operate);
		assertNull(PreferencesUtil.getMobileLoginInfo(app, UserInfo.class));
		assertTrue(setting.isFinishing());
	}

	@Test
	public void aGuestIsToldHeIsNotLoggedInAndTheHeadOpensLogin() {
		SettingActivity setting = start(SettingActivity.class);
		// A guest gets the same toast from every entry and no screen is started, which the count
		// and null checks below confirm.
		for (int id : ENTRIES) {
			click(setting, id);
			assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(ENTRIES.length, ShadowToast.shownToastCount());
		assertNull(shadowOf(setting).getNextStartedActivity());
		assertEquals(View.GONE, setting.findViewById(R.id.tv_name).getVisibility());
		click(setting, R.id.iv_settings_head);
		assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
	}

	@Test
	public void theProfileIsSavedWithAPickedCityAndPictureAndThePersonalCentreReloadsIt() throws Exception {
		String me = login("13800000062");
		profile(me);
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.ll_personal_info);
		// The request is captured as a for-result intent so that its intent can be given back with
		// receiveResult.
		IntentForResult edit = shadowOf(setting).getNextStartedActivityForResult();
		SaveUserInfoActivity save = Robolectric.buildActivity(SaveUserInfoActivity.class, edit.intent).setup().get();
		until(() -> "小王".equals(text(save, R.id.et_nick_name)));
		assertEquals(List.of("王五", "北京", "阿里", "A1"), List.of(text(save, R.id.et_real_name),
				text(save, R.id.tv_city), text(save, R.id.et_position), text(save, R.id.et_license)));
		type(save, R.id.et_nick_name, "老王");

		click(save, R.id.tv_city);
		IntentForResult pick = shadowOf(save).getNextStartedActivityForResult();
		AllCityActivity cities = Robolectric.buildActivity(AllCityActivity.class, pick.intent).setup().get();
		List<String> names = new ArrayList<>();
		// The expected city names come straight from the server's cityData reply, in reply order,
		// and the picker must list them in that order.
		new Gson().fromJson(api("cityData"), JsonArray.class).forEach(c -> names.add(c.getAsJsonObject().get("Name").getAsString()));
		until(() -> rows(cities, R.id.list_view, R.id.tv_cityName).equals(names));
		ListView list = cities.findViewById(R.id.list_view); // back up from the last row to the second
		// The second row shows its section letter header.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_head_char).getVisibility());
		tapRow(cities, R.id.list_view, 1);
		assertTrue(cities.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		shadowOf(save).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals(names.get(1), text(save, R.id.tv_city));

		// Picks a head picture, so the save must upload it and store the server's picture URL.
		pickPicture(save, R.id.iv_head);
		click(save, R.id.btn_save);
		untilToast("保存成功");
		UserAccount account = server.members.get(0);
		assertEquals(List.of("老王", "王五", names.get(1), "阿里", "A1"), profileOf(account));
		assertTrue(account.HeadUrl.matches(PICTURE));
		// Read as raw JSON to check the stored key names nikeName and cityName, which the UserInfo
		// getters hide.
		JsonObject saved = PreferencesUtil.getMobileLoginInfo(app, JsonObject.class);
		assertEquals("老王", saved.get("nikeName").getAsString());
		assertEquals(names.get(1), saved.get("cityName").getAsString());
		assertTrue(save.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());

		// The editor's result carries no data; the personal centre reloads the name from what was
		// saved and, asynchronously, the head picture URL.
		shadowOf(setting).receiveResult(edit.intent, Activity.RESULT_OK, null);
		assertEquals("老王", text(setting, R.id.tv_name));
		until(() -> account.HeadUrl.equals(PreferencesUtil.getMobileLoginInfo(app, UserInfo.class).getHeadPic()));
	}

	@Test
	public void updatePicSavesTheBundledPictureAsTheHead() {
		login("13800000063");
		start(UpdatePicAcitity.class);
		UserAccount account = server.members.get(0);
		// The null check comes first because the upload finishes asynchronously and calling
		// matches on a null HeadUrl would throw.
		until(() -> account.HeadUrl != null && account.HeadUrl.matches(PICTURE));
	}
}
