/*
 * Gson model of a carpool entry with its owner, car, route, schedule and comments. Fields keep the
 * capitalised names that Gson matches to JSON keys.
 */
package com.car.pool.base.model;

import java.util.List;

/**
 * 拼车信息; Type 0 为拼车, 1 为路线记录中的搭车
 */
public class CarPool {
	private String Id;
	/**
	 * Because Type is a primitive int, a missing key leaves it at 0.
	 */
	private int Type;
	private String Member;
	private String MemberPic;
	private String Name; // 车主昵称
	private String Phone;
	private String CarName;
	private String Picture; // 车辆图片
	private List<String> CarPicture;
	private String Description; // 车辆描述
	private String StartPoint;
	private String EndPoint;
	private String Distance;
	private String Date;
	private String Time;
	/**
	 * Seat count and price are kept as the strings received, so any arithmetic on them needs
	 * parsing first.
	 */
	private String SeatNumber;
	private String SinglePrice;
	private String LineDescription;
	private List<Comment> Comment;

	public String getId() {
		return Id;
	}

	public int getType() {
		return Type;
	}

	public String getMember() {
		return Member;
	}

	public String getMemberPic() {
		return MemberPic;
	}

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return Phone;
	}

	public String getCarName() {
		return CarName;
	}

	public String getPicture() {
		return Picture;
	}

	public List<String> getCarPicture() {
		return CarPicture;
	}

	public String getDescription() {
		return Description;
	}

	public String getStartPoint() {
		return StartPoint;
	}

	public String getEndPoint() {
		return EndPoint;
	}

	public String getDistance() {
		return Distance;
	}

	public String getDate() {
		return Date;
	}

	public String getTime() {
		return Time;
	}

	public String getSeatNumber() {
		return SeatNumber;
	}

	public String getSinglePrice() {
		return SinglePrice;
	}

	public String getLineDescription() {
		return LineDescription;
	}

	public List<Comment> getComment() {
		return Comment;
	}
}
