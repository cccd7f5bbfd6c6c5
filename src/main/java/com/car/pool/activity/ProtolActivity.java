/*
 * Shows the user agreement from a bundled HTML asset in a WebView. Cancel, agree and back all just
 * close the screen, so agreeing here records nothing.
 */
package com.car.pool.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;

/**
 * 用户协议
 */
public class ProtolActivity extends BaseActivity implements View.OnClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_protocol);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initControl() {
		WebView wv = (WebView) findViewById(R.id.wv_view);
		// GBK is the fallback encoding for the asset when the page itself declares no charset.
		wv.getSettings().setDefaultTextEncodingName("GBK");
		wv.loadUrl("file:///android_asset/protocol.html");
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		TextView tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_agree.setOnClickListener(this);
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Every registered view finishes the screen, whichever one was tapped.
		finish();
	}

}
