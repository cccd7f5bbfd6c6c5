package com.car.pool.base.model;

/**
 * 账户信息 id 账号 密码 是否启用
 */
public class UserAccount {
	/**
	 * Id is a string, not a number, so callers compare it with equals rather than ==.
	 */
	private String Id;
	private String Account;
	/**
	 * The password is held exactly as passed to the setter; this class does no hashing or masking.
	 */
	private String Password;
	/**
	 * IsEnabled is an int rather than a boolean, and this class places no limit on which values it
	 * accepts.
	 */
	private int IsEnabled;
	private String NickName;
	private String Realname;
	private String HeadUrl; // 头像
	private String City; // 城市
	private String CurrentPosition; // 所在单位
	private String Driverlicense; // 驾驶证信息
	/**
	 * Both counters start at 0 and change only through their setters; nothing here keeps them
	 * non-negative.
	 */
	private int CarpoolCount;
	private int ActivityCount;
	
	/**
	 * Kept as text like the other dates; nothing in this class converts it to a time value.
	 */
	private String DateTime; // 账户创建时间

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public int getIsEnabled() {
		return IsEnabled;
	}

	public void setIsEnabled(int isEnabled) {
		IsEnabled = isEnabled;
	}

	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return NickName;
	}

	/**
	 * @param nickName the nickName to set
	 */
	public void setNickName(String nickName) {
		NickName = nickName;
	}

	/**
	 * @return the headUrl
	 */
	public String getHeadUrl() {
		return HeadUrl;
	}

	/**
	 * @param headUrl the headUrl to set
	 */
	public void setHeadUrl(String headUrl) {
		HeadUrl = headUrl;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return City;
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		City = city;
	}

	/**
	 * @return the currentPosition
	 */
	public String getCurrentPosition() {
		return CurrentPosition;
	}

	/**
	 * @param currentPosition the currentPosition to set
	 */
	public void setCurrentPosition(String currentPosition) {
		CurrentPosition = currentPosition;
	}

	/**
	 * @return the driverlicense
	 */
	public String getDriverlicense() {
		return Driverlicense;
	}

	/**
	 * @param driverlicense the driverlicense to set
	 */
	public void setDriverlicense(String driverlicense) {
		Driverlicense = driverlicense;
	}

	public int getCarpoolCount() {
		return CarpoolCount;
	}

	public void setCarpoolCount(int carpoolCount) {
		CarpoolCount = carpoolCount;
	}

	public int getActivityCount() {
		return ActivityCount;
	}

	public void setActivityCount(int activityCount) {
		ActivityCount = activityCount;
	}

	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	/**
	 * @return the realname
	 */
	public String getRealname() {
		return Realname;
	}

	/**
	 * @param realname
	 *            the realname to set
	 */
	public void setRealname(String realname) {
		Realname = realname;
	}

}
