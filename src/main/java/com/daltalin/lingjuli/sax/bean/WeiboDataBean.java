/*
 * Holds one linked social account record. It covers a location, a local id and user id, the remote
 * account id, follow and fan counts, a profile and screen name, a head image URL, a sync status, a
 * category id and name, a description and a verified flag. All are Strings with plain accessors
 * that start as null. With no parsing or checks, counts and flag values must be interpreted by the
 * caller.
 */
package com.daltalin.lingjuli.sax.bean;

public class WeiboDataBean {
	private String user_location;// 地址
	/**
	 * The id, user_id and weibo_userid are three separate keys, and setting one never updates
	 * another.
	 */
	private String id;
	/**
	 * Status fields such as this and user_synstatus hold text, not booleans. Tests must be string
	 * comparisons that handle null.
	 */
	private String delstatus;
	private String user_id;
	private String weibo_userid;
	private String weibo_follow;
	private String weibo_fans;

	private String weibo_profile;
	private String weibo_screenname;
	private String user_headimgurl;

	private String user_synstatus;

	/**
	 * The class id and class name are stored separately, so nothing keeps the name matching the
	 * id.
	 */
	private String weibo_classid;

	private String weibo_classname;

	private String user_description;
	/**
	 * The verified flag is text and null until set, so any check on it should be a null-safe
	 * string comparison.
	 */
	private String user_isverified;

	public String getUser_location() {
		return user_location;
	}

	public void setUser_location(String user_location) {
		this.user_location = user_location;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDelstatus() {
		return delstatus;
	}

	public void setDelstatus(String delstatus) {
		this.delstatus = delstatus;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getWeibo_userid() {
		return weibo_userid;
	}

	public void setWeibo_userid(String weibo_userid) {
		this.weibo_userid = weibo_userid;
	}

	public String getWeibo_follow() {
		return weibo_follow;
	}

	public void setWeibo_follow(String weibo_follow) {
		this.weibo_follow = weibo_follow;
	}

	public String getWeibo_fans() {
		return weibo_fans;
	}

	public void setWeibo_fans(String weibo_fans) {
		this.weibo_fans = weibo_fans;
	}

	public String getWeibo_profile() {
		return weibo_profile;
	}

	public void setWeibo_profile(String weibo_profile) {
		this.weibo_profile = weibo_profile;
	}

	public String getWeibo_screenname() {
		return weibo_screenname;
	}

	public void setWeibo_screenname(String weibo_screenname) {
		this.weibo_screenname = weibo_screenname;
	}

	public String getUser_headimgurl() {
		return user_headimgurl;
	}

	public void setUser_headimgurl(String user_headimgurl) {
		this.user_headimgurl = user_headimgurl;
	}

	public String getUser_synstatus() {
		return user_synstatus;
	}

	public void setUser_synstatus(String user_synstatus) {
		this.user_synstatus = user_synstatus;
	}

	public String getWeibo_classid() {
		return weibo_classid;
	}

	public void setWeibo_classid(String weibo_classid) {
		this.weibo_classid = weibo_classid;
	}

	public String getWeibo_classname() {
		return weibo_classname;
	}

	public void setWeibo_classname(String weibo_classname) {
		this.weibo_classname = weibo_classname;
	}

	public String getUser_description() {
		return user_description;
	}

	public void setUser_description(String user_description) {
		this.user_description = user_description;
	}

	public String getUser_isverified() {
		return user_isverified;
	}

	public void setUser_isverified(String user_isverified) {
		this.user_isverified = user_isverified;
	}

}
