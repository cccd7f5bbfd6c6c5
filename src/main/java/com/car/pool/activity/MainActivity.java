/*
 * Placeholder activity that sets no layout and has an empty initControl, so it shows nothing of
 * its own.
 */
package com.car.pool.activity;

import android.os.Bundle;

import com.car.pool.base.BaseActivity;

/**
 * 主页
 * @ClassName: MainActivity
 */
public class MainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		
	}
	
}
