/*
 * Lists car-pool routes page by page in a pull-to-refresh list, where flag picks the source. Flag
 * 0 shows the newest routes, 2 runs a text search by start, end and time, and -1 shows the user's
 * own orders; any other value shows the user's successful routes under the header "路线记录".
 * getOrderList chooses the CallService call from flag and page. successCallBack and failCallBack
 * stop the list's loading animations, replace or append pools, and toggle load-more and the empty
 * image. The search screen returns criteria through onActivityResult, which switches to flag 2,
 * and a long press lets a route's owner delete it, after which page 1 reloads.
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
import com.car.pool.adapter.CarPoolOrderAdapter;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.BaseActivityManager;
import com.car.pool.base.model.CarPool;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.base.view.DialogConfirmView;
import com.car.pool.base.view.XListView;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarPoolActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
	AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private UserInfo info;
	private List<CarPool> pools = new ArrayList<CarPool>();
	/**
	 * Page size: a reply shorter than this means the last page was reached, so load-more is turned
	 * off.
	 */
	private final int size = 10;
	/**
	 * 1-based page number; page 1 means the list is rebuilt from scratch rather than appended to.
	 */
	private int page = 1;
	private Gson gson = new Gson();
	private TextView tv_head_name;
	private CarPoolOrderAdapter adapter;
	private XListView lv_oder;
	private ImageView tv_nodata;
	private LinearLayout btn_back;
	private int flag;
	String start;
	String end;
	String time;
	private LinearLayout tv_search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_car_order);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		info = PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		flag = getIntent().getIntExtra("flag", 0);
		// Search criteria in the launching intent override any flag that was passed and start a
		// search from page 1.
		if (getIntent().hasExtra("start")) {
			start = getIntent().getStringExtra("start");
			end = getIntent().getStringExtra("end");
			time = getIntent().getStringExtra("time");
			flag = 2;
			page = 1;
		}
		lv_oder = (XListView)findViewById(R.id.lv_oder);
		btn_back = (LinearLayout)findViewById(R.id.btn_back);
		tv_head_name = (TextView)findViewById(R.id.tv_head_name);
		tv_nodata = (ImageView)findViewById(R.id.tv_nodata);
		btn_back.setOnClickListener(this);
		btn_back.setVisibility(View.GONE);
		adapter = new CarPoolOrderAdapter(this, pools);
		lv_oder.setAdapter(adapter);
		lv_oder.setXListViewListener(this);
		// Load-more stays off until a full page has arrived.
		lv_oder.setPullLoadEnable(false);
		lv_oder.setOnItemClickListener(this);
		lv_oder.setOnItemLongClickListener(this);
		tv_search = (LinearLayout)findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		getOrderList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// In modes 0 and 2 the first press only shows a toast and records its time; a second press
		// within waitTime of it calls BaseActivityManager.exit. In the other modes back simply
		// closes this screen.
		if (flag == 0 || flag == 2) {
			long currentTime = System.currentTimeMillis();

			if ((currentTime - touchTime) >= waitTime) {
				AlertUtil.showToast(this, "再按一次退出顺风车");
				touchTime = currentTime;
			} else {
				BaseActivityManager.exit(this);
			}
		} else {
			finish();
		}

	}

	private void getOrderList() {

		if (flag == 0) {
			btn_back.setVisibility(View.GONE);
			CallService.newCarpool(this, baseHanlder, page, size, true);
		} else if (2 == flag) {
			btn_back.setVisibility(View.VISIBLE);
			CallService.searchText(this, baseHanlder, start, end, time, page, size, true);
		} else if (-1 == flag) {
			CallService.getCarPoolOrder(this, baseHanlder, info.getUserId(), page, size, true);
		} else {
			tv_head_name.setText("路线记录");
			btn_back.setVisibility(View.VISIBLE);
			tv_search.setVisibility(View.GONE);
			CallService.successCarpoolList(this, baseHanlder, info.getUserId(), page, size, true);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			// In search mode the back button returns to the newest routes from page 1 instead of
			// leaving the screen.
			if (flag == 2) {
				flag = 0;
				page = 1;
				getOrderList();
			} else {
				finish();
			}
		} else if (v.getId() == R.id.tv_search) {
			Intent intent = new Intent(this, CarPoolSearchActivity.class);
			// The result arrives in onActivityResult, which does not check the request code.
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void successCallBack(String method, int status, String data) {
		// Both loading indicators are stopped before any branch, so the list never stays in a
		// loading state whatever the reply.
		lv_oder.stopLoadMore();
		lv_oder.stopRefresh();
		if (100 == status) {
			// A successful delete reloads page 1; its data is not read as a list.
			if (method.equals("deleteCarpool")) {
				AlertUtil.showToast(this, "删除成功");
				page = 1;
				getOrderList();
			} else {
				Type type = new TypeToken<List<CarPool>>() {
				}.getType();
				List<CarPool> pool = gson.fromJson(data, type);
				// Page 1 replaces the content and later pages append to it. For example, a refresh
				// returning 10 rows gives 10 rows with load-more on; page 2 with 10 more gives 20,
				// still on; page 3 with 4 gives 24 and turns load-more off.
				if (1 == page) {
					pools.clear();
				}
				pools.addAll(pool);
				if (pool.size() < size) {
					lv_oder.setPullLoadEnable(false);
				} else {
					lv_oder.setPullLoadEnable(true);
				}
				if (pools.size() > 0) {
					tv_nodata.setVisibility(View.GONE);
				} else {
					tv_nodata.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
		} else if (!method.equals("deleteCarpool")) {
			// the page that could not be had is asked for again next time
			if (page > 1) {
				page--;
			}
			try {
				// Error bodies are JSON objects whose "Content" holds the message; a body that
				// does not parse shows no toast.
				Type type = new TypeToken<Map<String, String>>() {
				}.getType();
				Map<String, String> map = gson.fromJson(data, type);
				String error = map.get("Content");
				AlertUtil.showToast(this, error);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void failCallBack(String method, String error) {
		lv_oder.stopLoadMore();
		lv_oder.stopRefresh();
		// This is the same page rollback as in successCallBack; it is skipped for deletes, which
		// never advance the page.
		if (page > 1 && !method.equals("deleteCarpool")) {
			page--;
		}
		AlertUtil.showToast(this, error);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A search screen closed without data returns to the newest routes; otherwise its start,
		// end and time start a search from page 1.
		if (data == null) {
			flag = 0;
			page = 1;
		} else {
			start = data.getStringExtra("start");
			end = data.getStringExtra("end");
			time = data.getStringExtra("time");
			flag = 2;
			page = 1;
		}
		getOrderList();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getOrderList();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and a failed reply steps it back.
		page++;
		getOrderList();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only in mode 1 does the route's type choose the screen: type 0 opens
		// CarPoolDetailsActivity with "carpooId", type 1 opens RideDetailsActivity with "id", and
		// other types open nothing. Other modes always open CarPoolDetailsActivity.
		if (flag == 1) {
			// The row's CarPool is read from the row view's tag under the key R.id.iv_car_pic, not
			// from pools by position.
			CarPool carPool = (CarPool)view.getTag(R.id.iv_car_pic);
			if (carPool.getType() == 0) {
				String carpooId = carPool.getId();
				Intent intent = new Intent(this, CarPoolDetailsActivity.class);
				intent.putExtra("carpooId", carpooId);
				intent.putExtra("flag", flag);
				startActivity(intent);
			} else if (carPool.getType() == 1) {
				String carpooId = carPool.getId();
				Intent intent = new Intent(this, RideDetailsActivity.class);
				intent.putExtra("id", carpooId);
				intent.putExtra("flag", flag);
				startActivity(intent);
			}
		} else {
			CarPool carPool = (CarPool)view.getTag(R.id.iv_car_pic);
			String carpooId = carPool.getId();
			Intent intent = new Intent(this, CarPoolDetailsActivity.class);
			intent.putExtra("carpooId", carpooId);
			intent.putExtra("flag", flag);
			startActivity(intent);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final CarPool carPool = (CarPool)view.getTag(R.id.iv_car_pic);
		// The delete dialog appears only when the logged-in user's id equals the route's member
		// field.
		if (info != null && info.getUserId().equals(carPool.getMember())) {
			DialogConfirmView dialogConfirmView = new DialogConfirmView(this, "", "确定要删除路线信息吗?", true, new DialogConfirmView.OnConfirmListener() {

				@Override
				public void OnConfirm() {
					CallService.deleteCarpool(CarPoolActivity.this, baseHanlder, carPool.getId(), true);

				}
			}, new DialogConfirmView.OnCancleListenerNew() {

				@Override
				public void OnCancle() {

				}
			});
			dialogConfirmView.show();
		}
		// True is returned for every long press, which consumes it, so no item click follows even
		// when no dialog is shown.
		return true;
	}
}
