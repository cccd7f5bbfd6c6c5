/*
 * Runs the main tabbed screen. It hosts four activity tabs (carpool, action, personal and ride)
 * and keeps a radio group in step with the selected tab. On start it opens the personal tab,
 * refreshes the stored account when a login exists, and three seconds later asks the server
 * whether an update is available. Server replies come back through successCallBack: an update
 * reply may save version info and show the update dialog, and any other reply is merged into the
 * stored login info.
 */
package com.car.pool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.car.pool.R;
import com.car.pool.base.BaseTabActivity;
import com.car.pool.base.model.UserAccount;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.base.utils.UpdateVerUtil;
import com.car.pool.base.utils.VersionInfo;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 탭레이아웃: 카풀, 액션, 로그인 정보, 라이드
 */
public class TabMainActivity extends BaseTabActivity implements RadioGroup.OnCheckedChangeListener{
	/**
	 * Tabs are switched only by tag through onCheckedChanged, so the order they are added in does
	 * not matter.
	 */
	private TabHost mHost;
	private Gson gson = new Gson();
	private UserInfo info;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_home);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		info 		= PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		getIntent().getStringExtra("start");
		getIntent().getStringExtra("end");
		getIntent().getStringExtra("time");
		mHost 			    = getTabHost();
		RadioGroup main_radio = (RadioGroup) findViewById(R.id.main_radio);
		main_radio.setOnCheckedChangeListener(this);
		Intent carpoolIntent 	= new Intent(this,CarPoolActivity.class);
		Intent rideoolIntent 	= new Intent(this,RideActivity.class);
		Intent actionIntent 	= new Intent(this,ActionActivity.class);
		Intent settingIntent 	= new Intent(this,SettingActivity.class);
		mHost.addTab(mHost.newTabSpec("CARPOOL").setIndicator("CARPOOL").setContent(carpoolIntent));
		mHost.addTab(mHost.newTabSpec("ACTION").setIndicator("ACTION").setContent(actionIntent));
		mHost.addTab(mHost.newTabSpec("PERSONAL").setIndicator("PERSONAL").setContent(settingIntent));
		mHost.addTab(mHost.newTabSpec("RIDE").setIndicator("RIDE").setContent(rideoolIntent));
		// The radio listener is already registered, so check() also goes through onCheckedChanged,
		// selecting PERSONAL again and keeping the radio and tab in agreement.
		mHost.setCurrentTabByTag("PERSONAL");
		main_radio.check(R.id.radio_around);
		if(info!=null){
			// Only requested when a login is stored; the reply is merged and saved in
			// successCallBack.
			CallService.getAccount(this, baseHanlder, info.getUserId(),true);
		}
		// The Handler is bound to the UI thread's looper, so r runs on that thread 3000 ms after
		// initControl.
		new Handler().postDelayed(r,3000);
	}

	@Override
	public void successCallBack(String method, int status,String mess) {
		// Replies with any status other than 100 are dropped entirely.
		if(100==status){
			if("update".equals(method)){
				Type type = new TypeToken<Map<String,String>>() {}.getType();
				Map<String,String> map = gson.fromJson(mess, type);	
				// Boolean.valueOf is true only for "true" in any letter case; a missing flag is
				// null and gives false, so no dialog appears.
				if(Boolean.valueOf(map.get("flag"))){
					try {
						VersionInfo vi =new VersionInfo();
						vi.setVersionSrc("http://"+map.get("address"));
						vi.setIsStrong(0);
						UpdateVerUtil.saveVersionInfo(TabMainActivity.this,"ver", gson.toJson(vi)); 
					} catch (Exception e) {
						e.printStackTrace();
					}
					UpdateVerUtil.upateDialog(this, mHost);
				}
			}else{
				// Same merge as in SettingActivity, plus the job field.
				UserAccount ua = gson.fromJson(mess, UserAccount.class);
				info.setHeadPic(ua.getHeadUrl());
				info.setLicense(ua.getDriverlicense());
				info.setNikeName(ua.getNickName());
				info.setCityName(ua.getCity());
				info.setJob(ua.getCurrentPosition());
				try {
					PreferencesUtil.setMobileLoginInfo(this, gson.toJson(info));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Maps each radio id to a tab tag; any other id leaves the current tab unchanged.
		switch (checkId) {
		case R.id.radio_callrecords:  mHost.setCurrentTabByTag("CARPOOL");
			break;
		case R.id.radio_ride:  mHost.setCurrentTabByTag("RIDE");
			break;
		case R.id.radio_around:  mHost.setCurrentTabByTag("PERSONAL");
			break;
		case R.id.radio_contacts:  mHost.setCurrentTabByTag("ACTION");
			break;
		default:
			break;
		}
	}
/**
 * Sends the current version code to the update check and clears the shared
 * UpdateVerUtil.isCanClickUpdate flag.
 */
Runnable r=new Runnable() {
		public void run() {
			CallService.update(TabMainActivity.this, baseHanlder, UpdateVerUtil.getVersionCode(TabMainActivity.this), false);
			UpdateVerUtil.isCanClickUpdate=false;
		}
	};
}
