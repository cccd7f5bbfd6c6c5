/*
 * A plain View with a callback interface that reports a touched letter as a String; it adds no
 * drawing or touch handling of its own.
 */
package com.car.pool.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 城市列表旁的字母索引
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
