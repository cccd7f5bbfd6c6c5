/*
 * Callback base whose three event methods do nothing unless overridden.
 */
package com.car.pool.swipelistview;

/**
 * 滑动列表的事件, 子类按需覆盖
 */
public class BaseSwipeListViewListener {

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}
}
