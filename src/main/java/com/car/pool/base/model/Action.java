/*
 * Gson model of an activity. Gson matches JSON keys to these capitalised field names exactly as
 * written, so renaming a field stops that key from being read. There are only getters, and the
 * values are filled in by Gson.
 */
package com.car.pool.base.model;

import java.util.List;

/**
 * 活动
 */
public class Action {
	private String Id;
	private String Member; // 发起人
	private String Name;
	private String Picture;
	private String Address;
	private String DateTime;
	private String Content;
	/**
	 * ActionAdapter shows this number followed by its "want to go" text.
	 */
	private int GoWithCount; // 想同去的人数
	private String Phone;
	private boolean IsStop; // 已暂停
	private boolean ShowComment; // 当前用户已参加
	private List<Comment> Comment;

	public String getId() {
		return Id;
	}

	public String getMember() {
		return Member;
	}

	public String getName() {
		return Name;
	}

	public String getPicture() {
		return Picture;
	}

	public String getAddress() {
		return Address;
	}

	public String getDateTime() {
		return DateTime;
	}

	public String getContent() {
		return Content;
	}

	public int getGoWithCount() {
		return GoWithCount;
	}

	public String getPhone() {
		return Phone;
	}

	public boolean isIsStop() {
		return IsStop;
	}

	public boolean isShowComment() {
		return ShowComment;
	}

	public List<Comment> getComment() {
		return Comment;
	}
}
