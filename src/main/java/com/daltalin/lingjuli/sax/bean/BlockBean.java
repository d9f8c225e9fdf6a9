/*
 * Plain data holder for the records that BlockHandler.getBeans() returns through
 * XmlFactory.getBlockInfo. It has twelve private String fields, each with a getter and a setter
 * that only read or assign it.
 */
package com.daltalin.lingjuli.sax.bean;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until its
 * setter runs; setters accept null or any text without checks.
 */
public class BlockBean {

	private String weibo_userid;
	private String weibo_typeid;
	private String b_userid;
	private String b_username;
	private String b_heanimg;
	/**
	 * This is a String rather than a boolean, so its possible values are whatever the setter was
	 * given.
	 */
	private String b_isverified;
	private String b_location;
	private String b_description;
	/**
	 * The four count fields are text, not numbers. A caller doing arithmetic must parse them, and
	 * Integer.parseInt throws on null or non-numeric values such as an empty string.
	 */
	private String b_friendscount;
	private String b_statusedcount;
	private String b_followerscount;
	private String b_favouritescount;

	public String getWeibo_userid() {
		return weibo_userid;
	}

	public void setWeibo_userid(String weibo_userid) {
		this.weibo_userid = weibo_userid;
	}

	public String getWeibo_typeid() {
		return weibo_typeid;
	}

	public void setWeibo_typeid(String weibo_typeid) {
		this.weibo_typeid = weibo_typeid;
	}

	public String getB_userid() {
		return b_userid;
	}

	public void setB_userid(String b_userid) {
		this.b_userid = b_userid;
	}

	public String getB_username() {
		return b_username;
	}

	public void setB_username(String b_username) {
		this.b_username = b_username;
	}

	public String getB_heanimg() {
		return b_heanimg;
	}

	public void setB_heanimg(String b_heanimg) {
		this.b_heanimg = b_heanimg;
	}

	public String getB_isverified() {
		return b_isverified;
	}

	public void setB_isverified(String b_isverified) {
		this.b_isverified = b_isverified;
	}

	public String getB_location() {
		return b_location;
	}

	public void setB_location(String b_location) {
		this.b_location = b_location;
	}

	public String getB_description() {
		return b_description;
	}

	public void setB_description(String b_description) {
		this.b_description = b_description;
	}

	public String getB_friendscount() {
		return b_friendscount;
	}

	public void setB_friendscount(String b_friendscount) {
		this.b_friendscount = b_friendscount;
	}

	public String getB_statusedcount() {
		return b_statusedcount;
	}

	public void setB_statusedcount(String b_statusedcount) {
		this.b_statusedcount = b_statusedcount;
	}

	public String getB_followerscount() {
		return b_followerscount;
	}

	public void setB_followerscount(String b_followerscount) {
		this.b_followerscount = b_followerscount;
	}

	public String getB_favouritescount() {
		return b_favouritescount;
	}

	public void setB_favouritescount(String b_favouritescount) {
		this.b_favouritescount = b_favouritescount;
	}

}
