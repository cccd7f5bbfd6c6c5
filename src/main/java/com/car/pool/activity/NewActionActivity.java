/*
 * Form for publishing an activity with a name, place, content, date, time and an optional picture.
 * Date and time come from picker dialogs that write formatted text into two TextViews. The
 * register button checks each field in turn, then calls newActionOrder with the logged-in user's
 * id. A picked image is held as Base64 in picture and sent with the request, and the server reply
 * arrives in successCallBack through baseHanlder.
 */
package com.car.pool.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.service.CallService;

import java.util.Calendar;

/**
 * 发起活动: 名称、地点、内容、日期时间、图片
 */
public class NewActionActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_name;
	private EditText et_address;
	private EditText et_content;
	private TextView et_date;
	private TextView et_time;
	private ImageView iv_pic;
	private UserInfo info;
	/**
	 * Taken once in initControl and only used to seed the pickers with the moment the screen
	 * opened; choices made in the pickers do not move it.
	 */
	private Calendar c;
	/**
	 * 活动图片的 Base64, 未选时为空
	 */
	private String picture = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that initControl, which BaseActivity.onCreate calls, can
		// find these views.
		setContentView(R.layout.ac_new_action);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		info = PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		c = Calendar.getInstance();
		et_name = (EditText)findViewById(R.id.et_name);
		et_address = (EditText)findViewById(R.id.et_address);
		et_content = (EditText)findViewById(R.id.et_content);
		et_date = (TextView)findViewById(R.id.et_date);
		et_time = (TextView)findViewById(R.id.et_time);
		iv_pic = (ImageView)findViewById(R.id.iv_pic);
		et_date.setOnClickListener(this);
		et_time.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_regist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.iv_pic) {
			pickPicture();
		} else if (v.getId() == R.id.et_date) {
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months start at 0, hence the +1. For example, monthOfYear 2 with
					// dayOfMonth 5 is shown as "-03-05" after the year.
					et_date.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v.getId() == R.id.et_time) {
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// The picker runs in 24-hour mode. Minutes are zero-padded and hours are not,
					// so 9 and 5 show as "9:05".
					et_time.setText(String.format("%d:%02d", hourOfDay, minute));
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
		} else if (v.getId() == R.id.btn_regist) {
			// The checks run in order and stop at the first empty field, so one press shows at
			// most one toast. Nothing is trimmed, so a field holding only spaces counts as filled.
			if ("".equals(et_name.getText().toString())) {
				AlertUtil.showToast(this, "请填写活动名称");
			} else if ("".equals(et_address.getText().toString())) {
				AlertUtil.showToast(this, "请填写活动地点");
			} else if ("".equals(et_date.getText().toString())) {
				AlertUtil.showToast(this, "请选择日期");
			} else if ("".equals(et_time.getText().toString())) {
				AlertUtil.showToast(this, "请选择时间");
			} else if ("".equals(et_content.getText().toString())) {
				AlertUtil.showToast(this, "请填写活动内容");
			} else {
				// Date and time text are joined with a space and ":00" seconds are added, so a
				// time of "9:05" is sent as "<date> 9:05:00".
				CallService.newActionOrder(this, baseHanlder, info.getUserId(), et_name.getText().toString(), picture,
						et_address.getText().toString(), et_content.getText().toString(),
						et_date.getText().toString() + " " + et_time.getText().toString() + ":00", true);
			}
		}
	}

	@Override
	protected void onPicturePicked(Bitmap bitmap, String base64) {
		iv_pic.setImageBitmap(bitmap);
		picture = base64;
	}

	@Override
	public void successCallBack(String method, int status, String data) {
		// Only status 100 closes the form; other replies show their Content.
		if (100 == status) {
			AlertUtil.showToast(this, "发布成功");
			finish();
		} else {
			toastContent(data);
		}
	}

	@Override
	public void failCallBack(String method, String error) {
		AlertUtil.showToast(this, error);
	}
}
