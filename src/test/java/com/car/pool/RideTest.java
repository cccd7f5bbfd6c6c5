/*
 * Tests the ride screens: the add form with its field checks, the ride list with footer paging, a
 * retried load-more and search, and the ride details screen. Rides are seeded through the base
 * class's ride helper, and elevenRides starts the list and waits until its first page of ten is
 * showing. Search reuses CarpoolTest.search, which drives the shared search screen and hands its
 * result back to the rides list.
 */
package com.car.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.car.pool.activity.AddRideActivity;
import com.car.pool.activity.RideActivity;
import com.car.pool.activity.RideDetailsActivity;

import java.util.List;

import org.junit.Test;

public class RideTest extends AppTest {

	static List<String> starts(Activity a) {
		// Unlike the carpool list, ride rows show the bare start place with no suffix.
		return rows(a, R.id.lv_oder, R.id.tv_start);
	}

	/** The rides screen over eleven ride requests, the newest 起点11, once it shows the first page. */
	static RideActivity elevenRides() {
		String me = member("13800000001");
		for (int i = 1; i <= 11; i++) {
			ride(me, "起点" + i, "2027-01-05 8:30:00");
		}
		// Eleven rides fill one page of ten and leave a single row for page two.
		RideActivity rides = start(RideActivity.class);
		until(() -> starts(rides).size() == 10);
		return rides;
	}

	@Test
	public void addRidePublishesTheRequest() {
		String me = login("13800000001");
		AddRideActivity form = start(AddRideActivity.class);
		int[] fields = { R.id.et_start, R.id.et_end, R.id.et_date, R.id.et_time, R.id.dis, R.id.phone };
		String[] values = { "北京", "天津", "2027-01-05", "8:30", "带一个箱子", "13900000000" };
		for (int i = 0; i < fields.length; i++) {
			type(form, fields[i], values[i]);
		}
		click(form, R.id.btn_regist);
		untilToast("添加成功");
		assertTrue(form.isFinishing());
		carpool.CarpoolServer.Ride r = server.rides.get(0);
		assertEquals(String.join(" ", me, "北京", "天津", "2027-01-05 8:30:00", "带一个箱子", "13900000000"),
				String.join(" ", r.Member, r.StartPoint, r.EndPoint, r.RequestTime, r.Description, r.LinkPhone));
	}

	@Test
	public void addRideChecksEachFieldInTurn() {
		login("13800000001");
		AddRideActivity form = start(AddRideActivity.class);
		int[] fields = { R.id.et_start, R.id.et_end, R.id.et_date, R.id.et_time };
		String[] values = { "北京", "天津", "2027-01-05", "8:30" };
		String[] toasts = { "请填写起点", "请填写终点", "请选择日期", "请选择时间" };
		// Each press is refused with the next field's toast until that field is filled; the last
		// field is typed in after its toast and no further press follows.
		for (int i = 0; i < fields.length; i++) {
			click(form, R.id.btn_regist);
			untilToast(toasts[i]);
			type(form, fields[i], values[i]);
		}
	}

	@Test
	public void ridesPageByTheFooterAndATapOpensTheDetails() {
		RideActivity rides = elevenRides();
		// Newest first, so the last ride created heads the list.
		assertEquals("起点11", starts(rides).get(0));
		moreButton(rides, R.id.lv_oder).performClick();
		until(() -> starts(rides).size() == 11);
		assertEquals("起点1", starts(rides).get(10));
		assertEquals(View.GONE, moreButton(rides, R.id.lv_oder).getVisibility());
		tapRow(rides, R.id.lv_oder, 1);
		Intent details = next(rides);
		assertEquals(RideDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details intent carries the tapped ride's id under id.
		assertEquals(server.rides.get(1).Id, details.getStringExtra("id"));
	}

	@Test
	public void aFailedLoadMoreIsRetriedWithTheSamePage() {
		RideActivity rides = elevenRides();
		TextView more = moreButton(rides, R.id.lv_oder);
		loadMoreOffline(rides, R.id.lv_oder);
		more.performClick();
		// The footer text returning to its idle label marks the end of the load attempt; eleven
		// rows then means page two's single row arrived.
		until(() -> "查看更多".equals(more.getText().toString()));
		assertEquals("page 2", 11, starts(rides).size());
	}

	@Test
	public void rideSearchShowsTheMatchesAndBackAllAgain() {
		String me = member("13800000001");
		ride(me, "北京西站", "2027-01-05 8:30:00");
		ride(me, "北京南站", "2027-01-06 8:30:00");
		ride(me, "上海", "2027-01-05 8:30:00");
		RideActivity rides = start(RideActivity.class);
		until(() -> starts(rides).size() == 3);
		click(rides, R.id.tv_search);
		// The ride list opens the same search screen as carpools, so the shared helper drives it;
		// only one start contains the text on the picked day.
		CarpoolTest.search(rides, "北京", 2027, 1, 5);
		until(() -> starts(rides).toString().equals("[北京西站]"));
		click(rides, R.id.btn_back);
		until(() -> starts(rides).size() == 3);
	}

	@Test
	public void rideDetailsShowTheRequestAndCallThePhone() {
		String me = member("13800000001");
		// Only the nickname is saved, which the details screen shows as the driver.
		api("saveUserInfo", "Id", me, "NickName", "小王");
		RideDetailsActivity details = start(RideDetailsActivity.class, "id", ride(me, "北京", "2027-01-05 8:30:00"));
		until(() -> "小王".equals(text(details, R.id.tv_driver)));
		assertEquals("出发地点：北京 目的地点：天津 出发时间：2027-01-05 8:30:00 描述：带一个箱子", String.join(" ",
				text(details, R.id.tv_start), text(details, R.id.tv_end), text(details, R.id.tv_time),
				text(details, R.id.tv_description)));
		click(details, R.id.btn_phone);
		Intent call = next(details);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number dialled is the ride's own link phone, unlike carpool details, which call the
		// owner's account number.
		assertEquals("tel:13900000000", call.getDataString());
	}
}
