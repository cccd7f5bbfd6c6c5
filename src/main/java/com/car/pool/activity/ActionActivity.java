/*
 * Shows a paged list of activities in an XListView, supporting pull-to-refresh and load-more. The
 * list is rebuilt from page 1 on every resume. The integer flag from the launching Intent chooses
 * the service call and the header. Flags 0 and -1 both fetch the newest activities, and any other
 * value fetches the stored user's own records. Paging is driven by the page and size fields:
 * getData asks for one page, and successCallBack clears the list or appends to it. Error paths
 * step page back so that a failed page is requested again.
 */
package com.car.pool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.adapter.ActionAdapter;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.BaseActivityManager;
import com.car.pool.base.model.Action;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.base.view.XListView;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	private LinearLayout btn_back;
	private TextView tv_head_name;

	private View v_line;
	private LinearLayout.LayoutParams params;
	
	private XListView lv_action;
	private TextView tv_nodata;
	private ActionAdapter adapter;

	/**
	 * Shared by reference with ActionAdapter, so the list is changed in place and then
	 * notifyDataSetChanged is called.
	 */
	List<Action> actions = new ArrayList<Action>();
	private Gson gson = new Gson();
	/**
	 * One-based page index: onRefresh resets it to 1, onLoadMore increments it, and the error
	 * paths roll it back.
	 */
	private int page=1;
	/**
	 * Page length sent to the service, and also the test for the last page when a response holds
	 * fewer items.
	 */
	private int size=10;
	private int flag;//0：最新活动首页，-1：活动中心，其他：活动记录
	/**
	 * Half the display width in pixels, used both as the indicator line width and as its left
	 * margin for the second tab.
	 */
	private int width;
	private UserInfo info;
	@Override
	public void onCreate(Bundle savedInstanceState){
		this.setContentView(R.layout.ac_action_order);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onBackPressed() {
		// Only the flag-0 screen needs a second back press within waitTime to exit the whole app
		// through BaseActivityManager; every other mode just closes this screen.
		if(flag==0){
			long currentTime = System.currentTimeMillis();
			if(	currentTime - touchTime >= waitTime){
				AlertUtil.showToast(this, "再按一次退出顺风车");
				touchTime = currentTime;
			}else{
				BaseActivityManager.exit(this);
			}
		}else{
			finish();
		}
	}
	
	@Override
	public void initControl() {

		// A missing extra defaults to 0, so a plain launch behaves as the newest-activity home
		// screen.
		flag = getIntent().getIntExtra("flag", 0);
		info = PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		btn_back = (LinearLayout)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		// Hidden here and made visible again in getData for any non-zero flag, where the screen
		// has a parent to return to.
		btn_back.setVisibility(View.GONE);
		
		LinearLayout ll_indicate = (LinearLayout)findViewById(R.id.ll_indicate);
		tv_head_name = (TextView) findViewById(R.id.tv_head_name);
		v_line = findViewById(R.id.v_line);
		
		lv_action = (XListView) findViewById(R.id.lv_action);
		adapter = new ActionAdapter(this, actions);
		lv_action.setAdapter(adapter);
		lv_action.setXListViewListener(this);
		lv_action.setOnItemClickListener(this);
		
		RadioGroup rg = (RadioGroup) findViewById(R.id.select_rg);
		rg.setOnCheckedChangeListener(this);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		
		// The tab indicator and radio group start hidden, so onCheckedChanged has no visible
		// control here to trigger it.
		ll_indicate.setVisibility(View.GONE);
		rg.setVisibility(View.GONE);
		
		initLine();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches the first page on every resume.
		page = 1;
		getData();
	}
	private void getData(){
		if(flag==0){
			CallService.newestActivity(this, baseHanlder, page, size, true);
		}else{
			// Same service call as flag 0; only the back button and title differ.
			if(-1 == flag){
				btn_back.setVisibility(View.VISIBLE);
				tv_head_name.setText("活动中心");
				CallService.newestActivity(this, baseHanlder, page, size, true);

			}else{
				btn_back.setVisibility(View.VISIBLE);
				tv_head_name.setText("活动记录");
				// Reads info.getUserId(), so this branch expects a stored login.
				CallService.getActions(this, baseHanlder,info.getUserId(), page, size, true);

			}
		}
		
	}
	@Override
	public void successCallBack(String method, int status, String data) {
		// Both spinners are stopped because this callback does not know whether a refresh or a
		// load-more started the request.
		lv_action.stopLoadMore();
		lv_action.stopRefresh();
		if(100==status){
			Type type = new TypeToken<List<Action>>() {}.getType();
			List<Action> pool = gson.fromJson(data, type);
			
			// A short page means nothing is left, e.g. size 10 with 7 returned disables load-more,
			// while exactly 10 keeps it on.
			if(pool.size()<size){
				lv_action.setPullLoadEnable(false);
			}else{
				lv_action.setPullLoadEnable(true);
			}
			// Page 1 replaces the list, and later pages are appended.
			if(page==1){
				actions.clear();
			}
			actions.addAll(pool);
			adapter.notifyDataSetChanged();
			if(actions.size()>0){
				tv_nodata.setVisibility(View.GONE);
			}else{
				tv_nodata.setVisibility(View.VISIBLE);
			}
		}else{
			// Mirrors failCallBack: a rejected load-more is undone so the next pull asks for the
			// same page.
			if (page > 1) {
				page--;
			}
			// The error body is expected to be a string map with a Content message; if it does not
			// parse, no message is shown.
			try {
				Type type = new TypeToken<Map<String,String>>() {}.getType();
				Map<String,String> map =  gson.fromJson(data, type);
				AlertUtil.showToast(this, map.get("Content"));
			} catch (Exception e) {
				
			}
			
		}
		
	}

	@Override
	public void failCallBack(String method, String error) {
		lv_action.stopLoadMore();
		lv_action.stopRefresh();
		// the page that could not be had is asked for again next time
		if (page > 1) {
			page--;
		}
		AlertUtil.showToast(this, error);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){//点击事件关闭返回
			finish();
		}
	}
	@Override
	public void onRefresh() {//下拉刷新
		page = 1;
		getData();
	}
	@Override
	public void onLoadMore() {//上拉加载更多
		// Advanced before the request; the failure paths step it back.
		page += 1;
		getData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's Action is read from the view tag stored under R.id.tv_content, not looked up
		// by position.
		Action action = (Action) view.getTag(R.id.tv_content);
		String Id = action.getId();
		Intent intent = new Intent(this, ActionDetailsActivity.class);
		// Passes the mode through so the details screen can pick its initial buttons.
		intent.putExtra("flag", flag);
		intent.putExtra("Id", Id);
		startActivity(intent);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId==R.id.rb_have_read){
			flag=0;
			
			page = 1;
			getData();
			// Slides the indicator line under the chosen tab: margin 0 for the first tab, half the
			// screen width for the second.
			params.setMargins(0, 0, 0, 0);
			v_line.setLayoutParams(params);
		}else if(checkedId==R.id.rb_not_read){
			flag=-1;
			page = 1;
			getData();
			params.setMargins(width, 0, 0, 0);
			v_line.setLayoutParams(params);
		}
	}
	private void initLine(){
		// The line is 1dp tall converted to pixels, e.g. density 2.0 gives 2 px, and its width is
		// half the screen, e.g. 1080 px gives 540 px.
		float scale =getResources().getDisplayMetrics().density;
		int height = (int)(1*scale);
		
		Display dis = this.getWindowManager().getDefaultDisplay();
		width = dis.getWidth()/2;
		
		params = new LinearLayout.LayoutParams(width, height);
		
		v_line.setLayoutParams(params);
		
	}
}
