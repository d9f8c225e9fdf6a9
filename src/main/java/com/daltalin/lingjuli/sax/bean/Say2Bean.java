/*
 * Mutable holder for one post: author details, text, optional location, image, video and audio
 * attachments, comment and share counts, a first-comment preview and a creation time. Every field
 * is a String with a plain getter and setter and starts as null. Nothing links the flag fields to
 * their payloads, so a caller can set say2_isimg without setting say2_img. Counts and coordinates
 * need parsing by the caller, and the class keeps no invariants between fields.
 */
package com.daltalin.lingjuli.sax.bean;

public class Say2Bean {
	private String say2_id;
	private String say2_class;
	private String say2_areaid;
	private String say2_userid;
	private String say2_username;
	private String say2_usersex;
	private String say2_userheadimg;
	private String say2_content;
	/**
	 * The flag fields (islocation, isimg, isvideo, isaudio, iscomment) hold text, not booleans.
	 * Tests against them must compare strings and treat null as its own case.
	 */
	private String say2_islocation;
	/**
	 * Latitude and longitude are stored independently of say2_islocation. Reading them when the
	 * flag is off may give null, or stale values if the bean is reused.
	 */
	private String say2_lat;
	private String say2_lon;
	private String say2_isimg;
	private String say2_img;
	private String say2_isvideo;
	private String say2_video;
	private String say2_isaudio;
	private String say2_audio;
	/**
	 * Counts are strings, so updating one means parse, add and store back: "4" becomes "5" via
	 * Integer.parseInt and String.valueOf. A null or empty count throws NumberFormatException on
	 * parse.
	 */
	private String say2_commentcount;
	private String say2_sharecount;
	private String say2_iscomment;
	/**
	 * The first-comment preview is kept only as a name-and-text pair, separate from
	 * Say2CommentBean. Nothing updates it when the comment count changes.
	 */
	private String say2_firstcommentname;
	private String say2_firstcommentcontent;
	private String say2_createtime;
	public String getSay2_id() {
		return say2_id;
	}
	public void setSay2_id(String say2_id) {
		this.say2_id = say2_id;
	}
	public String getSay2_class() {
		return say2_class;
	}
	public void setSay2_class(String say2_class) {
		this.say2_class = say2_class;
	}
	public String getSay2_areaid() {
		return say2_areaid;
	}
	public void setSay2_areaid(String say2_areaid) {
		this.say2_areaid = say2_areaid;
	}
	public String getSay2_userid() {
		return say2_userid;
	}
	public void setSay2_userid(String say2_userid) {
		this.say2_userid = say2_userid;
	}
	public String getSay2_username() {
		return say2_username;
	}
	public void setSay2_username(String say2_username) {
		this.say2_username = say2_username;
	}
	public String getSay2_usersex() {
		return say2_usersex;
	}
	public void setSay2_usersex(String say2_usersex) {
		this.say2_usersex = say2_usersex;
	}
	public String getSay2_userheadimg() {
		return say2_userheadimg;
	}
	public void setSay2_userheadimg(String say2_userheadimg) {
		this.say2_userheadimg = say2_userheadimg;
	}
	public String getSay2_content() {
		return say2_content;
	}
	public void setSay2_content(String say2_content) {
		this.say2_content = say2_content;
	}
	public String getSay2_islocation() {
		return say2_islocation;
	}
	public void setSay2_islocation(String say2_islocation) {
		this.say2_islocation = say2_islocation;
	}
	public String getSay2_lat() {
		return say2_lat;
	}
	public void setSay2_lat(String say2_lat) {
		this.say2_lat = say2_lat;
	}
	public String getSay2_lon() {
		return say2_lon;
	}
	public void setSay2_lon(String say2_lon) {
		this.say2_lon = say2_lon;
	}
	public String getSay2_isimg() {
		return say2_isimg;
	}
	public void setSay2_isimg(String say2_isimg) {
		this.say2_isimg = say2_isimg;
	}
	public String getSay2_img() {
		return say2_img;
	}
	public void setSay2_img(String say2_img) {
		this.say2_img = say2_img;
	}
	public String getSay2_isvideo() {
		return say2_isvideo;
	}
	public void setSay2_isvideo(String say2_isvideo) {
		this.say2_isvideo = say2_isvideo;
	}
	public String getSay2_video() {
		return say2_video;
	}
	public void setSay2_video(String say2_video) {
		this.say2_video = say2_video;
	}
	public String getSay2_isaudio() {
		return say2_isaudio;
	}
	public void setSay2_isaudio(String say2_isaudio) {
		this.say2_isaudio = say2_isaudio;
	}
	public String getSay2_audio() {
		return say2_audio;
	}
	public void setSay2_audio(String say2_audio) {
		this.say2_audio = say2_audio;
	}
	public String getSay2_commentcount() {
		return say2_commentcount;
	}
	public void setSay2_commentcount(String say2_commentcount) {
		this.say2_commentcount = say2_commentcount;
	}
	public String getSay2_sharecount() {
		return say2_sharecount;
	}
	public void setSay2_sharecount(String say2_sharecount) {
		this.say2_sharecount = say2_sharecount;
	}
	public String getSay2_iscomment() {
		return say2_iscomment;
	}
	public void setSay2_iscomment(String say2_iscomment) {
		this.say2_iscomment = say2_iscomment;
	}
	public String getSay2_firstcommentname() {
		return say2_firstcommentname;
	}
	public void setSay2_firstcommentname(String say2_firstcommentname) {
		this.say2_firstcommentname = say2_firstcommentname;
	}
	public String getSay2_firstcommentcontent() {
		return say2_firstcommentcontent;
	}
	public void setSay2_firstcommentcontent(String say2_firstcommentcontent) {
		this.say2_firstcommentcontent = say2_firstcommentcontent;
	}
	public String getSay2_createtime() {
		return say2_createtime;
	}
	public void setSay2_createtime(String say2_createtime) {
		this.say2_createtime = say2_createtime;
	}
}
