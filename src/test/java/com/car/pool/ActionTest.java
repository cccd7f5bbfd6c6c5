/*
 * Robolectric tests of the activity screens: the paged list of newest activities and a member's
 * records, the details screen's join, call, comment and stop actions, publishing with date, time
 * and picture, and commenting. Each test fills the local server that AppTest starts through api
 * calls, then drives activities with AppTest's helpers. It polls with until, because replies
 * arrive on other threads. Results are checked both on screen and in the server's lists; the tests
 * rely on index 0 being the entry saved most recently.
 */
package com.car.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.car.pool.activity.ActionActivity;
import com.car.pool.activity.ActionDetailsActivity;
import com.car.pool.activity.CommentActivity;
import com.car.pool.activity.LoginActivity;
import com.car.pool.activity.MyComment;
import com.car.pool.activity.NewActionActivity;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import carpool.CarpoolServer;

public class ActionTest extends AppTest {

	/**
	 * Saves an activity with fixed address, content and departure, and returns the id of the
	 * server's first entry, the one just saved.
	 */
	static String action(String member, String name) {
		api("save_action", "Member", member, "Name", name, "Picture", "", "Address", "西湖", "Content", "登山",
				"DepartureDate", "2025-06-01 8:00:00");
		return server.actions.get(0).Id;
	}

	/**
	 * Activity names as the list rows show them.
	 */
	static List<String> names(ActionActivity list) {
		return rows(list, R.id.lv_action, R.id.tv_action_name);
	}

	static void visible(ActionDetailsActivity details, int id, boolean visible) {
		assertEquals(visible ? View.VISIBLE : View.GONE, details.findViewById(id).getVisibility());
	}

