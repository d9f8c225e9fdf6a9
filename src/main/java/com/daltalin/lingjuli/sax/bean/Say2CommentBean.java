/*
 * Holds one comment under a post: nickname, text and creation time as Strings with plain
 * accessors. Each is null until set, and nothing links the comment back to a post's say2_id, so
 * the caller must keep that association.
 */
package com.daltalin.lingjuli.sax.bean;

public class Say2CommentBean {
	private String say2comment_nickname;
	private String say2comment_content;
	private String say2comment_createtime;
	public String getSay2comment_nickname() {
		return say2comment_nickname;
	}
	public void setSay2comment_nickname(String say2comment_nickname) {
		this.say2comment_nickname = say2comment_nickname;
	}
	public String getSay2comment_content() {
		return say2comment_content;
	}
	public void setSay2comment_content(String say2comment_content) {
		this.say2comment_content = say2comment_content;
	}
	public String getSay2comment_createtime() {
		return say2comment_createtime;
	}
	public void setSay2comment_createtime(String say2comment_createtime) {
		this.say2comment_createtime = say2comment_createtime;
	}
	
}
