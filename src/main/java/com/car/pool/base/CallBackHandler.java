/*
 * Turns request messages into callbacks. SUCCESS_CALLBACK messages carry method, status and data
 * in their Bundle, and ERROR_CALLBACK messages carry method and error. Messages with any other
 * what value are dropped.
 */
package com.car.pool.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.car.pool.base.model.BaseConst;

/**
 * 把 HttpRequest 的回复消息交给界面的 successCallBack / failCallBack
 */
class CallBackHandler extends Handler {

	interface CallBack {
		void successCallBack(String method, int status, String data);

		void failCallBack(String method, String error);
	}

	private final CallBack callBack;

	CallBackHandler(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		if (msg.what == BaseConst.SUCCESS_CALLBACK) {
			// Bundle.getInt returns 0 when status is absent, which the screens do not treat as
			// success.
			callBack.successCallBack(b.getString("method"), b.getInt("status"), b.getString("data"));
		} else if (msg.what == BaseConst.ERROR_CALLBACK) {
			callBack.failCallBack(b.getString("method"), b.getString("error"));
		}
	}
}
