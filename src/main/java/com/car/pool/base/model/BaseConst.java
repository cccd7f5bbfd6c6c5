package com.car.pool.base.model;

/**
 * 常量类 Base的一些常量(包括广播相关)
 */
public class BaseConst {

	/**
	 * 请求成功标记Int值
	 */
	public static final int SUCCESS_CALLBACK=Integer.MAX_VALUE;
	
	/**
	 * 请求失败标记Int值
	 */
	public static final int ERROR_CALLBACK=Integer.MIN_VALUE;
	
	/**
	 * 项目文件夹名
	 */
	public static final String BASEFOLDER = "qytx";
	
	/**
	 * 极光推送发送广播action
	 */
	public static final String JPUSH_SENDBROAD_ACTION="com.qytx.base.jpushsend";
	
}
