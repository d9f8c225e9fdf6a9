/*
 * Collects Say2CommentBean objects from SAX events, one per say2comment_info element. It fills
 * nickname, content and create time from the child elements of those names. startElement opens a
 * bean on say2comment_info and records the current element name, and characters passes the
 * accumulated text to the matching setter. endElement adds the bean to the list created in
 * startDocument and then clears it.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.Say2CommentBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Say2CommentHandler extends DefaultHandler {

	private static final String SAY2COMMENT_INFO = "say2comment_info";
	
	private String tempString;
	private String valueString;
	private List<Say2CommentBean> say2CommentBeans;
	private Say2CommentBean say2CommentBean;

	public List<Say2CommentBean> getBeans() {
		return say2CommentBeans;

	}
	@Override
	public void startDocument() throws SAXException {
		this.say2CommentBeans = new ArrayList<Say2CommentBean>();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is stored only while inside say2comment_info and a field element; a split text node
		// is added up chunk by chunk.
		if (say2CommentBean != null && tempString != null) {
			valueString += new String(ch, start, length);
			if(tempString.equals("say2comment_nickname")) {
				say2CommentBean.setSay2comment_nickname(valueString);
			} else if(tempString.equals("say2comment_content")) {
				say2CommentBean.setSay2comment_content(valueString);
			} else if(tempString.equals("say2comment_createtime")) {
				say2CommentBean.setSay2comment_createtime(valueString);
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals(SAY2COMMENT_INFO)) {
			say2CommentBean = new Say2CommentBean();
		}
		this.tempString = localName;
		// An empty element such as <say2comment_content/> gets no characters call, so its setter
		// is never invoked.
		this.valueString = "";
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if ((SAY2COMMENT_INFO).equals(localName)) {
			if (say2CommentBean != null) {
				say2CommentBeans.add(say2CommentBean);
				say2CommentBean = null;
			}
		}
		// Null after each end tag, so text between sibling elements is skipped.
		tempString = null;
	}
}
