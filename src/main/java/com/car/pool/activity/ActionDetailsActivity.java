/*
 * Shows one activity, identified by the Id extra, and reloads it from the service on every resume.
 * successCallBack dispatches on the method name: details are rendered by showContent, and join or
 * pause results only update buttons or show a toast. The stored login decides several things:
 * whether join is offered, whether the organiser's phone is shown and callable, and whether the
 * action button pauses the activity rather than joining it. The text on the iwant button doubles
 * as state, since onClick compares that text to pick the call.
 */
package com.car.pool.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.adapter.CommentAdapter;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.Action;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.base.view.DialogConfirmView;
import com.car.pool.base.view.NoScrollListView;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class ActionDetailsActivity extends BaseActivity implements View.OnClickListener{

	private Button btn_login;
	private TextView tv_content;
	private TextView tv_wanted;
	private TextView tv_action_name;
	private TextView tv_place;
	private TextView tv_time;
	private TextView tv_info;
	private Button btn_comment;
	private Button iwant;
	
	private Gson gson = new Gson();
	private String Id;
	/**
	 * Intent mode from the list screen; it sets only the initial button choice, which showContent
	 * later overrides.
	 */
	private int flag;
	private FinalBitmap fb;
	private NoScrollListView lv_comment;
	private ImageView iv_action_pic;
	private RelativeLayout ll_content;
	private LinearLayout ll_action_content;
	private View v_divider;
	private UserInfo info;
	@Override
	public void onCreate(Bundle savedInstanceState){
		this.setContentView(R.layout.ac_action_details);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initControl() {

		// Id comes only from the Intent and is reused for the details, join, pause and comment
		// requests.
		Id = getIntent().getStringExtra("Id");
		flag = getIntent().getIntExtra("flag", 0);
		info=PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		fb = FinalBitmap.create(this);
		
		ll_content = (RelativeLayout) findViewById(R.id.ll_content);
		iv_action_pic = (ImageView) findViewById(R.id.iv_action_pic);
		tv_action_name = (TextView) findViewById(R.id.tv_action_name);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_wanted = (TextView) findViewById(R.id.tv_wanted);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_content = (TextView) findViewById(R.id.tv_content);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		iwant = (Button) findViewById(R.id.iwant);
		tv_info = (TextView) findViewById(R.id.tv_info);
		ll_action_content = (LinearLayout)findViewById(R.id.ll_action_content);
		
		lv_comment = (NoScrollListView) findViewById(R.id.lv_comment);
		if(flag==0){
			btn_comment.setVisibility(View.GONE);
			iwant.setVisibility(View.VISIBLE);
		}else{
			iwant.setVisibility(View.GONE);
			btn_comment.setVisibility(View.VISIBLE);
		}
		
		LinearLayout btn_back=(LinearLayout) findViewById(R.id.btn_back);
		v_divider = findViewById(R.id.v_divider);
		// Guests never see the join button, so the iwant click handler can rely on info being
		// non-null.
		if(info==null){
			iwant.setVisibility(View.GONE);
		}
		btn_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		iwant.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		if(info==null){
			// A guest is sent an empty user id instead of being skipped.
			CallService.getActionDetails(this, baseHanlder, Id,"", true);
		}else{
			CallService.getActionDetails(this, baseHanlder, Id,info.getUserId(), true);
		}
		
		super.onResume();
	}
	@Override
	public void successCallBack(String method, int status, String data) {
		if(100==status){
			if("getActionDetails".equals(method)){
				Action action = gson.fromJson(data, Action.class);
				showContent(action);
			}else if("iWant".equals(method)){
				AlertUtil.showToast(this, "参加成功");
				// After joining, the join button is swapped for the comment button without
				// reloading the details.
				iwant.setVisibility(View.GONE);
				btn_comment.setVisibility(View.VISIBLE);
			}else if("stopAction".equals(method)){
				// Only a toast; the paused state appears after the details reload on the next
				// resume.
				AlertUtil.showToast(this, "暂停成功");
			}
		}else{
			try {
				Type type = new TypeToken<Map<String,String>>() {}.getType();
				Map<String,String> map =  gson.fromJson(data, type);
				AlertUtil.showToast(this, map.get("Content"));
			} catch (Exception e) {
				
			}
			
		}
	}
	private void showContent(Action action){
		Bitmap bit = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_01);
		fb.display(iv_action_pic, "http://" + action.getPicture(),bit,bit);
		tv_action_name.setText(action.getName());
		tv_place.setText(action.getAddress());
		tv_time.setText(action.getDateTime());
		tv_content.setText(action.getContent());
		tv_wanted.setText(action.getGoWithCount()+"人想同去");
		// With no comment list, the adapter is not set and the divider above the list is hidden.
		if(action.getComment()!=null){
			CommentAdapter adapter = new CommentAdapter(this, action.getComment());
			lv_comment.setAdapter(adapter);
		}else{
			v_divider.setVisibility(View.GONE);
		}
		// The creator sees a pause action instead of a join action, and onClick tells the two
		// apart by this exact text.
		if(info!=null&&info.getUserId().equals(action.getMember())){
			iwant.setText("暂停活动");
		}else{
			iwant.setText("我也想去");
		}
		// The phone number replaces the button text only for a login with a non-empty password;
		// otherwise the button keeps its layout text and a click shows the login dialog.
		if(info!=null&&!"".equals(info.getPsw())){
			btn_login.setText(action.getPhone());
			btn_login.setOnClickListener(this);
					
		 }
		// The content container becomes visible only once details have arrived.
		ll_content.setVisibility(View.VISIBLE);
		// A stopped activity shows the info text instead of its details.
		if(action.isIsStop()){
			tv_info.setVisibility(View.VISIBLE);
			ll_action_content.setVisibility(View.GONE);
			iwant.setVisibility(View.GONE);
		}else{
			tv_info.setVisibility(View.GONE);
			ll_action_content.setVisibility(View.VISIBLE);
			iwant.setVisibility(View.VISIBLE);
		}
		// This block runs last and decides the final visibility of iwant and btn_comment; a
		// stopped activity and a guest get no join button.
		if(action.isShowComment()){
			btn_comment.setVisibility(View.VISIBLE);
			iwant.setVisibility(View.GONE);
		}else{
			btn_comment.setVisibility(View.GONE);
			iwant.setVisibility(action.isIsStop()||info==null ? View.GONE : View.VISIBLE);
		}
	}
		

	@Override
	public void failCallBack(String method, String error) {
		AlertUtil.showToast(this, error);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			finish();
		}else if (v.getId() == R.id.btn_login) {
			// Uses the same login test as showContent, so the dialed number is the phone written
			// into the button text there; ACTION_CALL dials directly and needs the CALL_PHONE
			// permission.
			if(info!=null&&!"".equals(info.getPsw())){
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+btn_login.getText().toString()));
				startActivity(intent);
			}else{
				// The confirm listener is empty, and only the cancel listener opens LoginActivity
				// and closes this screen.
				DialogConfirmView dialog = new DialogConfirmView(this, "", "您还未登录，请先登录", "稍候登录", "马上登录", R.color.text_color_white, R.color.text_color_black, R.color.text_color_black, true, new DialogConfirmView.OnConfirmListener(){
					@Override
					public void OnConfirm() {

					}}, new DialogConfirmView.OnCancleListenerNew() {
					
					@Override
					public void OnCancle() {
						Intent intent = new Intent(ActionDetailsActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				dialog.show();
			  }

		}else if(v.getId()==R.id.btn_comment){
			Intent intent = new Intent(this, CommentActivity.class);
			// The comment screen receives ObjectType 2 together with this activity's Id.
			intent.putExtra("ObjectType", 2);
			intent.putExtra("ObjectId", Id);
			startActivity(intent);
		}else if(v.getId()==R.id.iwant){
			// The button text chooses the request: the creator's label pauses the activity, and
			// anything else joins it.
			if("暂停活动".equals(iwant.getText().toString())){
				CallService.stopAction(this, baseHanlder, Id, info.getUserId(), true);
			}else{
				CallService.iWant(this, baseHanlder, Id, info.getUserId(), true);
			}
			
		}
		
	}

}
