/*
 * Extends ListView with a header text bar for pull-to-refresh and a footer text bar that loads
 * more on click, both reported to an IXListViewListener. onTouchEvent tracks the finger from
 * ACTION_DOWN and shows the header while the list is at its top and pulled down; on release past
 * the threshold it sets refreshing and calls onRefresh. A footer click sets loading and calls
 * onLoadMore. Each flag blocks repeats until the owner calls stopRefresh or stopLoadMore.
 */
package com.car.pool.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击底部加载更多的列表; 头部和底部不参与 onItemClick
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 下拉超过这个距离(dp)松开即刷新 */
	private static final int PULL_REFRESH_DP = 60;

	private IXListViewListener listener;
	private final TextView headerText;
	private final TextView footerText;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 means no gesture in progress; it is set on down and cleared on up or cancel, so a move
	 * without a down cannot show the header.
	 */
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerText = addBar(context, true);
		footerText = addBar(context, false);
		footerText.setText("查看更多");
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing while a load is pending or when no listener is set.
				if (!loading && listener != null) {
					loading = true;
					footerText.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
	}

	/** 头部或底部: 一个在不显示时不占高度的文字条 */
	private TextView addBar(Context context, boolean header) {
		LinearLayout bar = new LinearLayout(context);
		TextView text = new TextView(context);
		// 12 dp in pixels; at density 2 this gives 24 px above and below the text.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		text.setPadding(0, padding, 0, padding);
		text.setGravity(Gravity.CENTER);
		text.setVisibility(View.GONE);
		bar.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (header) {
			addHeaderView(bar, null, false);
		} else {
			addFooterView(bar, null, false);
		}
		return text;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** 显示或隐藏底部的"查看更多" */
	public void setPullLoadEnable(boolean enable) {
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward pull while position 0, the header, is visible counts; the label
			// switches as the finger crosses the threshold.
			if (!refreshing && downY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() > downY) {
				headerText.setVisibility(View.VISIBLE);
				headerText.setText(pulledEnough(ev) ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release it refreshes only if the finger was pulled far enough at the top and a
			// listener exists; otherwise it hides the header, unless a refresh is already running.
			if (!refreshing && downY >= 0 && getFirstVisiblePosition() == 0 && pulledEnough(ev) && listener != null) {
				refreshing = true;
				headerText.setVisibility(View.VISIBLE);
				headerText.setText("正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				headerText.setVisibility(View.GONE);
			}
			downY = -1;
			break;
		}
		// Every event is still passed on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private boolean pulledEnough(MotionEvent ev) {
		// Example: at density 3 the threshold is 180 px of raw downward travel since ACTION_DOWN.
		return ev.getRawY() - downY >= PULL_REFRESH_DP * getResources().getDisplayMetrics().density;
	}
}
