package com.car.pool.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Alert弹出工具类
 */
public class AlertUtil {

	/** 
	 * 标准警告框显示
	 * @param c 上下文
	 * @param title 标题
	 * @param msg	内容
	 * @param neutralBtnText 按钮名
	 * @param neutralBtnListen 按钮监听器 可空
	 */
	public static void showDialog(Context c, String title, String msg,String neutralBtnText,DialogInterface.OnClickListener neutralBtnListen) {
		// show() builds and displays the dialog at once, so c must be able to host a window, such
		// as an Activity. A null listener leaves the button only closing the dialog.
		new AlertDialog.Builder(c).setTitle(title).setMessage(msg) 
			.setNeutralButton(neutralBtnText, neutralBtnListen) 
			.show(); 
	}
	
	/**
	 * Same as above plus a negative button; either button closes the dialog after its listener
	 * runs.
	 */
	public static void showDialog(Context c, String title, String msg,String neutralBtnText,DialogInterface.OnClickListener neutralBtnListen,String egativeBtnText,DialogInterface.OnClickListener egativeBtnListen) {
		new AlertDialog.Builder(c).setTitle(title).setMessage(msg) 
			.setNeutralButton(neutralBtnText, neutralBtnListen)
			.setNegativeButton(egativeBtnText, egativeBtnListen)
			.show(); 
	}
	
	/**
	 * Toast显示
	 * @param c
	 * @param msg
	 */
	public static void showToast(Context c,String msg){
    	Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }
}
