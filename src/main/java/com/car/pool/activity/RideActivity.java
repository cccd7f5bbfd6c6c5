/*
 * Lists ride requests page by page in an XListView, either all of them or only those matching a
 * search made in CarPoolSearchActivity. The fields start, end and time hold that search; a null
 * start means the full list. getRideList picks the matching request and shows the back button only
 * while searching. Refreshing or starting a new search resets page to 1, and load-more increments
 * it. Failures step page back so the same page is requested again. Pressing back twice within
 * waitTime closes every screen.
 */
package com.car.pool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.adapter.RideAdapter;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.BaseActivityManager;
import com.car.pool.base.model.Ride;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.view.XListView;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 搭车: 搭车请求列表, 可刷新、加载更多和查找
 */
public class RideActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
	AdapterView.OnItemClickListener {
	/**
	 * RideAdapter holds this same list, so it is changed in place and never replaced.
	 */
	private List<Ride> rides = new ArrayList<Ride>();
	/**
	 * 服务器每页的条数; 不足一页即没有更多
	 */
	private final int size = 10;
	/**
	 * 1-based page number of the most recent request.
	 */
	private int page = 1;
	private Gson gson = new Gson();
	private RideAdapter adapter;
	private XListView lv_oder;
	private ImageView tv_nodata;
	private LinearLayout btn_back;
	/**
	 * 查找条件; start 为 null 时显示全部
	 */
	private String start;
	private String end;
	private String time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_car_order);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		lv_oder = (XListView)findViewById(R.id.lv_oder);
		btn_back = (LinearLayout)findViewById(R.id.btn_back);
		tv_nodata = (ImageView)findViewById(R.id.tv_nodata);
		((TextView)findViewById(R.id.tv_head_name)).setText("搭车");
		btn_back.setOnClickListener(this);
		adapter = new RideAdapter(this, rides);
		lv_oder.setAdapter(adapter);
		lv_oder.setXListViewListener(this);
		// Load-more stays off until a reply returns a full page.
		lv_oder.setPullLoadEnable(false);
		lv_oder.setOnItemClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		getRideList();
	}

	private void getRideList() {
		// Only start is checked, so end and time left from an earlier search are ignored once
		// start is null.
		if (start == null) {
			btn_back.setVisibility(View.GONE);
			CallService.getRideList(this, baseHanlder, page);
		} else {
			btn_back.setVisibility(View.VISIBLE);
			CallService.searchRide(this, baseHanlder, start, end, time, page, true);
		}
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// touchTime starts at 0, so the first press always shows the toast. A second press less
		// than waitTime later calls BaseActivityManager.exit.
		if ((currentTime - touchTime) >= waitTime) {
			AlertUtil.showToast(this, "再按一次退出顺风车");
			touchTime = currentTime;
		} else {
			BaseActivityManager.exit(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			// 退出查找, 回到全部搭车请求
			start = null;
			page = 1;
			getRideList();
		} else if (v.getId() == R.id.tv_search) {
			startActivityForResult(new Intent(this, CarPoolSearchActivity.class), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data, as when the search screen is closed without searching, drops the
		// search and reloads the full list from page 1.
		if (data == null) {
			start = null;
		} else {
			start = data.getStringExtra("start");
			end = data.getStringExtra("end");
			time = data.getStringExtra("time").trim();
		}
		page = 1;
		getRideList();
	}

	@Override
	public void successCallBack(String method, int status, String data) {
		// Both indicators are stopped, whichever gesture started the load.
		lv_oder.stopLoadMore();
		lv_oder.stopRefresh();
		if (100 == status) {
			Type type = new TypeToken<List<Ride>>() {
			}.getType();
			List<Ride> list = gson.fromJson(data, type);
			// Page 1 replaces the list; later pages are appended after it.
			if (1 == page) {
				rides.clear();
			}
			rides.addAll(list);
			// With size 10, a reply of 10 rows leaves load-more on, while a reply of 7 turns it
			// off because that was the last page.
			lv_oder.setPullLoadEnable(list.size() >= size);
			tv_nodata.setVisibility(rides.size() > 0 ? View.GONE : View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			// Undoes the increment from onLoadMore so the next load-more asks for the same page;
			// page never goes below 1.
			if (page > 1) {
				page--;
			}
			toastContent(data);
		}
	}

	@Override
	public void failCallBack(String method, String error) {
		lv_oder.stopLoadMore();
		lv_oder.stopRefresh();
		// the page that could not be had is asked for again next time
		if (page > 1) {
			page--;
		}
		AlertUtil.showToast(this, error);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getRideList();
	}

	@Override
	public void onLoadMore() {
		page++;
		getRideList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// RideAdapter.getItem gives the row's index in rides, past the list's header
		Ride ride = rides.get((Integer)parent.getItemAtPosition(position));
		Intent intent = new Intent(this, RideDetailsActivity.class);
		intent.putExtra("id", ride.getId());
		startActivity(intent);
	}
}
