/*
 * Carries a registration result together with the user's id and head-image reference. Each is a
 * String that is null until set, and nothing here checks that the id is present when the result
 * reports success.
 */
package com.daltalin.lingjuli.sax.bean;

public class RegisterResultBean {
	private String register_result;
	private String user_headimg;
	private String user_id;
	public String getUser_headimg() {
		return user_headimg;
	}
	public void setUser_headimg(String user_headimg) {
		this.user_headimg = user_headimg;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getRegister_result() {
		return register_result;
	}
	public void setRegister_result(String register_result) {
		this.register_result = register_result;
	}
}
