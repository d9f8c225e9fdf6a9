/*
 * Holds one post's counts as strings; say2Id can be set but has no getter, so only the two counts
 * can be read back.
 */
package com.daltalin.lingjuli.sax.bean;

/**
 * Share and comment counts of one say2 post (sharecomment_info).
 */
public class ShareCommentCountBean {
	private String say2Id;
	private String shareCount;
	private String commentCount;
	public void setSay2Id(String say2Id) {
		this.say2Id = say2Id;
	}
	public String getShareCount() {
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
}
