/*
 * Runs a welcome walkthrough. initPages inflates three image pages from one layout, and
 * initControl hands them to a ViewPager. When the third page is selected, onPageSelected reveals
 * an enter button with a slide-in animation, and it hides the button on every other page. onClick
 * routes the register and login buttons to their screens; the enter button and the last page open
 * the main tabs. Each route finishes this activity.
 */
package com.car.pool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.car.pool.R;
import com.car.pool.adapter.ViewPagerAdapter;
import com.car.pool.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	private ViewPager viewPager;
	private List<View> pages;
	/**
	 * The three pages share the welcome_pages_contacts layout and differ only in the image set on
	 * iv_content.
	 */
	private View welcome_page_dhhx,welcome_page_dhhx1,welcome_page_yytz;
	private int pageCount = 5;
	private LinearLayout cousorLayout, btn_comein;
	private float scale;
	private ImageView[] dots;
	private int currentIndex;
	private int curPager = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_welcome);
		super.onCreate(savedInstanceState);
		
	}
	

	@Override
	public void initControl() {
		viewPager = (ViewPager)findViewById(R.id.vPager);
		
		initPages();
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		Button btn_rigist=(Button)findViewById(R.id.btn_rigist);
		Button btn_login=(Button)findViewById(R.id.btn_login);
		btn_rigist.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		
	}
	private void initPages() {
		pages = new ArrayList<View>();
        LayoutInflater mLi = LayoutInflater.from(this);

        //绘制第一个页面
        welcome_page_dhhx = mLi.inflate(R.layout.welcome_pages_contacts, null);
        ((ImageView)welcome_page_dhhx.findViewById(R.id.iv_content)).setImageResource(R.drawable.yindaoye2);

        //绘制第二个页面
        welcome_page_dhhx1 = mLi.inflate(R.layout.welcome_pages_contacts, null);
        ((ImageView)welcome_page_dhhx1.findViewById(R.id.iv_content)).setImageResource(R.drawable.yindaoye4);
        
        //绘制第三个页面
        welcome_page_yytz = mLi.inflate(R.layout.welcome_pages_contacts, null);
        ((ImageView)welcome_page_yytz.findViewById(R.id.iv_content)).setImageResource(R.drawable.yindaoye3);
        
        // The enter button belongs to the activity layout rather than to a page, so it overlays
        // the pager and stays hidden until page index 2.
        btn_comein = (LinearLayout) findViewById(R.id.btn_comein);
        btn_comein.setVisibility(View.GONE);
        btn_comein.setOnClickListener(this);
        
        //添加View到pages集合中
        pages.add(welcome_page_dhhx);
        pages.add(welcome_page_dhhx1);
        pages.add(welcome_page_yytz);

        // Tapping the last page itself falls into onClick's final branch and opens
        // TabMainActivity, the same as the enter button.
        welcome_page_yytz.setOnClickListener(this);
		
	}
	private void initDots() {
		// dip 단위를 화면 픽셀 밀도 단위로 바뀜. px호환
		this.scale = getResources().getDisplayMetrics().density;
		int width = (int)(8 * this.scale + 0.5f);
		cousorLayout = (LinearLayout) findViewById(R.id.cousorLayout);
		for(int i=0; i<pageCount; i++){
			ImageView dot = new ImageView(getBaseContext());
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, width);
			layoutParam.setMargins(8, 0, 8, 0);
			dot.setLayoutParams(layoutParam);
			dot.setImageResource(R.drawable.welcome_page_dot);
			cousorLayout.addView(dot);
		}//for
		dots = new ImageView[pageCount];
		for(int i=0; i<pageCount; i++){
			dots[i] = (ImageView)cousorLayout.getChildAt(i);
			dots[i].setEnabled(false);
		}//for
		currentIndex = 0;
		dots[currentIndex].setEnabled(true);
	}
	



	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}

	@Override
	public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pageIndex) {
		//마지막 화면 이미지 에니메이션
		btn_comein.clearAnimation();
		// Index 2 is the last of the three pages added in initPages.
		if(pageIndex == 2){
			btn_comein.setVisibility(View.VISIBLE);
			TranslateAnimation myAnimation_Translate = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 6.0f);
			myAnimation_Translate.setDuration(150);
			myAnimation_Translate.setFillAfter(true);

			// Applied animation: the button starts two of its own heights below its place and
			// slides up to rest over 150 ms, after a 150 ms start offset; fillAfter keeps it at
			// the end position.
			TranslateAnimation myAnimation_Translate2 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 2.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			myAnimation_Translate2.setDuration(150);
			myAnimation_Translate2.setFillAfter(true);
			myAnimation_Translate2.setStartOffset(150);

			btn_comein.setAnimation(myAnimation_Translate2);
		}else{
			btn_comein.setVisibility(View.GONE);
		}
		curPager = pageIndex;
	}

	private void setCurDot(int positon){
		if(positon < 0 || positon > pageCount - 1 || currentIndex == positon){
			return;
		}
		dots[positon].setEnabled(true);
		dots[currentIndex].setEnabled(false);
		currentIndex = positon;
	}


	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_rigist){
			Intent intent =new Intent(this, RegistActivity.class);
			startActivity(intent);
			finish();
		}else if(v.getId()==R.id.btn_login){
			Intent intent =new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			Intent intent =new Intent(this, TabMainActivity.class);
			startActivity(intent);
			finish();
		}
	}	


	 
}
