/*
 * Edits the user's profile. On start it fetches the account with getAccount and fills the form.
 * The city is chosen in AllCityActivity, and the head image can be replaced by a picked picture.
 * successCallBack tells the two replies apart by method name: getAccount fills the fields, and any
 * other success is the save. The save writes the edited values into the stored login info and
 * returns RESULT_OK. headUrl starts as the loaded address and becomes Base64 once a new image is
 * picked; whichever is current is sent on save.
 */
package com.car.pool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.UserAccount;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.service.CallService;
import com.google.gson.Gson;

import net.tsz.afinal.FinalBitmap;

/**
 * 个人信息: 昵称、真实姓名、城市、所在单位、驾驶证、头像
 */
public class SaveUserInfoActivity extends BaseActivity implements View.OnClickListener {
	/** 请求码: 选择城市 */
	private static final int PICK_CITY = 1;

	private Gson gson = new Gson();
	private UserInfo info;
	private EditText et_nick_name;
	private EditText et_real_name;
	private TextView tv_city;
	private EditText et_position;
	private EditText et_license;
	private ImageView iv_head;
	/**
	 * 头像: 原有的地址, 或新选图片的 Base64
	 */
	private String headUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_save_userinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		info = PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		et_nick_name = (EditText)findViewById(R.id.et_nick_name);
		et_real_name = (EditText)findViewById(R.id.et_real_name);
		tv_city = (TextView)findViewById(R.id.tv_city);
		et_position = (EditText)findViewById(R.id.et_position);
		et_license = (EditText)findViewById(R.id.et_license);
		iv_head = (ImageView)findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		CallService.getAccount(this, baseHanlder, info.getUserId(), true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.iv_head) {
			pickPicture();
		} else if (v.getId() == R.id.tv_city) {
			startActivityForResult(new Intent(this, AllCityActivity.class), PICK_CITY);
		} else if (v.getId() == R.id.btn_save) {
			CallService.saveUserInfo(this, baseHanlder, info.getUserId(), et_nick_name.getText().toString(),
					et_real_name.getText().toString(), headUrl, tv_city.getText().toString(),
					et_position.getText().toString(), et_license.getText().toString(), true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_CITY) {
			if (data != null) {
				tv_city.setText(data.getStringExtra("result"));
			}
		} else {
			// Picture-picking results go to BaseActivity, which decodes the image and calls
			// onPicturePicked.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPicturePicked(Bitmap bitmap, String base64) {
		iv_head.setImageBitmap(bitmap);
		headUrl = base64;
		// Also updates the head image shown through SettingActivity's instance right away, before
		// the save request completes.
		SettingActivity.getInstance().setHeadBitmap(bitmap);
	}

	@Override
	public void successCallBack(String method, int status, String data) {
		// A status other than 100 from either request only shows the Content message.
		if (100 != status) {
			toastContent(data);
		} else if ("getAccount".equals(method)) {
			UserAccount ua = gson.fromJson(data, UserAccount.class);
			et_nick_name.setText(ua.getNickName());
			et_real_name.setText(ua.getRealname());
			tv_city.setText(ua.getCity());
			et_position.setText(ua.getCurrentPosition());
			et_license.setText(ua.getDriverlicense());
			headUrl = ua.getHeadUrl();
			Bitmap head = BitmapFactory.decodeResource(getResources(), R.drawable.head_img);
			// The bundled head image is used both while loading and when loading fails.
			FinalBitmap.create(this).display(iv_head, "http://" + headUrl, head, head);
		} else {
			AlertUtil.showToast(this, "保存成功");
			// AllCityActivity 已把所选城市存入登录信息, 故重新读取
			info = PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
			// The edited fields are copied onto the fresh copy, and gson.toJson stores it again,
			// so later reads of the login info see the new values.
			info.setNikeName(et_nick_name.getText().toString());
			info.setCityName(tv_city.getText().toString());
			info.setJob(et_position.getText().toString());
			info.setLicense(et_license.getText().toString());
			PreferencesUtil.setMobileLoginInfo(this, gson.toJson(info));
			// RESULT_OK tells the calling screen that the profile was saved.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void failCallBack(String method, String error) {
		AlertUtil.showToast(this, error);
	}
}
