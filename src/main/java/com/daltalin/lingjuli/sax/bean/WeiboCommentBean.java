/*
 * Holds one comment as five Strings: comment id, text, creation time, commenter id and commenter
 * name, each with a plain getter and setter. There are no checks, so a null or empty id passes
 * through unchanged. The bean holds no reference to the item being commented on.
 */
package com.daltalin.lingjuli.sax.bean;

public class WeiboCommentBean {
	private String squarecomment_cid;
	private String squarecomment_content;
	private String squarecomment_createtime;
	/**
	 * The uid and uname are set separately, so nothing keeps them consistent for the same
	 * commenter.
	 */
	private String squarecomment_uid;
	private String squarecomment_uname;

	public String getSquarecomment_cid() {
		return squarecomment_cid;
	}

	public void setSquarecomment_cid(String squarecomment_cid) {
		this.squarecomment_cid = squarecomment_cid;
	}

	public String getSquarecomment_content() {
		return squarecomment_content;
	}

	public void setSquarecomment_content(String squarecomment_content) {
		this.squarecomment_content = squarecomment_content;
	}

	public String getSquarecomment_createtime() {
		return squarecomment_createtime;
	}

	public void setSquarecomment_createtime(String squarecomment_createtime) {
		this.squarecomment_createtime = squarecomment_createtime;
	}

	public String getSquarecomment_uid() {
		return squarecomment_uid;
	}

	public void setSquarecomment_uid(String squarecomment_uid) {
		this.squarecomment_uid = squarecomment_uid;
	}

	public String getSquarecomment_uname() {
		return squarecomment_uname;
	}

	public void setSquarecomment_uname(String squarecomment_uname) {
		this.squarecomment_uname = squarecomment_uname;
	}

}
