/*
 * Collects NewsRemindBean objects from SAX events, one per newsRemind_info element. With type "0"
 * characters stores the weibo, comments, dm, mentions and followers elements; with type "1" it
 * stores only cancel_result. startElement opens a bean and records the element name, and
 * characters appends text to valueString and calls the matching setter. endElement files the bean
 * in the list that startDocument made.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.NewsRemindBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsRemindHandler extends DefaultHandler {

	private static final String NEWSREMIND_INFO = "newsRemind_info";
	
	private String tempString;
	private String valueString;
	private List<NewsRemindBean> newsRemindBeans;
	private NewsRemindBean newsRemindBean;
	private String type = null;

	public NewsRemindHandler(String type) {
		this.type =type;
	}

	public List<NewsRemindBean> getBeans() {
		return newsRemindBeans;

	}
	@Override
	public void startDocument() throws SAXException {
		this.newsRemindBeans = new ArrayList<NewsRemindBean>();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (newsRemindBean != null && tempString != null) {
			valueString += new String(ch, start, length);
			if(type.equals("0")) {
				if(tempString.equals("weibo")) {
					newsRemindBean.setWeibo(valueString);
				} else if(tempString.equals("comments")) {
					newsRemindBean.setComments(valueString);
				} else if(tempString.equals("dm")) {
					newsRemindBean.setDm(valueString);
				} else if(tempString.equals("mentions")) {
					newsRemindBean.setMentions(valueString);
				} else if(tempString.equals("followers")) {
					newsRemindBean.setFollowers(valueString);
				} 
			} 
			// This is a separate if, not an else-if. Since type cannot equal both "0" and "1", at
			// most one branch runs per call.
			if(type.equals("1")) {
				if(tempString.equals("cancel_result")) {
					newsRemindBean.setCancel_result(valueString);
				} 
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals(NEWSREMIND_INFO)) {
			newsRemindBean = new NewsRemindBean();
		}
		this.tempString = localName;
		// Each start tag resets the text, so a value never carries over from the element before
		// it.
		this.valueString = "";
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if ((NEWSREMIND_INFO).equals(localName)) {
			if (newsRemindBean != null) {
				newsRemindBeans.add(newsRemindBean);
				newsRemindBean = null;
			}
		}
		tempString = null;
	}
}
