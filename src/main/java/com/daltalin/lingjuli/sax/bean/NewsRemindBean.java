/*
 * Plain holder of six strings. The five counters weibo, comments, dm, mentions and followers have
 * getters and setters; cancel_result can only be set.
 */
package com.daltalin.lingjuli.sax.bean;

/**
 * Reminder switches (tb_newsremind) or new-item counts (newsRemind_info), plus the cancel result.
 */
public class NewsRemindBean {
	/**
	 * Kept as text whether they carry switch states or counts, so callers parse them before any
	 * arithmetic.
	 */
	private String weibo;
	private String comments;
	private String dm;
	private String mentions;
	private String followers;
	private String cancel_result;
	public String getWeibo() {
		return weibo;
	}
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getDm() {
		return dm;
	}
	public void setDm(String dm) {
		this.dm = dm;
	}
	public String getMentions() {
		return mentions;
	}
	public void setMentions(String mentions) {
		this.mentions = mentions;
	}
	public String getFollowers() {
		return followers;
	}
	public void setFollowers(String followers) {
		this.followers = followers;
	}
	public void setCancel_result(String cancel_result) {
		this.cancel_result = cancel_result;
	}
}
