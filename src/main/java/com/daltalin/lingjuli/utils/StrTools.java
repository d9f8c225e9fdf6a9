/*
 * Checks email and password text with regular expressions that must match the whole string; a null
 * argument throws.
 */
package com.daltalin.lingjuli.utils;

/**
 * 输入格式校验
 */
public class StrTools {

	/**
	 * 邮箱格式
	 */
	public static boolean emailFormat(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * 密码只能由字母、数字和下划线组成(长度由调用者校验)
	 */
	public static boolean checkPassword(String password) {
		return password.matches("\\w+");
	}
}
