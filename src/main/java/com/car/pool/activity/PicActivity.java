/*
 * Shows the image at the URL passed in the "url" extra, loaded through afinal's FinalBitmap, and
 * closes when the content area is tapped.
 */
package com.car.pool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;

import net.tsz.afinal.FinalBitmap;

/**
 * 查看图片
 */
public class PicActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_pic);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initControl() {
		String url = getIntent().getStringExtra("url");
		ImageView iv_pic = (ImageView) findViewById(R.id.iv_pic);
		// A FinalBitmap instance is created for this screen and loads the URL into the ImageView.
		FinalBitmap fb = FinalBitmap.create(this);
		fb.display(iv_pic, url);
		LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_content.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
