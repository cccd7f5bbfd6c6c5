/*
 * Lists the user's cars so they can be picked, edited, added or deleted. The list is fetched on
 * every onResume and again after each successful deleteCar, and successCallBack copies the parsed
 * result into the list the adapter draws. Tapping a row either returns that car as JSON to the
 * caller, when started with flag 1, or opens AddnewCarActivity with it. A long press asks for
 * confirmation and then calls deleteCar. Replies with a status other than 100 are read as a map
 * and their Content is shown.
 */
package com.car.pool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.adapter.CarInfoAdapter;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.CarInfo;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.base.view.DialogConfirmView;
import com.car.pool.service.CallService;
import com.car.pool.swipelistview.BaseSwipeListViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车辆管理
 */
public class NotifyCarManageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private ListView lv_list;
	private int deviceWidth;
	private CarInfoAdapter adapter;
	/**
	 * carInfos is the same list instance handed to the adapter, so it is refilled in place rather
	 * than replaced. infos holds the latest parsed response and is indexed by position in the
	 * click handlers.
	 */
	private List<CarInfo> carInfos = new ArrayList<CarInfo>();
	private List<CarInfo> infos;
	private Gson gson = new Gson();
	private UserInfo info;
	private int flag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_car_manage);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initControl() {
		info = PreferencesUtil.getMobileLoginInfo(this,UserInfo.class);
		// A flag of 1 puts the screen in pick mode, where a tap returns the car instead of editing
		// it.
		flag = getIntent().getIntExtra("flag", 0);
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new CarInfoAdapter(this, carInfos,baseHanlder,info);
		
		lv_list.setAdapter(adapter);
		btn_back.setOnClickListener(this);
		lv_list.setOnItemClickListener(this);
		lv_list.setOnItemLongClickListener(this);
		deviceWidth = getDeviceWidth();
		TextView tv_operate = (TextView) findViewById(R.id.tv_operate);
		tv_operate.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume makes a car added or edited in AddnewCarActivity show up on
		// return.
		CallService.getCarList(this, baseHanlder, info.getUserId(), true);
		super.onResume();
	}
	
	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			finish();
		}else if(v.getId() == R.id.tv_operate){
			Intent intent = new Intent(this, AddnewCarActivity.class);
			startActivity(intent);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void successCallBack(String method, int status, String data) {
		if(100 == status){
			if("getCarList".equals(method)){
				Type type = new TypeToken<List<CarInfo>>() {}.getType();
				infos = gson.fromJson(data, type);
				// Clearing and refilling keeps the adapter's list instance, so
				// notifyDataSetChanged is enough to redraw.
				carInfos.clear();
				carInfos.addAll(infos);
				adapter.notifyDataSetChanged();
			}else if("deleteCar".equals(method)){
				// A successful delete triggers a fresh fetch rather than removing the row locally.
				CallService.getCarList(this, baseHanlder, info.getUserId(), true);
			}
		}else{
			// If an error body is not a JSON object, the parse exception is only printed and no
			// toast appears.
			try{
				Type type = new TypeToken<Map<String, String>>() {}.getType();
				Map<String, String> map = gson.fromJson(data, type);
				AlertUtil.showToast(this, map.get("Content"));
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void failCallBack(String method, String error) {
		AlertUtil.showToast(this, error);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CarInfo info = infos.get(position);
		Intent intent = new Intent();
		intent.putExtra("info", gson.toJson(info));
		
		if(1 == flag){
			// Result code 0 and the "info" extra are what NewCarPoolActivity reads in
			// onActivityResult.
			setResult(0, intent);
			finish();
		}else{
			intent.setClass(this, AddnewCarActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		final CarInfo carInfo = infos.get(position);		
		DialogConfirmView dialogConfirmView = new DialogConfirmView(this, "", "确定要删除车辆信息吗?", true,
				new DialogConfirmView.OnConfirmListener() {

					@Override
					public void OnConfirm() {						
						CallService.deleteCar(NotifyCarManageActivity.this, baseHanlder, carInfo.getId(), info.getUserId(), true);
					}
				}, new DialogConfirmView.OnCancleListenerNew() {

					@Override
					public void OnCancle() {
						
					}
				});
		dialogConfirmView.show();
		// Returning true consumes the long press, so the normal item click does not also fire.
		return true;
	}
	
	
	/**
	 * Front taps here behave like onItemClick. A back tap deletes at once with no confirmation,
	 * and it indexes carInfos rather than infos; both hold the same content after a load.
	 */
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
        	CarInfo info = infos.get(position);
    		Intent intent = new Intent();
    		intent.putExtra("info", gson.toJson(info));
    		
    		if(1 == flag){
    			setResult(0, intent);
    			finish();
    		}else{
    			intent.setClass(NotifyCarManageActivity.this, AddnewCarActivity.class);
    			startActivity(intent);
    		}
        }

        @Override
        public void onClickBackView(int position) {
        	CarInfo  carInfo = carInfos.get(position);
        	CallService.deleteCar(NotifyCarManageActivity.this, baseHanlder, carInfo.getId(), info.getUserId(), true);
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {

        }

    }
}
