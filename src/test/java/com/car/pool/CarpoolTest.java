/*
 * Drives the carpool screens under Robolectric against the test server held by the base class. It
 * covers the newest-carpools list with its empty state, pull-down refresh and footer paging, and
 * the search round trip. It also covers the details screen for guests, viewers and owners,
 * long-press deletion, the new-carpool form with its car choice and field checks, car management
 * and the route record. Each test seeds data through the server helpers, then starts a screen and
 * polls with until, because loads finish asynchronously. A screen opened for a result is driven on
 * its own, and its result is handed back by hand with the shadow's receiveResult; search is also
 * called from RideTest for the same round trip.
 */
package com.car.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.car.pool.activity.CarPoolActivity;
import com.car.pool.activity.CarPoolDetailsActivity;
import com.car.pool.activity.CarPoolSearchActivity;
import com.car.pool.activity.LoginActivity;
import com.car.pool.activity.NewCarPoolActivity;
import com.car.pool.activity.NotifyCarManageActivity;
import com.car.pool.activity.PicActivity;
import com.car.pool.activity.RideDetailsActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CarpoolTest extends AppTest {

	/**
	 * The list view id used both by the newest-carpools list and by the route record, which is the
	 * same activity started with flag 1.
	 */
	static final int LIST = R.id.lv_oder;

	/** The start points of the list's rows. */
	static List<String> starts(Activity a) {
		// On this list each start entry carries a bracketed suffix after the place, so assertions
		// compare against strings such as 起点1（起点） rather than the bare place.
		return rows(a, LIST, R.id.tv_start);
	}

	/** Eleven carpools of a member's, the newest 起点11; returns the member. */
	static String elevenCarpools() {
		// Eleven is one more than the ten rows a first page shows, so the paging tests get a
		// second page holding a single row.
		String owner = member("13800000001");
		// Created in order 1 to 11, so with the newest first, row 0 is 起点11 and row 10 (the only
		// row on page two) is 起点1.
		for (int i = 1; i <= 11; i++) {
			carpool(owner, "起点" + i, "终点", "2027-01-05");
		}
		return owner;
	}

	static void pullDown(Activity a) {
		// Sends a synthetic drag straight down: press at y 10, move to y 200 at 50 ms, release at
		// y 400 at 100 ms; the refresh test relies on this gesture making the list reload.
		ListView list = a.findViewById(LIST);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** Long-presses a row (counted without the headers); returns whether that showed a dialog. */
	static boolean longPress(Activity a, int listId, int row) {
		ListView list = a.findViewById(listId);
		// Adapter positions include header views, so a row of 0 becomes position 1 when the list
		// has one header; the dialog count is taken before the press so that only a newly shown
		// dialog counts.
		int position = row + list.getHeaderViewsCount(), dialogs = ShadowDialog.getShownDialogs().size();
		// Calls the long-click listener directly with a freshly built row view instead of
		// simulating touches; the row number, not the adapter position, goes in as the id
		// argument.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, row);
		return ShadowDialog.getShownDialogs().size() > dialogs;
	}

	static String dialogText(int id) {
		// Reads from the most recently shown dialog; it throws if no dialog has been shown or if
		// the id is not a TextView in it.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** On the search screen a list screen opened: a start and a picked date; the result goes back to the list. */
	static void search(Activity listScreen, String start, int year, int month, int day) {
		// The intent the list screen just started is what receiveResult must be given later, so
		// that the list matches it to its request.
		Intent request = next(listScreen);
		CarPoolSearchActivity search = open(request);
		type(search, R.id.et_name, start);
		click(search, R.id.tv_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so a month of 1 is passed as 0.
		picker.updateDate(year, month - 1, day);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		click(search, R.id.btn_goto);
		// The search screen must finish itself after a valid search; nothing hands its result back
		// here, so the last line passes on the code and intent it set.
		assertTrue(search.isFinishing());
		shadowOf(listScreen).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	@Test
	public void newestCarpoolsShowNoDataWhenEmptyRefreshOnPullDownAndPageByTheFooter() {
		CarPoolActivity carpools = start(CarPoolActivity.class);
		// The empty-state label must show before any carpool exists, which is why the screen
		// starts before the data is created.
		until(() -> carpools.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		elevenCarpools();
		// The carpools are added after the first load, so only the pull-down refresh can bring
		// them onto the screen.
		pullDown(carpools);
		until(() -> starts(carpools).size() == 10);
		assertEquals(View.GONE, carpools.findViewById(R.id.tv_nodata).getVisibility());
		// A full page of ten leaves the footer's load-more button visible.
		assertEquals(View.VISIBLE, moreButton(carpools, LIST).getVisibility());
		loadMoreOffline(carpools, LIST);
		moreButton(carpools, LIST).performClick();
		until(() -> starts(carpools).size() == 11);
		// The eleventh row is the oldest carpool, appended after the first page rather than
		// replacing it.
		assertEquals("起点1（起点）", starts(carpools).get(10));
		assertEquals("a short page turns load more off", View.GONE, moreButton(carpools, LIST).getVisibility());
	}

	@Test
	public void searchShowsTheMatchesAndBackTheNewestAgain() {
		String owner = member("13800000001");
		// Two starts contain the searched text, but the second falls on the next day, so only one
		// carpool matches both the text and the picked day.
		carpool(owner, "北京西站", "天津", "2027-01-05");
		carpool(owner, "北京南站", "天津", "2027-01-06");
		carpool(owner, "上海", "杭州", "2027-01-05");
		CarPoolActivity carpools = start(CarPoolActivity.class);
		until(() -> starts(carpools).size() == 3);
		click(carpools, R.id.tv_search);
		search(carpools, "北京", 2027, 1, 5);
		until(() -> starts(carpools).toString().equals("[北京西站（起点）]"));
		// The back button drops the filter and reloads the unfiltered list of three.
		click(carpools, R.id.btn_back);
		until(() -> starts(carpools).size() == 3);
	}

	@Test
	public void searchWithNothingFilledToasts() {
		CarPoolSearchActivity search = start(CarPoolSearchActivity.class);
		// With neither a start nor a date filled in, pressing search shows the toast and the
		// screen must stay open.
		click(search, R.id.btn_goto);
		untilToast("请填写查找内容");
		assertFalse(search.isFinishing());
	}

	@Test
	public void detailsShowTheCarpoolPictureAndCommentsAndCallThePhone() {
		String owner = member("13800000001");
		String id = carpool(owner, "北京", "天津", "2027-01-05");
		// Gives the server's first car a name, picture and description so that the details screen
		// has a car model, car text and a picture to show.
		api("carupdate", "Member", owner, "Id", server.cars.get(0).Id, "Name", "大众朗逸", "Picture", "pics/car.jpg",
				"Description", "白色");
		api("comment", "Commentor", owner, "CommentContent", "准时出发", "ObjectId", id, "ObjectType", "1");
		// A second member views the carpool, so the owner-only operate entry must stay hidden and
		// the call must go through without the login dialog.
		login("13800000002");
		CarPoolActivity carpools = start(CarPoolActivity.class);
		until(() -> starts(carpools).size() == 1);
		tapRow(carpools, LIST, 0);
		CarPoolDetailsActivity details = open(next(carpools));
		until(() -> details.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
		assertEquals("北京---天津 剩余座位：3个 所需费用：20元 车型：大众朗逸 白色", String.join(" ", text(details, R.id.tv_fromtoend),
				text(details, R.id.tv_set), text(details, R.id.tv_price), text(details, R.id.tv_car_style),
				text(details, R.id.tv_car_details)));
		assertEquals("[准时出发]", rows(details, R.id.lv_comment, R.id.tv_comment_content).toString());
		assertEquals(View.GONE, details.findViewById(R.id.tv_operate).getVisibility());
		AdapterView<?> pictures = details.findViewById(R.id.gv_add_pic);
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		Intent pic = next(details);
		assertEquals(PicActivity.class.getName(), pic.getComponent().getClassName());
		assertEquals("http://pics/car.jpg", pic.getStringExtra("url"));
		click(details, R.id.ll_phone);
		Intent call = next(details);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number dialled is the owner's account number, not a separate phone field.
		assertEquals("tel:13800000001", call.getDataString());
		click(details, R.id.btn_comment);
		// The comment screen receives the carpool id as ObjectId, the same key the comment API
		// call above used.
		assertEquals(id, next(details).getStringExtra("ObjectId"));
	}

	@Test
	public void detailsShowTheOwnersHeadPicture() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encodes a 6 by 4 RGB PNG and stores it as Base64 in the owner's HeadUrl; the width of 6
		// tells the decoded picture apart from any placeholder drawable.
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		String owner = member("13800000001");
		api("saveUserInfo", "Id", owner, "HeadUrl", Base64.getEncoder().encodeToString(png.toByteArray()));
		Activity details = start(CarPoolDetailsActivity.class, "carpooId", carpool(owner, "北京", "天津", "2027-01-05"));
		ImageView head = details.findViewById(R.id.iv_car_pic);
		until(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 6);
	}

	@Test
	public void aGuestsCallGetsTheLoginDialog() {
		// No one logs in here, so the details screen is seen by a guest.
		String id = carpool(member("13800000001"), "北京", "天津", "2027-01-05");
		CarPoolDetailsActivity details = start(CarPoolDetailsActivity.class, "carpooId", id);
		until(() -> details.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
		assertEquals("拨打电话", text(details, R.id.btn_phone));
		click(details, R.id.ll_phone);
		assertEquals("马上登录", dialogText(R.id.tv_no));
		clickDialog(R.id.tv_no);
		assertEquals(LoginActivity.class.getName(), next(details).getComponent().getClassName());
		// Choosing to log in opens the login screen and closes the details screen.
		assertTrue(details.isFinishing());
	}

	@Test
	public void theOwnerSetsTheCarpoolFullOrANewSeatNumber() {
		// login returns the member it logs in, so the carpool belongs to the viewer and the
		// operate entry becomes visible.
		String id = carpool(login("13800000001"), "北京", "天津", "2027-01-05");
		CarPoolDetailsActivity details = start(CarPoolDetailsActivity.class, "carpooId", id);
		until(() -> details.findViewById(R.id.tv_operate).getVisibility() == View.VISIBLE);
		click(details, R.id.tv_operate);
		Intent operate = next(details);
		// The operate screen receives the carpool as JSON, found here by its Id property.
		assertTrue(operate.getStringExtra("car").contains("\"Id\":\"" + id + "\""));
		// The same intent is opened twice to get two fresh operate screens: the first marks the
		// carpool full, which stores a seat number of 0, and the second sets 2 seats.
		Activity full = open(operate);
		click(full, R.id.btn_full);
		untilToast("操作成功");
		assertEquals("0", server.carpools.get(0).SeatNumber);
		Activity seats = open(operate);
		type(seats, R.id.et_seate, "2");
		click(seats, R.id.btn_sure);
		until(seats::isFinishing);
		assertEquals("2", server.carpools.get(0).SeatNumber);
	}

	@Test
	public void longPressDeletesOnesOwnCarpoolAndReloads() {
		carpool(login("13800000001"), "北京", "天津", "2027-01-05");
		carpool(member("13800000002"), "上海", "杭州", "2027-01-05");
		CarPoolActivity carpools = start(CarPoolActivity.class);
		until(() -> starts(carpools).size() == 2);
		// Newest first, so row 1 is the logged-in member's older carpool and row 0 belongs to the
		// other member.
		longPress(carpools, LIST, 1);
		assertEquals("确定要删除路线信息吗?", dialogText(R.id.tv_msg));
		clickDialog(R.id.tv_yes);
		untilToast("删除成功");
		until(() -> starts(carpools).toString().equals("[上海（起点）]"));
		// The server must really have dropped the carpool, not just the list row.
		assertEquals(1, server.carpools.size());
	}

	@Test
	public void longPressOffersNoDeleteForOthersCarpools() {
		login("13800000001");
		carpool(member("13800000002"), "广州", "深圳", "2027-01-05");
		CarPoolActivity carpools = start(CarPoolActivity.class);
		until(() -> starts(carpools).size() == 1);
		// Long-pressing another member's carpool must not show any dialog.
		assertFalse(longPress(carpools, LIST, 0));
	}

	@Test
	public void newCarpoolWithAChosenCarIsPublished() {
		// Gives the logged-in member exactly one car, so the car list below shows one row.
		api("carsave", "Member", login("13800000001"), "Name", "大众朗逸", "Picture", "", "Description", "白色");
		NewCarPoolActivity form = start(NewCarPoolActivity.class);
		click(form, R.id.et_car_model);
		Intent choose = next(form);
		// flag 1 makes the car screen act as a picker: tapping a row finishes it with a result
		// instead of opening the car editor.
		assertEquals(1, choose.getIntExtra("flag", 0));
		NotifyCarManageActivity cars = open(choose);
		until(() -> rows(cars, R.id.lv_list, R.id.tv_comment_content).size() == 1);
		tapRow(cars, R.id.lv_list, 0);
		assertTrue(cars.isFinishing());
		shadowOf(form).receiveResult(choose, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
		assertEquals("大众朗逸", text(form, R.id.et_car_model));
		int[] fields = { R.id.et_start, R.id.et_end, R.id.et_length, R.id.et_date, R.id.et_time, R.id.et_seat,
				R.id.et_price, R.id.dis, R.id.phone };
		// Split on spaces, so no value may contain one; the order matches fields, and the last
		// assertion compares the stored carpool in the same order.
		String[] values = "北京 天津 120 2027-01-05 8:30 3 50 走京津高速 13900000000".split(" ");
		for (int i = 0; i < fields.length; i++) {
			type(form, fields[i], values[i]);
		}
		click(form, R.id.btn_regist);
		untilToast("发布成功");
		assertTrue(form.isFinishing());
		carpool.CarpoolServer.CarPool c = server.carpools.get(0);
		// The carpool stores the chosen car's id, not its name.
		assertEquals(server.cars.get(0).Id, c.Car);
		assertEquals(String.join(" ", values), String.join(" ", c.StartPoint, c.EndPoint, c.Distance, c.Date, c.Time,
				c.SeatNumber, c.SinglePrice, c.LineDescription, c.Phone));
	}

	@Test
	public void newCarpoolChecksEachFieldInTurn() {
		login("13800000001");
		NewCarPoolActivity form = start(NewCarPoolActivity.class);
		click(form, R.id.btn_regist);
		// The car is checked first, before any text field.
		untilToast("请选择车型");
		click(form, R.id.et_car_model);
		// A hand-made result with the car as JSON under info fills the car field without running
		// the car screen; 0 is passed as the result code.
		shadowOf(form).receiveResult(next(form), 0, new Intent().putExtra("info", "{\"Id\":\"9\",\"Name\":\"大众朗逸\"}"));
		// Distance is filled up front because it gets no toast in this sequence, so each press
		// below moves to the next listed check.
		type(form, R.id.et_length, "120");
		int[] fields = { R.id.et_start, R.id.et_end, R.id.et_date, R.id.et_time, R.id.et_seat, R.id.et_price };
		String[] values = { "北京", "天津", "2027-01-05", "8:30", "3", "50" };
		// One more toast than fields: after the six fields are filled, the route description is
		// still empty, so the last press is refused too.
		String[] toasts = { "请填写起点", "请填写终点", "请选择日期", "请选择时间", "请填写座位数", "请填写价格", "请填写路线描述" };
		for (int i = 0; i < toasts.length; i++) {
			click(form, R.id.btn_regist);
			untilToast(toasts[i]);
			if (i < fields.length) {
				type(form, fields[i], values[i]);
			}
		}
		// No press along the way may have published a carpool.
		assertTrue(server.carpools.isEmpty());
	}

	@Test
	public void carsAreAddedEditedAndDeleted() {
		String me = login("13800000001");
		// The controller is kept so that the list screen can be paused and resumed later, which is
		// how it reloads after the add screen.
		ActivityController<NotifyCarManageActivity> manage = Robolectric.buildActivity(NotifyCarManageActivity.class).setup();
		NotifyCarManageActivity cars = manage.get();
		click(cars, R.id.tv_operate);
		Activity add = open(next(cars));
		type(add, R.id.et_name, "大众朗逸");
		click(add, R.id.btn_save);
		untilToast("保存成功");
		assertEquals(me + " 大众朗逸", server.cars.get(0).Member + " " + server.cars.get(0).Name);
		manage.pause().resume(); // back from adding
		until(() -> rows(cars, R.id.lv_list, R.id.tv_comment_content).toString().equals("[大众朗逸]"));

		tapRow(cars, R.id.lv_list, 0);
		// Tapping a car row outside picker mode opens the editor titled for an update.
		Activity update = open(next(cars));
		assertEquals("修改车辆", text(update, R.id.tv_head_name));
		type(update, R.id.et_name, "丰田卡罗拉");
		click(update, R.id.btn_save);
		until(update::isFinishing);
		assertEquals("丰田卡罗拉", server.cars.get(0).Name);

		// Long-pressing the row and confirming deletes the car both on the server and from the
		// list.
		longPress(cars, R.id.lv_list, 0);
		clickDialog(R.id.tv_yes);
		until(() -> rows(cars, R.id.lv_list, R.id.tv_comment_content).isEmpty());
		assertTrue(server.cars.isEmpty());
	}

	@Test
	public void routeRecordListsTheMembersCarpoolsAndRidesEachOpeningItsDetails() {
		String me = login("13800000001");
		String carpool = carpool(me, "北京", "天津", "2027-01-05");
		String ride = ride(me, "上海", "2027-01-06 9:00:00");
		// Another member's carpool is created so that the record can be shown to hold only the
		// logged-in member's entries.
		carpool(member("13800000002"), "广州", "深圳", "2027-01-05");
		CarPoolActivity record = start(CarPoolActivity.class, "flag", 1);
		assertEquals("路线记录", text(record, R.id.tv_head_name));
		until(() -> starts(record).size() == 2);
		// Row 0 is the ride and row 1 the carpool; each opens its own details screen, keyed by id
		// for rides and by carpooId for carpools.
		tapRow(record, LIST, 0);
		Intent details = next(record);
		assertEquals(RideDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(ride, details.getStringExtra("id"));
		tapRow(record, LIST, 1);
		details = next(record);
		assertEquals(CarPoolDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(carpool, details.getStringExtra("carpooId"));
	}
}
