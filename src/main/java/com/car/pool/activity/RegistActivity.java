/*
 * Registers a new account with a phone number, an SMS code and a password. getCode validates the
 * phone and asks for a code. regist checks the inputs in a fixed order, stops at the first failure
 * with a toast, and then calls CallService.regist. successCallBack branches on the method name.
 * After a successful regist it stores the phone, password and returned Id as the login in
 * preferences, then opens TabMainActivity. The agreement checkbox toggles isAgree, which must be
 * true to register.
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
import com.car.pool.base.utils.ZhengzeValidate;
import com.car.pool.base.view.ProtocolDialog;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_code,et_psw,et_psw_sure,et_phone;
	/**
	 * phone and psw are kept as fields because successCallBack needs them to build the stored
	 * login.
	 */
	private String phone,psw;
	private Gson gson = new Gson();
	private ImageView iv_checkbox;
	private ProtocolDialog dialog;
	/**
	 * The agreement starts unticked, so each registration requires an explicit tick.
	 */
	private boolean isAgree = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_regist);
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void initControl() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		et_code = (EditText) findViewById(R.id.et_code);
		TextView tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		et_psw = (EditText) findViewById(R.id.et_psw);
		Button btn_regist = (Button) findViewById(R.id.btn_regist);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_psw_sure = (EditText) findViewById(R.id.et_psw_sure);
		iv_checkbox = (ImageView) findViewById(R.id.iv_checkbox);
		iv_checkbox.setOnClickListener(this);
		TextView tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_agree.setOnClickListener(this);
		TextView tv_notice = (TextView) findViewById(R.id.tv_notice);
		TextView tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		dialog = new ProtocolDialog(this, this);
		tv_notice.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		tv_protocol.setOnClickListener(this); 
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			finish();
		}else if(v.getId() == R.id.tv_get_code){
			getCode();
		}else if(v.getId() == R.id.btn_regist){
			regist();
		}else if(v.getId() == R.id.tv_notice){
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("flag", 1);			
			startActivity(intent);
			// Registration closes so it does not stay beneath the login screen.
			finish();
		}else if(v.getId() == R.id.tv_protocol){
			Intent intent = new Intent(this, ProtolActivity.class);			
			startActivity(intent);
		}else if(v.getId() == R.id.iv_checkbox || v.getId() == R.id.tv_agree){
			if(isAgree){
				isAgree = false;
				iv_checkbox.setImageResource(R.drawable.nocheek);
			}else{
				isAgree = true;
				iv_checkbox.setImageResource(R.drawable.checkbox);
			}
		}else{
			// Any click not matched above lands here and dismisses the protocol dialog.
			dialog.dismiss();
		}
	}
	
	private void regist() {
		phone = et_phone.getText().toString().trim();		
		String code = et_code.getText().toString().trim();
		psw = et_psw.getText().toString().trim();
		String sure_psw = et_psw_sure.getText().toString().trim();
		// The password match is checked first, before the phone. Two empty passwords pass this
		// test and are caught by the empty check further down.
		if( sure_psw == null || !sure_psw.equals(psw)){
			AlertUtil.showToast(this, "您输入相同的密码");
			return ;
		}
		if(!"".equals(phone)){
			// Format is checked only when the phone is non-empty; an empty phone gets its own
			// message.
			boolean isPhoneVaildate = ZhengzeValidate.isMobile(phone);
			if(!isPhoneVaildate){
				AlertUtil.showToast(this, "请输入正确的手机号码");
				return;
			}
		}else{
			AlertUtil.showToast(this, "请输入手机号码");
			return;
		}
		if("".equals(code)){
			AlertUtil.showToast(this, "请输入验证码");
			return;
		}
		if("".equals(psw)){
			AlertUtil.showToast(this, "请输入密码");
			return;
		}
		
		if(!isAgree){
			AlertUtil.showToast(this, "请查看用户协议并选择同意");
			return;
		}
		
		
		CallService.regist(this, phone, code, psw, baseHanlder, true);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void successCallBack(String method, int status, String data) {
		// For getCode only the status decides the message, and the reply body is ignored.
		if("getCode".equals(method)){
			if(100==status){
				AlertUtil.showToast(this, "获取验证码成功");
			}else{
				AlertUtil.showToast(this, "获取验证码失败");
			}
		}else if("regist".equals(method)){
			// The map is parsed for both outcomes: Id is used on success and Content on failure.
			Type type = new TypeToken<Map<String, String>>() {}.getType();
			Map<String, String> map = gson.fromJson(data, type);
			if(100==status){
				AlertUtil.showToast(this, "注册成功");
				UserInfo info = new UserInfo();
				info.setPsw(psw);
				info.setUserName(phone);
				// The returned Id becomes the user id that other screens read back through
				// getMobileLoginInfo.
				info.setUserId(map.get("Id"));
				// If saving fails the error is only printed, and navigation still goes on to the
				// main screen.
				try {
					PreferencesUtil.setMobileLoginInfo(this, gson.toJson(info));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(this, TabMainActivity.class);
				startActivity(intent);
				// Finishing keeps back navigation from the main screen from returning to
				// registration.
				finish();
			}else{
				String content = map.get("Content");
				AlertUtil.showToast(this, content);
			}
		}
	}
	
	@Override
	public void failCallBack(String method, String error) {
		AlertUtil.showToast(this, error);
	}
	
	private void getCode() {
		// This local phone shadows the field, so requesting a code does not change the value
		// regist later stores.
		String phone = et_phone.getText().toString().trim();
		if(!"".equals(phone)){
			boolean isPhoneVaildate = ZhengzeValidate.isMobile(phone);
			if(isPhoneVaildate){
				CallService.getCode(this, phone, baseHanlder, true);
			}else{
				AlertUtil.showToast(this, "请输入正确的手机号码");
			}
		}else{
			AlertUtil.showToast(this, "请输入手机号码");
		}
	}

	
}
