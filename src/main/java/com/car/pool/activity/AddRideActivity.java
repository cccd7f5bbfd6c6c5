/*
 * Form for a new ride. Date and time pickers write formatted text into two TextViews, and the
 * submit button checks that start, end, date and time are non-empty. It then sends everything to
 * CallService.saveRide with the user id from the stored login. Date and time are joined into one
 * "date time:00" string, while distance and phone are sent unchecked and may be empty. A status of
 * 100 shows a toast and closes the screen; any other status does nothing visible in this class.
 */
package com.car.pool.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.service.CallService;
import com.google.gson.Gson;

import java.util.Calendar;

public class AddRideActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_start;
	private EditText et_end;
	private TextView et_date;
	private TextView et_time;
	private EditText dis;
	private EditText phone;
	private UserInfo info;
	/**
	 * Captured once in initControl, so both pickers open at the moment the screen was created, not
	 * at the moment of the click.
	 */
	private Calendar c;

	private Gson gson = new Gson();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.new_car_ride);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		info = PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		c = Calendar.getInstance();
		et_start = (EditText) findViewById(R.id.et_start);
		et_end = (EditText) findViewById(R.id.et_end);
		et_date = (TextView) findViewById(R.id.et_date);
		et_time = (TextView) findViewById(R.id.et_time);
		dis = (EditText) findViewById(R.id.dis);
		phone = (EditText) findViewById(R.id.phone);
		Button btn_regist = (Button) findViewById(R.id.btn_regist);
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_regist.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		et_date.setOnClickListener(this);
		et_time.setOnClickListener(this);
		

	}

	@Override
	public void successCallBack(String method, int status, String data) {
		if (status == 100) {
			AlertUtil.showToast(this, "添加成功");
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.et_date) {
			DatePickerDialog picker = new DatePickerDialog(AddRideActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The picker's month is zero-based, hence the +1. Month and day are
					// zero-padded to two digits, e.g. month index 2 and day 5 give "-03-05".
					if (monthOfYear +1 < 10) {
						if (dayOfMonth < 10) {
							et_date.setText(new StringBuilder()
									.append(year)
									.append("-0")
									.append((monthOfYear + 1))
									.append("-0")
									.append((dayOfMonth)));
						} else {
							et_date.setText(new StringBuilder().append(year)
									.append("-0").append(monthOfYear + 1)
									.append("-").append(dayOfMonth));
						}

					} else {
						if (dayOfMonth < 10) {
							et_date.setText(new StringBuilder()
									.append(year)
									.append("-")
									.append(monthOfYear + 1)
									.append("-0")
									.append(dayOfMonth));
						} else {
							et_date.setText(new StringBuilder().append(year)
									.append("-").append(monthOfYear + 1)
									.append("-").append(dayOfMonth));
						}
					}
				}

			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));

			picker.show();

		} else if (v.getId() == R.id.et_time) {
			TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					// Only the minute is padded; the hour is not, e.g. 9 and 5 give "9:05", and
					// the final true selects a 24-hour picker.
					if (minute < 10) {
						et_time.setText(hourOfDay + ":0" +minute);
					}else{
						et_time.setText(hourOfDay + ":" +minute);
						
					}
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

			dialog.show();

		}else if(v.getId()==R.id.btn_regist){
			if("".equals(et_start.getText().toString())){
				AlertUtil.showToast(this, "请填写起点");
			}else if("".equals(et_end.getText().toString())){
				AlertUtil.showToast(this, "请填写终点");
			}else if("".equals(et_date.getText().toString())){
				AlertUtil.showToast(this, "请选择日期");
			}else if("".equals(et_time.getText().toString())){
				AlertUtil.showToast(this, "请选择时间");
			}else{
				// The date and time are joined with ":00" seconds, e.g. "...-03-05 9:05:00";
				// info.getUserId() requires a stored login.
				CallService.saveRide(this, baseHanlder, info.getUserId(), et_start.getText().toString(), et_end.getText().toString(), et_date.getText().toString()+" "+et_time.getText().toString()+":00", dis.getText().toString(), phone.getText().toString());
			}
		}else{
			// Of the registered listeners, only btn_back reaches this branch.
			finish();
		}
		
	}

}
