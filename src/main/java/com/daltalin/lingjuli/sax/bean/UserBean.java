/*
 * Plain holder of eleven strings, each with a getter and setter and no logic; MyApplication caches
 * a list of these as the current user.
 */
package com.daltalin.lingjuli.sax.bean;

/**
 * One user account, from UserHandler or tb_user. Every field is a string and is null until set.
 */
public class UserBean {
	private String userId;
	private String loginName;
	private String loginPswd;
	private String nickName;
	/**
	 * A MyComparator field name of "cityID" resolves to getCityID.
	 */
	private String cityID;
	private String userHeadimg;
	private String userRemark;
	private String userSex;
	private String userConstellation;
	/**
	 * Age is text, so sorting by it with MyComparator compares strings: "9" sorts after "10".
	 */
	private String userAge;
	/**
	 * Text as well; nothing here limits which values it takes.
	 */
	private String loginStatus;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getLoginPswd() {
		return loginPswd;
	}
	public void setLoginPswd(String loginPswd) {
		this.loginPswd = loginPswd;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getCityID() {
		return cityID;
	}
	public void setCityID(String cityID) {
		this.cityID = cityID;
	}
	public String getUserHeadimg() {
		return userHeadimg;
	}
	public void setUserHeadimg(String userHeadimg) {
		this.userHeadimg = userHeadimg;
	}
	public String getUserRemark() {
		return userRemark;
	}
	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserConstellation() {
		return userConstellation;
	}
	public void setUserConstellation(String userConstellation) {
		this.userConstellation = userConstellation;
	}
	public String getUserAge() {
		return userAge;
	}
	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}
	public String getLoginStatus() {
		return loginStatus;
	}
	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}
}
