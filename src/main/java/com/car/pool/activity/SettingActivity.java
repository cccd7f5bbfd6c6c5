/*
 * Runs the personal/account tab screen. initControl wires each menu row to onClick, and every
 * onResume reloads the stored login info and redraws the avatar and nickname through setContent.
 * Most rows open another screen only when login info is stored. The car_manage row and
 * onActivityResult send server requests instead, and their replies come back through
 * successCallBack or failCallBack keyed by method name. A static field keeps the latest instance
 * so other code can push a head image through setHeadBitmap.
 */
package com.car.pool.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.BaseActivityManager;
import com.car.pool.base.model.CarInfo;
import com.car.pool.base.model.UserAccount;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.base.view.CircularImage;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 로그인 정보 관리
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private Gson gson = new Gson();
	private CircularImage iv_head;
	private TextView tv_name;
	/**
	 * map is the bundled default head image, passed to FinalBitmap as both placeholder and failure
	 * image; bitmap is an image handed in through setHeadBitmap and, when non-null, is shown
	 * instead of loading the avatar URL.
	 */
	private Bitmap map,bitmap;
	/**
	 * Snapshot of the stored login info; null means no login is stored. It is re-read in onResume
	 * and onActivityResult so data saved while this screen was hidden shows up.
	 */
	private UserInfo info;
	private FinalBitmap fb;
	/**
	 * Set in onCreate and returned by getInstance, so it always refers to the most recently
	 * created instance and is not cleared when that instance ends.
	 */
	private static SettingActivity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_uerinfo);
		super.onCreate(savedInstanceState);
		activity=this;
	}
	@Override
	public void initControl() {
		info 		= PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		iv_head  	= (CircularImage)findViewById(R.id.iv_settings_head);
		tv_name     = (TextView) findViewById(R.id.tv_name);
		fb	    	= FinalBitmap.create(this);
		map			=BitmapFactory.decodeResource(getResources(), R.drawable.head_img);
		LinearLayout ll_new_carpool    =(LinearLayout)findViewById(R.id.ll_new_carpool);
		LinearLayout ll_carpooling     =(LinearLayout)findViewById(R.id.ll_carpooling);
		LinearLayout ll_success_carpool=(LinearLayout)findViewById(R.id.ll_success_carpool);
		LinearLayout ll_new_action	   =(LinearLayout)findViewById(R.id.ll_new_action);
		LinearLayout ll_start_action   =(LinearLayout)findViewById(R.id.ll_start_action);
		LinearLayout ll_join_action	   =(LinearLayout)findViewById(R.id.ll_join_action);
		LinearLayout ll_my_comment	   =(LinearLayout)findViewById(R.id.ll_my_comment);
		LinearLayout ll_personal_info  =(LinearLayout)findViewById(R.id.ll_personal_info);
		LinearLayout car_manage		   =(LinearLayout)findViewById(R.id.car_manage);
		TextView     tv_operate		   =(TextView)findViewById(R.id.tv_operate);
		ll_new_carpool.setOnClickListener(this);
		ll_carpooling.setOnClickListener(this);
		ll_success_carpool.setOnClickListener(this);
		ll_new_action.setOnClickListener(this);
		ll_start_action.setOnClickListener(this);
		ll_join_action.setOnClickListener(this);
		ll_my_comment.setOnClickListener(this);
		ll_personal_info.setOnClickListener(this);
		car_manage.setOnClickListener(this);
		tv_operate.setOnClickListener(this);
		LinearLayout btn_back=(LinearLayout)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		// The back row is wired to onClick, where it would finish the activity, but it starts
		// hidden.
		btn_back.setVisibility(View.GONE);
	}
	@Override
	public void onBackPressed() {
		// touchTime and waitTime are inherited. A press at least waitTime after the last recorded
		// one only shows a toast and records the time; a second press within waitTime closes every
		// activity through BaseActivityManager.exit.
		long currentTime=System.currentTimeMillis();
		if(currentTime-touchTime>=waitTime){
			AlertUtil.showToast(this, "再按一次退出顺风车");
			touchTime=currentTime;
		}else{
			BaseActivityManager.exit(this);
		}

	}
	/**
	 * Returns null until the first onCreate has run.
	 */
	public static SettingActivity getInstance(){
		return activity;
	}
	
	
	
	private void setContent(){
		// 유저 정보 초기화 화면업데이트
		if(info!=null&&!"".equals(info.getPsw())){
			if(bitmap!=null){
				iv_head.setImageBitmap(bitmap);
			}else{
				Log.e("WYK", "http://"+info.getHeadPic());
				fb.display(iv_head, "http://"+info.getHeadPic(), map, map);	
			}
			tv_name.setText(info.getNikeName());
			tv_name.setVisibility(View.VISIBLE);
		}else{
			// Only the name is hidden when logged out; the head image keeps whatever it last
			// showed.
			tv_name.setVisibility(View.GONE);
		}
		// The head listener is attached here rather than in initControl, so the avatar reacts to
		// taps only after the first onResume.
		iv_head.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		info = PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		setContent();
	}
	@Override
	public void successCallBack(String method, int status, String mess) {
		// Reply to the car_manage request: a list with any entries opens NotifyCarManageActivity,
		// and an empty list such as "[]" (size 0) opens NotifyCarActivity.
		if("getCarList".equals(method)){
			Type type = new TypeToken<List<CarInfo>>() {}.getType();
			List<CarInfo> carInfos=gson.fromJson(mess, type);
			if(carInfos.size()>0){
				Intent intent=new Intent(this, NotifyCarManageActivity.class);
				startActivity(intent);
			}else{
				Intent intent=new Intent(this, NotifyCarActivity.class);
				startActivity(intent);
			}
		}else{
			// Every other method is treated as an account reply, such as the one requested in
			// onActivityResult. Its fields are merged into the existing info, and the whole object
			// is written back so later getMobileLoginInfo calls see them.
			UserAccount ua 		= gson.fromJson(mess, UserAccount.class);
			info.setHeadPic(ua.getHeadUrl());
			info.setLicense(ua.getDriverlicense());
			info.setNikeName(ua.getNickName());
			info.setCityName(ua.getCity());
			try {
				PreferencesUtil.setMobileLoginInfo(this, gson.toJson(info));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void failCallBack(String method, String mess) {
		// A failed car-list request also opens NotifyCarActivity, the same as an empty list;
		// failures of other methods are ignored.
		if("getCarList".equals(method)){
			Intent intent=new Intent(this, NotifyCarActivity.class);
			startActivity(intent);
		}
		
	}
	@Override
	public void onClick(View v) {
		// Every menu row checks the stored login first and only shows a toast when none exists;
		// the flag extras are read by the opened screens.
		if(v.getId()==R.id.ll_new_carpool){
			if(info!=null){
				Intent intent=new Intent(this, AddRideActivity.class);
				intent.putExtra("flag", 0);
				startActivity(intent);
			}else{
				AlertUtil.showToast(this, "您还未登录");
			}
		}else if(v.getId()==R.id.ll_carpooling){
			if(info!=null){
				Intent intent=new Intent(this, NewCarPoolActivity.class);
				intent.putExtra("flag", 0);
				startActivity(intent);
			}else{
				AlertUtil.showToast(this, "您还未登录");
			}
		}else if(v.getId()==R.id.ll_success_carpool){
			if(info!=null){
				Intent intent=new Intent(this, CarPoolActivity.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
			}else{
				AlertUtil.showToast(this, "您还未登录");
			}
	    }else if(v.getId()==R.id.ll_new_action){
		    if(info!=null){
			    Intent intent=new Intent(this,NewActionActivity.class);
			    startActivity(intent);
		    }else{
			    AlertUtil.showToast(this, "您还未登录");
		    }
		}else if(v.getId()==R.id.ll_start_action){
			if(info!=null){
				Intent intnet=new Intent(this, ActionActivity.class);
				intnet.putExtra("flag", -1);
				startActivity(intnet);
			}else{
				AlertUtil.showToast(this, "您还未登录");
			}
		}else if(v.getId()==R.id.ll_join_action){
			if(info!=null){
				Intent intnet=new Intent(this, ActionActivity.class);
				intnet.putExtra("flag", 1);
				startActivity(intnet);
			}else{
				AlertUtil.showToast(this, "您还未登录");
			}
		}else if(v.getId()==R.id.ll_my_comment){
			if(info!=null){
				Intent intent=new Intent(this, MyComment.class);
				startActivity(intent);
			}else{
				AlertUtil.showToast(this, "您还未登录");
			}
		}else if(v.getId()==R.id.ll_personal_info){
			if(info!=null){
				Intent intent=new Intent(this,SaveUserInfoActivity.class);
				// onActivityResult ignores both codes, so any return from this screen reloads info
				// and refreshes the account.
				startActivityForResult(intent, 0);
			}else{
				AlertUtil.showToast(this, "您还未登录");
			}
			
		}else if(v.getId()==R.id.car_manage){
			if(info!=null){
				// Nothing opens here; the next screen is chosen when the "getCarList" reply
				// reaches successCallBack or failCallBack.
				CallService.getCarList(this, baseHanlder, info.getUserId(), true);
			}else{
				AlertUtil.showToast(this, "您还未登录");
			}

		}else if(v.getId()==R.id.iv_settings_head){
			Intent intent=null;
			// Same logged-in test as setContent: without it the avatar leads to LoginActivity.
			if(info!=null&&!"".equals(info.getPsw())){
				intent=new Intent(this,SaveUserInfoActivity.class);
			}else{
				intent =new Intent(this, LoginActivity.class);
			}
			startActivity(intent);
		}else if(v.getId()==R.id.tv_operate){
			try {
				// Logout overwrites the stored login info with an empty string before this
				// activity closes.
				PreferencesUtil.setMobileLoginInfo(this, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		}else if(v.getId()==R.id.btn_back){
			finish();
		}
		
	}
	/**
	 * Only stores the image; it appears the next time setContent runs, for example on onResume.
	 */
	public void setHeadBitmap(Bitmap bm){
		bitmap=bm;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		info 		= PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		setContent();
		// The reply is merged and saved by the non-"getCarList" branch of successCallBack.
		CallService.getAccount(this, baseHanlder, info.getUserId(),false);
	}
	
}