	/** Taps the dialog's OK; its listener runs from the looper. */
	static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the details with flag 0 and waits until the content panel is visible, which shows that
	 * the reply has been displayed.
	 */
	static ActionDetailsActivity details(String id) {
		ActionDetailsActivity details = start(ActionDetailsActivity.class, "flag", 0, "Id", id);
		until(() -> details.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
		return details;
	}

	@Test
	public void newestActivitiesPageAndOpenTheirDetailsAndRecordsHoldTheMembersOwn() {
		// Twelve activities make one full page of 10 plus 2 more, shown newest first.
		String owner = member("13800000011");
		for (int i = 1; i <= 12; i++) {
			action(owner, "活动" + i);
		}
		ActionActivity home = start(ActionActivity.class);
		until(() -> names(home).size() == 10);
		assertEquals("活动12", names(home).get(0));
		View more = moreButton(home, R.id.lv_action);
		assertEquals(View.VISIBLE, more.getVisibility());
		// A tap without network only shows the no-network toast; the later tap must still fetch
		// the last 2 rows.
		loadMoreOffline(home, R.id.lv_action);
		more.performClick();
		until(() -> names(home).size() == 12);
		// Once all 12 are shown, the footer button hides.
		assertEquals(View.GONE, more.getVisibility());
		// Row 11 is the oldest, matching server.actions index 11.
		tapRow(home, R.id.lv_action, 11);
		Intent intent = next(home);
		assertEquals(ActionDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.actions.get(11).Id, intent.getStringExtra("Id"));
		assertEquals(0, intent.getIntExtra("flag", -2));

		// Joins the newest of the other owner's activities, then adds one of the member's own;
		// records (flag 1) must list exactly these two, newest first.
		String me = login("13800000012");
		api("iwant", "Id", server.actions.get(0).Id, "Member", me);
		action(me, "我的活动");
		ActionActivity records = start(ActionActivity.class, "flag", 1);
		until(() -> names(records).equals(List.of("我的活动", "活动12")));
		assertEquals("活动记录", text(records, R.id.tv_head_name));
	}

	@Test
	public void comingBackAfterLoadingMoreShowsEachActivityOnce() {
		String owner = member("13800000013");
		for (int i = 1; i <= 12; i++) {
			action(owner, "活动" + i);
		}
		// Built through a controller, so the screen can go through pause, stop, restart and
		// resume, as when coming back from another screen.
		ActivityController<ActionActivity> controller = Robolectric.buildActivity(ActionActivity.class).setup();
		ActionActivity home = controller.get();
		until(() -> names(home).size() == 10);
		moreButton(home, R.id.lv_action).performClick();
		until(() -> names(home).size() == 12);
		controller.pause().stop().restart().start().resume(); // back from the details
		// Rows are counted only after the latest dialog has closed.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Set size equals list size only when no name repeats; the 12 names are all different.
		assertEquals("rows shown twice", new HashSet<>(names(home)).size(), names(home).size());
	}

	@Test
	public void aMemberJoinsCallsAndCommentsAndTheOwnerStopsHisActivity() {
		String owner = member("13800000021");
		String id = action(owner, "登山");
		String me = login("13800000022");
		ActionDetailsActivity details = details(id);
		assertEquals("登山", text(details, R.id.tv_action_name));
		// A new activity has no joiners, and a non-owner sees the join button.
		assertEquals("0人想同去", text(details, R.id.tv_wanted));
		assertEquals("我也想去", text(details, R.id.iwant));
		click(details, R.id.iwant);
		untilToast("参加成功");
		assertEquals(1, server.actions.get(0).GoWithCount);
		// After a join the button hides.
		visible(details, R.id.iwant, false);
		click(details, R.id.btn_comment);
		Intent comment = next(details);
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		// ObjectType 2 marks an activity; the comment test below uses 1 for a carpool.
		assertEquals(2, comment.getIntExtra("ObjectType", 0));
		assertEquals(id, comment.getStringExtra("ObjectId"));
		// btn_login here dials the owner's phone, the number used to register.
		click(details, R.id.btn_login);
		Intent call = next(details);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000021", call.getDataString());

		// On the member's own activity the same button reads as a stop, and tapping it sets IsStop
		// on the newest server entry.
		ActionDetailsActivity mine = details(action(me, "骑行"));
		assertEquals("暂停活动", text(mine, R.id.iwant));
		click(mine, R.id.iwant);
		untilToast("暂停成功");
		assertTrue(server.actions.get(0).IsStop);
	}

	@Test
	public void guestsAndStoppedActivitiesGetNoJoinAndASecondJoinIsRefused() {
		String owner = member("13800000023");
		String id = action(owner, "登山");
		// No login has been saved yet, so this is a guest: no join button, and the call button
		// shows a dialog whose tv_no leads to the login screen.
		ActionDetailsActivity guest = details(id);
		visible(guest, R.id.iwant, false);
		click(guest, R.id.btn_login);
		clickDialog(R.id.tv_no);
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

		String me = login("13800000024");
		ActionDetailsActivity details = details(id);
		// Joining on the server after the screen loaded makes the tap hit the server's duplicate
		// check, so the count stays at 1.
		api("iwant", "Id", id, "Member", me); // joined meanwhile on another phone
		click(details, R.id.iwant);
		untilToast("您已参加该活动");
		assertEquals(1, server.actions.get(0).GoWithCount);

		// A stopped activity shows tv_info and hides the join button, even for a logged-in member.
		String stopped = action(owner, "骑行");
		api("stopAction", "Id", stopped, "Member", owner);
		details = details(stopped);
		visible(details, R.id.tv_info, true);
		visible(details, R.id.iwant, false);
	}

	@Test
	public void aMemberPublishesAnActivityWithAPicture() throws Exception {
		String me = login("13800000031");
		NewActionActivity publish = start(NewActionActivity.class);
		// An empty form is refused with the name prompt first.
		click(publish, R.id.btn_regist);
		untilToast("请填写活动名称");
		type(publish, R.id.et_name, "登山");
		type(publish, R.id.et_address, "西湖");
		type(publish, R.id.et_content, "一起爬山");
		click(publish, R.id.et_date);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 5 is the sixth month.
		date.updateDate(2025, 5, 1);
		ok(date);
		click(publish, R.id.et_time);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 8 and minute 5 are saved as 8:05:00, the hour without a leading zero.
		time.updateTime(8, 5);
		ok(time);
		// AppTest.pickPicture returns a PNG from the picker; the server stores it under a picture
		// path ending in a number.
		pickPicture(publish, R.id.iv_pic);
		click(publish, R.id.btn_regist);
		untilToast("发布成功");
		// A successful publish finishes the screen.
		assertTrue(publish.isFinishing());
		CarpoolServer.Action action = server.actions.get(0);
		assertEquals(List.of(me, "登山", "西湖", "一起爬山", "2025-06-01 8:05:00"),
				List.of(action.Member, action.Name, action.Address, action.Content, action.DateTime));
		assertTrue(action.Picture.matches("localhost:18080/carpool/pic/\\d+"));
	}

	@Test
	public void aMemberCommentsOnACarpoolAndAnActivityButNotEmptily() {
		String owner = member("13800000041");
		String carpool = carpool(owner, "杭州", "上海", "2025-06-01");
		String action = action(owner, "登山");
		String me = login("13800000042");
		CommentActivity comment = start(CommentActivity.class, "ObjectType", 1, "ObjectId", carpool);
		// Text of spaces only counts as empty.
		type(comment, R.id.et_comment, "  ");
		click(comment, R.id.btn_login);
		untilToast("请输入评论");
		type(comment, R.id.et_comment, "准时出发");
		click(comment, R.id.btn_login);
		untilToast("评论成功");
		assertTrue(comment.isFinishing());

		comment = start(CommentActivity.class, "ObjectType", 2, "ObjectId", action);
		type(comment, R.id.et_comment, "风景很好");
		click(comment, R.id.btn_login);
		// No toast is checked for the second comment, so the test waits for the server to hold
		// both.
		until(() -> server.comments.size() == 2);
		// Index 0 is the newest, the activity comment, written by the logged-in member.
		assertEquals(me, server.comments.get(0).Commentor);
		ActionDetailsActivity details = details(action);
		// The details list shows only the activity's own comment, not the carpool one.
		assertEquals(List.of("风景很好"), rows(details, R.id.lv_comment, R.id.tv_comment_content));
	}

	@Test
	public void myCommentsListThoseOnTheMembersCarpoolsAndActivitiesByPages() {
		// Eleven comments by the other member land on this member's carpool and activity. One the
		// member wrote on another's activity must not be listed.
		String me = login("13800000051");
		String other = member("13800000052");
		api("comment", "Commentor", other, "CommentContent", "准时出发", "ObjectId",
				carpool(me, "杭州", "上海", "2025-06-01"), "ObjectType", "1");
		String action = action(me, "登山");
		for (int i = 1; i <= 10; i++) {
			api("comment", "Commentor", other, "CommentContent", "评论" + i, "ObjectId", action, "ObjectType", "2");
		}
		api("comment", "Commentor", me, "CommentContent", "别人的", "ObjectId", action(other, "骑行"), "ObjectType", "2");
		MyComment mine = start(MyComment.class);
		// The first page holds 10, newest first.
		until(() -> rows(mine, R.id.lv_comment, R.id.tv_comment_content).size() == 10);
		assertEquals("评论10", rows(mine, R.id.lv_comment, R.id.tv_comment_content).get(0));
		loadMoreOffline(mine, R.id.lv_comment);
		moreButton(mine, R.id.lv_comment).performClick();
		until(() -> rows(mine, R.id.lv_comment, R.id.tv_comment_content).size() == 11);
		// The second page adds the 11th, the oldest, which is on the carpool.
		assertEquals("准时出发", rows(mine, R.id.lv_comment, R.id.tv_comment_content).get(10));
	}
}
