/*
 * Collects a new carpool offer from a form and submits it through CallService.newCarOrder. The car
 * is chosen by starting NotifyCarManageActivity with flag 1; onActivityResult reads the returned
 * JSON and sets carId. Date and time come from picker dialogs that write zero-padded text into
 * et_date and et_time. On submit the required fields are checked in a fixed order and only the
 * first empty one is reported. The reply is parsed in successCallBack, its Content is shown, and
 * the screen closes when the status is 100.
 */
package com.car.pool.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.CarInfo;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Map;

/**
 * 新发布拼车
 */
public class NewCarPoolActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_start,et_end,et_length,et_seat,et_price,phone;
	private TextView et_date,et_time,et_car_model;
	private UserInfo info;
	private Calendar c;
	private EditText dis;
	private Gson gson = new Gson();
	/**
	 * An empty carId means no car has been picked yet, and submitting is blocked until
	 * onActivityResult fills it in.
	 */
	private String carId = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because the findViewById calls in initControl
		// need it in place.
		setContentView(R.layout.new_car_order);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initControl() {
		// The stored login supplies the user id that is sent with the new order.
		info = PreferencesUtil.getMobileLoginInfo(this,UserInfo.class);
		// The time captured here is the starting value for both pickers; it is not refreshed
		// later.
		c = Calendar.getInstance();
		et_car_model = (TextView) findViewById(R.id.et_car_model);
		et_start = (EditText) findViewById(R.id.et_start);
		et_end = (EditText) findViewById(R.id.et_end);
		et_length = (EditText) findViewById(R.id.et_length);
		et_date = (TextView) findViewById(R.id.et_date);
		et_time = (TextView) findViewById(R.id.et_time);
		et_seat = (EditText) findViewById(R.id.et_seat);
		et_price = (EditText) findViewById(R.id.et_price);
		phone = (EditText) findViewById(R.id.phone);
		dis = (EditText) findViewById(R.id.dis);
		Button btn_regist = (Button) findViewById(R.id.btn_regist);
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_regist.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		et_car_model.setOnClickListener(this);
		et_date.setOnClickListener(this);
		et_time.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_regist){
			// Checks run in order: car, start, end, date, time. The first empty field gets a
			// toast, and nothing is sent.
			if("".equals(carId)){
				AlertUtil.showToast(this, "请选择车型");
			}else if("".equals(et_start.getText().toString())){
				AlertUtil.showToast(this, "请填写起点");
			}else if("".equals(et_end.getText().toString())){
				AlertUtil.showToast(this, "请填写终点");
			}else if("".equals(et_date.getText().toString())){
				AlertUtil.showToast(this, "请选择日期");
			}else if("".equals(et_time.getText().toString())){
				AlertUtil.showToast(this, "请选择时间");
			}else{
				// seat, price and route are only required once a length is given
				if(!"".equals(et_length.getText().toString())){
					if("".equals(et_seat.getText().toString())){
						AlertUtil.showToast(this, "请填写座位数");
						return;
					}else if("".equals(et_price.getText().toString())){
						AlertUtil.showToast(this, "请填写价格");
						return;
					}else if("".equals(dis.getText().toString())){
						AlertUtil.showToast(this, "请填写路线描述");
						return;
					}
				}
				// Date and time are joined into one string with seconds added. A picked time of
				// 8:05 becomes "<date> 8:05:00", and the hour is not zero-padded. Phone is never
				// checked, and seat, price and route may go out empty when length is empty.
				CallService.newCarOrder(this, baseHanlder, carId, info.getUserId(), et_start.getText().toString()
						, et_end.getText().toString(), et_length.getText().toString(), et_date.getText().toString()+" "+et_time.getText().toString()+":00"
						, et_seat.getText().toString(), et_price.getText().toString(),dis.getText().toString(),phone.getText().toString(), true);
			}
		}else if(v.getId() == R.id.et_car_model){
			Intent intent = new Intent(NewCarPoolActivity.this, NotifyCarManageActivity.class);
			// With flag 1 the car list hands the tapped car back to this screen instead of opening
			// its editor.
			intent.putExtra("flag", 1);
			// Request code 0 is the value onActivityResult matches.
			startActivityForResult(intent, 0);
		}else if(v.getId() == R.id.et_date){
			DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear is 0-based, so 1 is added before padding. For example,
					// monthOfYear 2 and day 5 give "-03-05".
					if(monthOfYear+1<10){
						if(dayOfMonth < 10){
							et_date.setText(year+"-0"+(monthOfYear+1)+"-0"+dayOfMonth);
						}else{
							et_date.setText(year+"-0"+(monthOfYear+1)+"-"+dayOfMonth);
						}
					}else{
						if(dayOfMonth < 10){
							et_date.setText(year+"-"+(monthOfYear+1)+"-0"+dayOfMonth);
						}else{
							et_date.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
						}
					}
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			picker.show();
		}else if(v.getId() == R.id.et_time){
			TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Only the minute is padded: 8 and 5 give "8:05". The true argument selects
					// the 24-hour picker.
					if(minute < 10){
						et_time.setText(hourOfDay+":0"+minute);
					}else{
						et_time.setText(hourOfDay+":"+minute);
					}
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
			dialog.show();
		}else{
			finish();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. Leaving the list without picking gives null data, so the
		// field stays unchanged.
		if(requestCode == 0 && data != null){
			String carInfoStr = data.getStringExtra("info");
			// The picked car arrives as JSON under the "info" extra and is turned back into a
			// CarInfo.
			CarInfo carInfo = gson.fromJson(carInfoStr, CarInfo.class);
			et_car_model.setText(carInfo.getName());
			carId = carInfo.getId();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void successCallBack(String method, int status, String data) {
		// Every reply is read as a string map. Content is shown whatever the status, and only 100
		// closes the screen.
		Type type = new TypeToken<Map<String, String>>() {
		}.getType();
		Map<String, String> map = gson.fromJson(data, type);
		AlertUtil.showToast(this, map.get("Content"));
		if(100==status){
			finish();
		}		
	}
}
