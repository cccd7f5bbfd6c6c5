/*
 * Collects a start point, destination, date and time for a carpool search and passes them on as
 * the intent extras "start", "end" and "time". The two picker dialogs are built once in
 * initControl from the current date and time. They write formatted strings into dateStr and
 * timeStr, which onClick reads later. The "from" extra decides how the result leaves: 1 starts
 * TabMainActivity, and any other value returns the intent to the caller through setResult.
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
import com.car.pool.base.utils.AlertUtil;

import java.util.Calendar;

public class CarPoolSearchActivity extends BaseActivity implements
		View.OnClickListener {

	private TimePickerDialog dialog;// 时间选择
	private DatePickerDialog picker;// 日期选择

	private EditText et_name;
	private EditText et_end;
	private TextView tv_time;

	/**
	 * 1 when opened with "from" set to 1, otherwise 0. Chooses between starting TabMainActivity
	 * and returning a result.
	 */
	private int from = 0;

	/**
	 * Stays empty until the user picks a value, so a search can carry an empty date or time.
	 */
	private String dateStr = "";
	private String timeStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_search);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_end = (EditText) findViewById(R.id.et_end);
		tv_time = (TextView) findViewById(R.id.tv_time);
		from = getIntent().getIntExtra("from", 0);
		
		tv_time.setOnClickListener(this);
		Button btn_goto = (Button) findViewById(R.id.btn_goto);
		btn_goto.setOnClickListener(this);
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		tv_time.setOnClickListener(this);
		TextView tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setOnClickListener(this);
		// One Calendar snapshot seeds both dialogs, so they open on the date and time at which the
		// screen was set up.
		Calendar c = Calendar.getInstance();
		// The final true puts the picker in 24-hour mode, which matches the hourOfDay value the
		// listener receives.
		dialog = new TimePickerDialog(CarPoolSearchActivity.this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// Only minutes are zero-padded: hour 9 with minute 5 gives "9:05", and
						// hour 14 with minute 30 gives "14:30".
						if (minute < 10) {
							timeStr = hourOfDay + ":0" + minute;
							tv_time.setText(timeStr);
						} else {
							timeStr = hourOfDay + ":" + minute;
							tv_time.setText(timeStr);
						}
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

		picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear counts from 0, hence the +1. Month and day are each padded to two
				// digits: monthOfYear 2 with dayOfMonth 5 gives the year followed by "-03-05", and
				// monthOfYear 10 with dayOfMonth 12 gives "-11-12".
				if ((monthOfYear + 1) < 10) {
					if (dayOfMonth < 10) {
						dateStr = year + "-0" + (monthOfYear + 1) + "-0"
								+ dayOfMonth;
					} else {
						dateStr = year + "-0" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
					}
				} else {
					if (dayOfMonth < 10) {
						dateStr = year + "-" + (monthOfYear + 1) + "-0"
								+ dayOfMonth;
					} else {
						dateStr = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
					}
				}
				tv_date.setText(dateStr);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_goto) {
			// The search is refused only when name, destination and date are all empty. A chosen
			// time on its own does not count as search content.
			if ("".equals(et_name.getText().toString())
					&& "".equals(et_end.getText().toString())
					&& "".equals(dateStr)) {
				AlertUtil.showToast(this, "请填写查找内容");
			} else {
				Intent intent = new Intent();
				intent.putExtra("start", et_name.getText().toString());
				intent.putExtra("end", et_end.getText().toString());
				// Date and time are joined by a space even when either is empty, so with neither
				// picked the extra is a single space.
				intent.putExtra("time", dateStr + " " + timeStr);
				if (1 == from) {
					intent.setClass(CarPoolSearchActivity.this,
							TabMainActivity.class);
					startActivity(intent);
				} else {
					// Hands the extras back to the activity that started this one, with result
					// code 0.
					setResult(0, intent);
				}
				finish();
			}

		} else if (v.getId() == R.id.tv_date) {
			picker.show();
		} else if (v.getId() == R.id.tv_time) {
			dialog.show();
		} else if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_search) {
			// Leaves without searching. When from is 1, it first opens TabMainActivity with no
			// extras.
			if (1 == from) {
				Intent intent = new Intent(CarPoolSearchActivity.this,
						TabMainActivity.class);
				startActivity(intent);
			}
			finish();
		}
	}

}
