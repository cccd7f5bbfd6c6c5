/*
 * Lets the logged-in user post a text comment on an object identified by the "ObjectId" and
 * "ObjectType" extras. initControl reads those extras and the stored login info. onClick checks
 * the text and sends it with the user's id. successCallBack closes the screen on status 100 and
 * otherwise shows the server's "Content" message. failCallBack shows request errors as a toast.
 */
package com.car.pool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 评论页面
 * @ClassName: CommentActivity
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_login;
	private EditText et_comment;
	private UserInfo info;
	private int ObjectType;
	private String ObjectId;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_comment);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		 // ObjectType defaults to 1 when the extra is absent; ObjectId is null in that case.
		 ObjectType=getIntent().getIntExtra("ObjectType", 1);
		 ObjectId=getIntent().getStringExtra("ObjectId");
		// Login info stored by LoginActivity; its user id is sent with each comment.
		info = PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		 et_comment=(EditText)findViewById(R.id.et_comment);
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void successCallBack(String method,int status, String data) {
		if( 100== status){
			AlertUtil.showToast(this, "评论成功");
			finish();
		}else{
			try {
				Gson gson=new Gson();
				Type type=new TypeToken<Map<String,String>>(){}.getType();
				Map<String,String> map=gson.fromJson(data, type);
				AlertUtil.showToast(this, map.get("Content"));
			} catch (Exception e) {}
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
		}else if (v.getId() == R.id.btn_login) {
			// The text is trimmed first, so input made only of spaces counts as empty and is not
			// sent.
			String content=et_comment.getText().toString().trim();
			if("".equals(content)){
				AlertUtil.showToast(CommentActivity.this, "请输入评论");
			}else{
				CallService.comment(this, baseHanlder, info.getUserId(), content, ObjectId, ObjectType, true);
			}
		}
	}

}
