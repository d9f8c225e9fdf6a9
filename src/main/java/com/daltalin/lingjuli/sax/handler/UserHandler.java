/*
 * Turns SAX callbacks into a list of UserBean objects, one for each user_info element.
 * startDocument makes the list, and startElement opens a bean and records the current tag.
 * characters copies that tag's text into the matching bean field, and endElement stores the
 * finished bean. tempString, valueString and userBean carry state between these callbacks, so one
 * instance should parse one document at a time.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析用户信息
 * 
 */
public class UserHandler extends DefaultHandler {
	private static final String USER_INFO = "user_info";
	/**
	 * Null until startDocument runs, so getBeans returns null before parsing starts.
	 */
	private List<UserBean> userBeans;
	private UserBean userBean;
	private String tempString;
	private String valueString;

	public List<UserBean> getBeans() {
		return userBeans;
	}

	// 当解析XML文档的时候触发
	public void startDocument() throws SAXException {
		userBeans = new ArrayList<UserBean>();
	}

	// 当解析标签头部尾部中间的内容的时候触发
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (userBean != null && tempString != null) {
			// A parser may split one text node into several calls, for example "a&amp;b" as chunks
			// "a", "&", "b". The value then grows as "a", "a&", "a&b", the setter below runs each
			// time, and the last, full value wins.
			valueString += new String(ch, start, length);
			if (tempString.equals("userId"))
				userBean.setUserId(valueString);
			else if (tempString.equals("loginName"))
				userBean.setLoginName(valueString);
			else if (tempString.equals("loginPswd"))
				userBean.setLoginPswd(valueString);
			else if (tempString.equals("nickName"))
				userBean.setNickName(valueString);
			else if (tempString.equals("cityID"))
				userBean.setCityID(valueString);
			else if (tempString.equals("userHeadimg"))
				userBean.setUserHeadimg(valueString);
			else if (tempString.equals("userRemark"))
				userBean.setUserRemark(valueString);
			else if (tempString.equals("userSex"))
				userBean.setUserSex(valueString);
			else if (tempString.equals("userConstellation"))
				userBean.setUserConstellation(valueString);
			else if (tempString.equals("userAge"))
				userBean.setUserAge(valueString);
		}
	}

	// 当解析标签头部的时候
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals(USER_INFO)) {
			userBean = new UserBean();
		}

		this.tempString = localName;
		this.valueString = "";
	}

	// 当解析标签尾部的时候
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (USER_INFO.equals(localName) && userBean != null) {
			userBeans.add(userBean);
			userBean = null;
		}
		// Clearing the tag means text after a closing tag, such as whitespace before the next
		// sibling, is not assigned to any field.
		this.tempString = null;
	}
}
