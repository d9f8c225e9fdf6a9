/*
 * Plain data holder for the records XmlFactory.getCommentsToUserInfo returns from
 * GetCommentsToUserHandler.getBeans(). It has fifteen private String fields, each paired with a
 * getter and a setter that only read or assign it.
 */
package com.daltalin.lingjuli.sax.bean;

/**
 * No constructor is declared, so every field starts null and stays so unless its setter is called;
 * setters accept any text, null included.
 */
public class GetCommentsToUserBean {
	private String weibo_userid;
	private String weibo_id;
	private String wc_id;
	private String wc_u_id;
	private String wc_u_name;
	private String wc_u_headimg;
	private String wc_u_isverified;
	private String wc_u_location;
	private String wc_u_description;
	/**
	 * Counts are stored as text, so callers needing numbers must parse them and handle null or
	 * empty values, which Integer.parseInt rejects.
	 */
	private String wc_u_friendscount;
	private String wc_u_statuscount;
	private String wc_u_followerscount;
	private String wc_u_favouritecount;
	private String wc_content;
	/**
	 * This is a String with no parsing or format check here. Sorting comments by it therefore
	 * compares text, which matches time order only if the text format makes lexicographic order
	 * agree with time order.
	 */
	private String wc_createtime;

	public String getWeibo_userid() {
		return weibo_userid;
	}

	public void setWeibo_userid(String weibo_userid) {
		this.weibo_userid = weibo_userid;
	}

	public String getWeibo_id() {
		return weibo_id;
	}

	public void setWeibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}

	public String getWc_id() {
		return wc_id;
	}

	public void setWc_id(String wc_id) {
		this.wc_id = wc_id;
	}

	/**
	 * The accessors are not in field order: wc_content and wc_createtime come right after wc_id,
	 * ahead of the wc_u_ user fields.
	 */
	public String getWc_content() {
		return wc_content;
	}

	public void setWc_content(String wc_content) {
		this.wc_content = wc_content;
	}

	public String getWc_createtime() {
		return wc_createtime;
	}

	public void setWc_createtime(String wc_createtime) {
		this.wc_createtime = wc_createtime;
	}

	public String getWc_u_id() {
		return wc_u_id;
	}

	public void setWc_u_id(String wc_u_id) {
		this.wc_u_id = wc_u_id;
	}

	public String getWc_u_name() {
		return wc_u_name;
	}

	public void setWc_u_name(String wc_u_name) {
		this.wc_u_name = wc_u_name;
	}

	public String getWc_u_headimg() {
		return wc_u_headimg;
	}

	public void setWc_u_headimg(String wc_u_headimg) {
		this.wc_u_headimg = wc_u_headimg;
	}

	public String getWc_u_isverified() {
		return wc_u_isverified;
	}

	public void setWc_u_isverified(String wc_u_isverified) {
		this.wc_u_isverified = wc_u_isverified;
	}

	public String getWc_u_location() {
		return wc_u_location;
	}

	public void setWc_u_location(String wc_u_location) {
		this.wc_u_location = wc_u_location;
	}

	public String getWc_u_description() {
		return wc_u_description;
	}

	public void setWc_u_description(String wc_u_description) {
		this.wc_u_description = wc_u_description;
	}

	public String getWc_u_friendscount() {
		return wc_u_friendscount;
	}

	public void setWc_u_friendscount(String wc_u_friendscount) {
		this.wc_u_friendscount = wc_u_friendscount;
	}

	public String getWc_u_statuscount() {
		return wc_u_statuscount;
	}

	public void setWc_u_statuscount(String wc_u_statuscount) {
		this.wc_u_statuscount = wc_u_statuscount;
	}

	public String getWc_u_followerscount() {
		return wc_u_followerscount;
	}

	public void setWc_u_followerscount(String wc_u_followerscount) {
		this.wc_u_followerscount = wc_u_followerscount;
	}

	public String getWc_u_favouritecount() {
		return wc_u_favouritecount;
	}

	public void setWc_u_favouritecount(String wc_u_favouritecount) {
		this.wc_u_favouritecount = wc_u_favouritecount;
	}

}
