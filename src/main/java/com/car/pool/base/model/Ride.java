/*
 * Holds one ride request: the requester's name and avatar URL, start and end points, request time,
 * description and contact phone. Every field, id and time included, is a String with a getter and
 * no setter.
 */
package com.car.pool.base.model;

/**
 * 搭车请求
 */
public class Ride {
	private String Id;
	private String MemberName;
	private String MemberHeadUrl;
	private String StartPoint;
	private String EndPoint;
	/**
	 * Kept as plain text; no date format is checked or parsed here.
	 */
	private String RequestTime;
	private String Description;
	private String LinkPhone;

	public String getId() {
		return Id;
	}

	public String getMemberName() {
		return MemberName;
	}

	public String getMemberHeadUrl() {
		return MemberHeadUrl;
	}

	public String getStartPoint() {
		return StartPoint;
	}

	public String getEndPoint() {
		return EndPoint;
	}

	public String getRequestTime() {
		return RequestTime;
	}

	public String getDescription() {
		return Description;
	}

	public String getLinkPhone() {
		return LinkPhone;
	}
}
