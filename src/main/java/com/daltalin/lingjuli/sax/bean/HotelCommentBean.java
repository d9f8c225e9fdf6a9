/*
 * Holds one comment on a hotel: three sub-scores, an overall score, the commenter's name, a
 * request time and the comment text. All are unvalidated Strings with plain accessors, and each is
 * null until set. None is derived from another, so the overall rating is not computed from the
 * three sub-scores here.
 */
package com.daltalin.lingjuli.sax.bean;

public class HotelCommentBean {
	private String comment_consume;
	private String comment_taste;
	private String comment_setting;
	private String comment_service;
	private String user_name;
	/**
	 * The time is kept as raw text with no enforced format. Any ordering by time must parse it
	 * first, because a string comparison only matches chronological order when every value shares
	 * one fixed layout.
	 */
	private String comment_reqtime;
	private String comment_rat;
	private String comment_content;

	public String getComment_consume() {
		return comment_consume;
	}

	public void setComment_consume(String comment_consume) {
		this.comment_consume = comment_consume;
	}

	public String getComment_taste() {
		return comment_taste;
	}

	public void setComment_taste(String comment_taste) {
		this.comment_taste = comment_taste;
	}

	public String getComment_setting() {
		return comment_setting;
	}

	public void setComment_setting(String comment_setting) {
		this.comment_setting = comment_setting;
	}

	public String getComment_service() {
		return comment_service;
	}

	public void setComment_service(String comment_service) {
		this.comment_service = comment_service;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getComment_reqtime() {
		return comment_reqtime;
	}

	public void setComment_reqtime(String comment_reqtime) {
		this.comment_reqtime = comment_reqtime;
	}

	public String getComment_rat() {
		return comment_rat;
	}

	public void setComment_rat(String comment_rat) {
		this.comment_rat = comment_rat;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

}
