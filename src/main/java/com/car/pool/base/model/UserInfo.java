/*
 * Carries the saved login of one user, which AppTest.login serializes with Gson and stores through
 * PreferencesUtil.setMobileLoginInfo. Several fields have setters but no getters, so their values
 * are read back only through that JSON, which Gson builds from the fields themselves.
 */
package com.car.pool.base.model;

/**
 * 保存的登录信息: 用户id 用户名(手机号) 密码 头像 驾驶证 昵称 城市 职业
 */
public class UserInfo {
	private String userId;
	private String userName;
	private String psw;
	private String headPic;
	private String license;
	private String nikeName;
	/**
	 * A String here, while City keeps its id as an int.
	 */
	private String cityId;
	private String cityName;
	private String job;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getNikeName() {
		return nikeName;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setJob(String job) {
		this.job = job;
	}
}
