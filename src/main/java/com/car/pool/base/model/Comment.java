/*
 * Plain data holder for one person who liked or commented: an id, display name, avatar URL,
 * comment text and time, all kept as strings with one getter and setter each and no checks.
 */
package com.car.pool.base.model;

/**
 * 点赞及评论人
 */
public class Comment {
	/**
	 * Every field starts null and stays so until its setter runs.
	 */
	private String Commentor;
	private String CommentorName;
	private String CommentorHeadUrl;
	private String CommentContent;
	private String DateTime;

	public String getCommentor() {
		return Commentor;
	}

	public void setCommentor(String commentor) {
		Commentor = commentor;
	}

	public String getCommentorName() {
		return CommentorName;
	}

	public void setCommentorName(String commentorName) {
		CommentorName = commentorName;
	}

	public String getCommentorHeadUrl() {
		return CommentorHeadUrl;
	}

	public void setCommentorHeadUrl(String commentorHeadUrl) {
		CommentorHeadUrl = commentorHeadUrl;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}

	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

}
