/*
 * Builds a list of WeiboCommentBean objects, one for each squarecomment_info element, from SAX
 * callbacks. Each opening tag records its local name, and character data under one of the five
 * squarecomment_ children is appended and written to the matching field. The closing
 * squarecomment_info tag adds the bean to the list and clears it.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.WeiboCommentBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 微博评论解析
 * 
 */
public class WeiboCommentHandler extends DefaultHandler {
	private static final String SQUARECOMMENT_INFO = "squarecomment_info";
	private List<WeiboCommentBean> weiboCommentBeans;
	/**
	 * Non-null only between the opening and closing squarecomment_info tags, and characters does
	 * nothing while it is null.
	 */
	private WeiboCommentBean weiboCommentBean;
	private String tempString;
	private String valueString;

	public List<WeiboCommentBean> getBeans() {
		return weiboCommentBeans;
	}

	// 当解析XML文档的时候触发
	public void startDocument() throws SAXException {
		weiboCommentBeans = new ArrayList<WeiboCommentBean>();
	}

	// 当解析标签头部尾部中间的内容的时候触发
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (weiboCommentBean != null && tempString != null) {
			// Chunks are joined, so content split across calls as "hel" and "lo" is stored as
			// "hello" after the second call.
			valueString += new String(ch, start, length);
			if (tempString.equals("squarecomment_cid"))
				weiboCommentBean.setSquarecomment_cid(valueString);
			else if (tempString.equals("squarecomment_content"))
				weiboCommentBean.setSquarecomment_content(valueString);
			else if (tempString.equals("squarecomment_createtime"))
				weiboCommentBean.setSquarecomment_createtime(valueString);
			else if (tempString.equals("squarecomment_uid"))
				weiboCommentBean.setSquarecomment_uid(valueString);
			else if (tempString.equals("squarecomment_uname"))
				weiboCommentBean.setSquarecomment_uname(valueString);
		}
	}

	// 当解析标签头部的时候
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals(SQUARECOMMENT_INFO)) {
			weiboCommentBean = new WeiboCommentBean();
		}

		// The wrapper's own text also reaches characters, with tempString "squarecomment_info",
		// which matches no field.
		this.tempString = localName;
		this.valueString = "";
	}

	// 当解析标签尾部的时候
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (SQUARECOMMENT_INFO.equals(localName) && weiboCommentBean != null) {
			weiboCommentBeans.add(weiboCommentBean);
			weiboCommentBean = null;
		}
		this.tempString = null;
	}
}
