/*
 * Download states, each tied to an int code from 2 (downloading) down to -2 (free), read with
 * intValue.
 */
package com.car.pool.base.utils;

public enum DownLoadState {
	/**
	 * 下载中
	 */
	downLoading(2),
	/**
	 * 下载暂停
	 */
	pause(1),
	/**
	 * 下载完成
	 */
	successed(0),
	/**
	 * 下载失败
	 */
	failed(-1),
	
	free(-2);

	int value = 0;

	DownLoadState(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}
}
