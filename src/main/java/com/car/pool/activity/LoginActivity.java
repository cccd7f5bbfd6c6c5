/*
 * Logs a user in with phone and password, subject to a protocol-agreement toggle, and stores the
 * result for later launches. onClick sends each view to login, registration, the protocol screen,
 * back navigation or the agreement toggle. login sends the request only while isAgree is true. On
 * status 100, successCallBack saves a UserInfo holding the typed phone, the password and the
 * returned "Id" as JSON in preferences, where LoadingActivity later checks it, and then opens
 * TabMainActivity.
 */
package com.car.pool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.base.view.ProtocolDialog;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_login;
	private LinearLayout btn_back;
	private TextView tv_notice;
	private TextView tv_user_deal;
	private EditText et_phone;
	private EditText et_psw;
	/**
	 * 1 when started with "flag" set to 1, as LoadingActivity does. Back then opens
	 * TabMainActivity before closing.
	 */
	private int flag;// 是否从首页进入

	private Gson gson = new Gson();

	/**
	 * Captured in login, so successCallBack stores the values that were sent, not whatever the
	 * fields hold when the reply arrives.
	 */
	private String phone;
	private String psw;

	private ProtocolDialog dialog;

	/**
	 * Starts as agreed. Each tap on the checkbox or its label flips the value and swaps the
	 * checkbox image.
	 */
	private boolean isAgree = true;// 是否同意协议

	private ImageView iv_checkbox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		flag = getIntent().getIntExtra("flag", 0);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_psw = (EditText) findViewById(R.id.et_psw);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_user_deal = (TextView) findViewById(R.id.tv_user_deal);

		Button btn_regist=(Button)findViewById(R.id.btn_regist);
		btn_regist.setOnClickListener(this);
		TextView tv_agree=(TextView)findViewById(R.id.tv_agree);
		tv_agree.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_notice.setOnClickListener(this);
		tv_user_deal.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		iv_checkbox = (ImageView) findViewById(R.id.iv_checkbox);
		iv_checkbox.setOnClickListener(this);
		dialog = new ProtocolDialog(this, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			login();
		} else if (v.getId() == R.id.tv_notice) {
			Intent intent = new Intent(LoginActivity.this,
					RegistActivity.class);
			startActivity(intent);
			// The login screen closes when the user goes to registration, so backing out of
			// registration does not return here.
			finish();
		} else if (v.getId() == R.id.tv_user_deal) {
			Intent intent = new Intent(LoginActivity.this, ProtolActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_back) {
			if (1 == flag) {
				Intent intent = new Intent(LoginActivity.this,
						TabMainActivity.class);
				startActivity(intent);
			}
			finish();
		}else if(v.getId()==R.id.btn_regist){
			Intent intent = new Intent(LoginActivity.this,
					RegistActivity.class);
			startActivity(intent);
			finish();
		}else if(v.getId()==R.id.iv_checkbox||v.getId()==R.id.tv_agree){
			if(isAgree){
				isAgree=false;
				iv_checkbox.setImageResource(R.drawable.nocheek);
			}else{
				isAgree=true;
				iv_checkbox.setImageResource(R.drawable.checkbox);
			}
		} else {
			// Any click whose id matches none of the branches above closes the protocol dialog.
			dialog.dismiss();
		}
	}
	
	/**
	 * 登录
	 */
	private void login() {
		phone = et_phone.getText().toString();
		psw = et_psw.getText().toString();
		if (!isAgree) {
			AlertUtil.showToast(this, "请查看用户协议并选择同意");// 同意协议
		} else {
			CallService.login(LoginActivity.this,phone,psw,baseHanlder, true);
		}
	}

	@Override
	public void successCallBack(String method, int status, String data) {
		// The body is parsed before the status check because both branches read from it: "Id" on
		// success and "Content" on failure.
		Type type=new TypeToken<Map<String,String>>(){}.getType();
		Map<String,String>map=gson.fromJson(data, type);
		if (100 == status) {// 登录成功
			AlertUtil.showToast(LoginActivity.this, "登录成功");
			UserInfo info=new UserInfo();
			// LoadingActivity checks this stored password to skip the login screen on the next
			// launch.
			info.setPsw(psw);
			info.setUserName(phone);
			info.setUserId(map.get("Id"));
			try {
				PreferencesUtil.setMobileLoginInfo(LoginActivity.this,gson.toJson(info));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(LoginActivity.this,
					TabMainActivity.class);
			// from set to 1 is the same extra that LoadingActivity sends when it opens the main
			// tabs.
			intent.putExtra("from", 1);
			startActivity(intent);
			finish();
		} else {
			AlertUtil.showToast(LoginActivity.this, map.get("Content"));
		}
	}

	@Override
	public void failCallBack(String method, String error) {
		AlertUtil.showToast(LoginActivity.this, error);
	}
}
