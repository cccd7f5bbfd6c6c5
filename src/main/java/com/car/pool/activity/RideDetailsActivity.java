/*
 * Shows one ride request. initControl fetches it by the "id" extra, and successCallBack fills
 * labelled text views from the JSON reply. The phone button dials only after the details have
 * loaded, because ride stays null until then.
 */
package com.car.pool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.Ride;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.service.CallService;
import com.google.gson.Gson;

/**
 * 搭车详情: 路线、时间、发布人、描述、联系电话
 */
public class RideDetailsActivity extends BaseActivity implements View.OnClickListener {
	private Gson gson = new Gson();
	private Ride ride;
	private TextView tv_start;
	private TextView tv_end;
	private TextView tv_time;
	private TextView tv_driver;
	private TextView tv_description;
	private TextView btn_phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_ride_details);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		tv_start = (TextView)findViewById(R.id.tv_start);
		tv_end = (TextView)findViewById(R.id.tv_end);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_driver = (TextView)findViewById(R.id.tv_driver);
		tv_description = (TextView)findViewById(R.id.tv_description);
		btn_phone = (TextView)findViewById(R.id.btn_phone);
		btn_phone.setOnClickListener(this);
		// The request is sent as soon as the views are found, and the reply fills them later in
		// successCallBack.
		CallService.getRideDetails(this, baseHanlder, getIntent().getStringExtra("id"), true);
	}

	@Override
	public void successCallBack(String method, int status, String data) {
		if (100 == status) {
			// ride is set only for status 100, and onClick relies on it being non-null before
			// dialling.
			ride = gson.fromJson(data, Ride.class);
			tv_start.setText("出发地点：" + ride.getStartPoint());
			tv_end.setText("目的地点：" + ride.getEndPoint());
			tv_time.setText("出发时间：" + ride.getRequestTime());
			tv_driver.setText(ride.getMemberName());
			tv_description.setText("描述：" + ride.getDescription());
			btn_phone.setText("联系电话：" + ride.getLinkPhone());
		} else {
			toastContent(data);
		}
	}

	@Override
	public void failCallBack(String method, String error) {
		AlertUtil.showToast(this, error);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_phone && ride != null) {
			// ACTION_CALL places the call directly instead of opening the dialer, which requires
			// the CALL_PHONE permission.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ride.getLinkPhone())));
		}
	}
}
