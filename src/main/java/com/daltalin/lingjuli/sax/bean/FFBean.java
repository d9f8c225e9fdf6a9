/*
 * Plain data holder for the records returned in lists by XmlFactory.getFFInfo through
 * FFHandler.getBeans(). It has fifteen String fields, each with a getter and a setter that only
 * read or assign it, and no validation anywhere.
 */
package com.daltalin.lingjuli.sax.bean;

/**
 * With no declared constructor, a new instance has all fields null, so readers must allow for
 * fields the reply never set.
 */
public class FFBean {
	private String weibo_userid;
	/**
	 * The accessors for this field are get_id and set_id, keeping the leading underscore, so
	 * JavaBeans introspection names the property _id rather than id.
	 */
	private String _id;
	private String weibo_id;
	private String wf_u_id;
	private String wf_u_name;
	private String wf_u_headimg;
	private String wf_u_isverified;
	private String wf_u_location;
	private String wf_u_description;
	/**
	 * The wf_u_ count fields hold text, so numeric use needs parsing, which fails on null or
	 * non-digit values.
	 */
	private String wf_u_friendscount;
	private String wf_u_statuscount;
	private String wf_u_followerscount;
	private String wf_u_favouritecount;
	private String wf_u_status;
	/**
	 * This is a String, not a boolean, so any check must compare it with equals against whatever
	 * text the reply carried; this class never restricts the value.
	 */
	private String wf_u_isfriend;

	public String getWeibo_userid() {
		return weibo_userid;
	}

	public void setWeibo_userid(String weibo_userid) {
		this.weibo_userid = weibo_userid;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getWeibo_id() {
		return weibo_id;
	}

	public void setWeibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}

	public String getWf_u_id() {
		return wf_u_id;
	}

	public void setWf_u_id(String wf_u_id) {
		this.wf_u_id = wf_u_id;
	}

	public String getWf_u_name() {
		return wf_u_name;
	}

	public void setWf_u_name(String wf_u_name) {
		this.wf_u_name = wf_u_name;
	}

	public String getWf_u_headimg() {
		return wf_u_headimg;
	}

	public void setWf_u_headimg(String wf_u_headimg) {
		this.wf_u_headimg = wf_u_headimg;
	}

	public String getWf_u_isverified() {
		return wf_u_isverified;
	}

	public void setWf_u_isverified(String wf_u_isverified) {
		this.wf_u_isverified = wf_u_isverified;
	}

	public String getWf_u_location() {
		return wf_u_location;
	}

	public void setWf_u_location(String wf_u_location) {
		this.wf_u_location = wf_u_location;
	}

	public String getWf_u_description() {
		return wf_u_description;
	}

	public void setWf_u_description(String wf_u_description) {
		this.wf_u_description = wf_u_description;
	}

	public String getWf_u_friendscount() {
		return wf_u_friendscount;
	}

	public void setWf_u_friendscount(String wf_u_friendscount) {
		this.wf_u_friendscount = wf_u_friendscount;
	}

	public String getWf_u_statuscount() {
		return wf_u_statuscount;
	}

	public void setWf_u_statuscount(String wf_u_statuscount) {
		this.wf_u_statuscount = wf_u_statuscount;
	}

	public String getWf_u_followerscount() {
		return wf_u_followerscount;
	}

	public void setWf_u_followerscount(String wf_u_followerscount) {
		this.wf_u_followerscount = wf_u_followerscount;
	}

	public String getWf_u_favouritecount() {
		return wf_u_favouritecount;
	}

	public void setWf_u_favouritecount(String wf_u_favouritecount) {
		this.wf_u_favouritecount = wf_u_favouritecount;
	}

	public String getWf_u_status() {
		return wf_u_status;
	}

	public void setWf_u_status(String wf_u_status) {
		this.wf_u_status = wf_u_status;
	}

	public String getWf_u_isfriend() {
		return wf_u_isfriend;
	}

	public void setWf_u_isfriend(String wf_u_isfriend) {
		this.wf_u_isfriend = wf_u_isfriend;
	}

}
