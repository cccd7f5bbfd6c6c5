/*
 * Screen that adds a car, or edits one when the launching Intent carries an "info" extra holding a
 * CarInfo as JSON. initControl reads the logged-in user and wires the views. In edit mode it also
 * fills the form and loads the existing picture from its stored address. Picking an image replaces
 * picture with that image's Base64 text, so a save sends either the new text or the unchanged
 * address. Saving calls carsave when no CarInfo was given and carupdate with its id otherwise, and
 * the reply comes back through successCallBack.
 */
package com.car.pool.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.CarInfo;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.service.CallService;
import com.google.gson.Gson;

import net.tsz.afinal.FinalBitmap;

/**
 * 添加车辆: 车型、描述、图片; 带 "info"(CarInfo 的 json) 时修改该车辆
 */
public class AddnewCarActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_name;
	private EditText et_description;
	private ImageView iv_pic;
	private UserInfo info;
	private CarInfo carInfo;
	/**
	 * 车辆图片: 新选图片的 Base64, 或修改时原有的地址
	 */
	private String picture = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because BaseActivity.onCreate calls initControl,
		// which looks up views in this layout.
		setContentView(R.layout.ac_add_car);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		info = PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		et_name = (EditText)findViewById(R.id.et_name);
		et_description = (EditText)findViewById(R.id.et_description);
		iv_pic = (ImageView)findViewById(R.id.iv_pic);
		iv_pic.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		// carInfo stays null unless this extra exists, and onClick uses that null to choose
		// between creating and updating.
		if (getIntent().hasExtra("info")) {
			carInfo = new Gson().fromJson(getIntent().getStringExtra("info"), CarInfo.class);
			((TextView)findViewById(R.id.tv_head_name)).setText("修改车辆");
			et_name.setText(carInfo.getName());
			et_description.setText(carInfo.getDescription());
			picture = carInfo.getPicture();
			FinalBitmap.create(this).display(iv_pic, "http://" + picture);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.iv_pic) {
			pickPicture();
		} else if (v.getId() == R.id.btn_save) {
			String name = et_name.getText().toString().trim();
			String description = et_description.getText().toString();
			// Only the model name is required. It is trimmed, so a name of only spaces is
			// rejected, while the description may be empty.
			if ("".equals(name)) {
				AlertUtil.showToast(this, "请填写车型");
			} else if (carInfo == null) {
				CallService.carsave(this, baseHanlder, info.getUserId(), name, picture, description, true);
			} else {
				CallService.carupdate(this, baseHanlder, info.getUserId(), name, picture, description, carInfo.getId(), true);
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
		// Only status 100 closes the screen. Any other status shows the reply's Content and keeps
		// the form open for another try.
		if (100 == status) {
			AlertUtil.showToast(this, "保存成功");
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
