/*
 * Shows a list of cities fetched from the service and lets the user pick one, saving the choice
 * into the stored login info and returning the city name to the caller. initControl loads the
 * stored UserInfo and asks CallService.getAllCity for the cities. successCallBack parses the reply
 * into citys and binds it to the list. A tap looks the city up in citys by row position, writes
 * its id and name into info, persists info as JSON and finishes with RESULT_OK. The letter overlay
 * helpers show a floating letter and hide it 1.5 s after the last letter change.
 */
package com.car.pool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.adapter.CityAdapter1;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.City;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.base.view.MyLetterListView;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AllCityActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	Gson gson = new Gson();
	private ListView list_view;
	private List<City> citys;
	private Handler mHandler;
	private OverlayThread overlayThread;
	private Map<String, List<City>> cityMaps = new HashMap<String, List<City>>();

	private TextView overlay;
	private UserInfo info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initControl looks views up with findViewById, so the layout is set before
		// super.onCreate.
		setContentView(R.layout.ac_all_city);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		mHandler = new Handler();
		overlayThread = new OverlayThread();
		info = PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		list_view = (ListView)findViewById(R.id.list_view);
		// The reply comes back through baseHanlder to successCallBack below.
		CallService.getAllCity(AllCityActivity.this, baseHanlder, true);
		LinearLayout btn_back = (LinearLayout)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		list_view.setOnItemClickListener(this);
	}

	
	@Override
	public void successCallBack(String method, int status, String data) {
		// Status 100 means data is a JSON array of City; for any other status data is read as a
		// string map and its "Content" value is toasted, and a body that fails to parse shows
		// nothing.
		if (100 == status) {
			Type type = new TypeToken<List<City>>() {
			}.getType();
			// citys is replaced wholesale, and onItemClick indexes into it by row position, so it
			// must stay in step with the adapter's rows.
			citys = gson.fromJson(data, type);
			CityAdapter1 adapter = new CityAdapter1(this, citys);
			list_view.setAdapter(adapter);
		} else {
			try {
				Type type = new TypeToken<Map<String, String>>() {
				}.getType();
				Map<String, String> map = gson.fromJson(data, type);
				String error = map.get("Content");
				AlertUtil.showToast(this, error);
			} catch (Exception e) {
			}
		}
	}

	// Groups the cities by the first letter of the pinyin of their name
	private void sortCity(List<City> citys) {
		for (City city : citys) {
			// Only the first character of the name is converted, and for a character with several
			// readings the first one decides the group: a reading such as "bei3" puts the city
			// under key "b".
			String[] cityNames = PinyinHelper.toHanyuPinyinStringArray(city.getName().charAt(0));
			String cityPinyin = cityNames[0];
			char c = cityPinyin.charAt(0);
			if (!cityMaps.containsKey(String.valueOf(c))) {
				List<City> list = new ArrayList<City>();
				list.add(city);
				cityMaps.put(String.valueOf(c), list);
			} else {
				List<City> list = cityMaps.get(String.valueOf(c));
				list.add(city);
				cityMaps.put(String.valueOf(c), list);
			}
		}
	}

	private void initOverlay() {
		overlay = (TextView)LayoutInflater.from(this).inflate(R.layout.android_xzry_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay window wraps its text and is neither touchable nor focusable, so touches
		// pass through to the views beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
			WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
			PixelFormat.TRANSLUCENT);
		WindowManager wm = (WindowManager)getParent().getSystemService(Context.WINDOW_SERVICE);
		wm.addView(overlay, lp);
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			// Cancelling the pending hide before posting a new one restarts the 1500 ms countdown
			// on every letter change, so the overlay stays up while the finger moves and goes away
			// 1.5 s after the last change.
			mHandler.removeCallbacks(overlayThread);
			mHandler.postDelayed(overlayThread, 1500);
		}
	}

	/**
	 * A Runnable posted to mHandler, not a thread of its own; it runs on the thread that created
	 * mHandler.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}


	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		City city = citys.get(position);
		// The numeric id is stored as a string by concatenating it with "".
		info.setCityId(city.getId()+"");
		info.setCityName(city.getName());
		try {
			// A failed save is only logged; the chosen name is still returned to the caller.
			PreferencesUtil.setMobileLoginInfo(this, gson.toJson(info));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		Intent intent=new Intent();
		// The caller reads the chosen name under the key "result".
		intent.putExtra("result", city.getName());
		setResult(Activity.RESULT_OK,intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only btn_back is registered for clicks, so any click closes the screen without setting a
		// result, which the caller receives as RESULT_CANCELED.
		finish();
	}

}
