/*
 * Parses data_info elements into WeiboDataBean objects through SAX callbacks, with the
 * constructor's type string choosing which child tags are read. startElement opens a bean on
 * data_info and records every tag name, characters appends the text and passes it to the setter
 * for that tag, and endElement adds the bean to the list once data_info closes. With type "0"
 * thirteen tags are mapped. Any other value maps nine of them, leaving user_id, weibo_classid,
 * weibo_classname and user_synstatus unset.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.WeiboDataBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 微博数据
 * 
 */
public class WeiboDataHandler extends DefaultHandler {
	private static final String DATA_INFO = "data_info";
	private List<WeiboDataBean> weiboDataBeans;
	private WeiboDataBean weiboDataBean;
	private String tempString;
	private String valueString;
	/**
	 * Must be non-null, because characters calls type.equals on each text chunk inside an open
	 * data_info bean.
	 */
	private String type;

	public WeiboDataHandler(String type) {
		this.type = type;
	}

	/**
	 * Returns the list built by the latest parse, or null if none has started. A new list is
	 * created at each startDocument, so a list taken earlier keeps its old contents.
	 */
	public List<WeiboDataBean> getBeans() {
		return weiboDataBeans;
	}

	// 当解析XML文档的时候触发
	public void startDocument() throws SAXException {
		weiboDataBeans = new ArrayList<WeiboDataBean>();
	}

	// 当解析标签头部尾部中间的内容的时候触发
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (weiboDataBean != null && tempString != null) {
			// Each setter call gets the text joined so far, so with chunks "12" and "34" for
			// weibo_fans the field ends as "1234".
			valueString += new String(ch, start, length);
			if (type.equals("0")) {
				if (tempString.equals("user_id"))
					weiboDataBean.setUser_id(valueString);
				else if (tempString.equals("weibo_classid"))
					weiboDataBean.setWeibo_classid(valueString);
				else if (tempString.equals("weibo_classname"))
					weiboDataBean.setWeibo_classname(valueString);
				else if (tempString.equals("weibo_userid"))
					weiboDataBean.setWeibo_userid(valueString);
				else if (tempString.equals("weibo_follow"))
					weiboDataBean.setWeibo_follow(valueString);
				else if (tempString.equals("weibo_fans"))
					weiboDataBean.setWeibo_fans(valueString);
				else if (tempString.equals("weibo_profile"))
					weiboDataBean.setWeibo_profile(valueString);
				else if (tempString.equals("weibo_screenname"))
					weiboDataBean.setWeibo_screenname(valueString);
				else if (tempString.equals("user_headimgurl"))
					weiboDataBean.setUser_headimgurl(valueString);
				else if (tempString.equals("user_description"))
					weiboDataBean.setUser_description(valueString);
				else if (tempString.equals("user_isverified"))
					weiboDataBean.setUser_isverified(valueString);
				else if (tempString.equals("user_location"))
					weiboDataBean.setUser_location(valueString);
				else if (tempString.equals("user_synstatus"))
					weiboDataBean.setUser_synstatus(valueString);
			} else {
				if (tempString.equals("weibo_userid"))
					weiboDataBean.setWeibo_userid(valueString);
				else if (tempString.equals("weibo_follow"))
					weiboDataBean.setWeibo_follow(valueString);
				else if (tempString.equals("weibo_fans"))
					weiboDataBean.setWeibo_fans(valueString);
				else if (tempString.equals("weibo_profile"))
					weiboDataBean.setWeibo_profile(valueString);
				else if (tempString.equals("weibo_screenname"))
					weiboDataBean.setWeibo_screenname(valueString);
				else if (tempString.equals("user_headimgurl"))
					weiboDataBean.setUser_headimgurl(valueString);
				else if (tempString.equals("user_description"))
					weiboDataBean.setUser_description(valueString);
				else if (tempString.equals("user_isverified"))
					weiboDataBean.setUser_isverified(valueString);
				else if (tempString.equals("user_location"))
					weiboDataBean.setUser_location(valueString);
			}
		}
	}

	// 当解析标签头部的时候
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals(DATA_INFO)) {
			weiboDataBean = new WeiboDataBean();
		}

		this.tempString = localName;
		this.valueString = "";
	}

	// 当解析标签尾部的时候
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Closing data_info stores the bean, while closing any child only clears tempString below.
		if (DATA_INFO.equals(localName) && weiboDataBean != null) {
			weiboDataBeans.add(weiboDataBean);
			weiboDataBean = null;
		}
		this.tempString = null;
	}
}
