/*
 * Collects ShareCommentCountBean objects from SAX events, one per sharecomment_info element,
 * reading its say2Id, shareCount and commentCount child elements. startElement opens a bean and
 * records the element name, and characters adds text and calls the matching setter. endElement
 * files the bean in the list created by startDocument. These element names are camel case and must
 * match the document's tags in exactly that form.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.ShareCommentCountBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShareCommentCountHandler extends DefaultHandler {

	private static final String SHARECOMMENT_INFO = "sharecomment_info";
	
	private String tempString;
	private String valueString;
	private List<ShareCommentCountBean> shareCommentCountBeans;
	private ShareCommentCountBean shareCommentCountBean;

	public List<ShareCommentCountBean> getBeans() {
		return shareCommentCountBeans;

	}
	@Override
	public void startDocument() throws SAXException {
		this.shareCommentCountBeans = new ArrayList<ShareCommentCountBean>();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (shareCommentCountBean != null && tempString != null) {
			valueString += new String(ch, start, length);
			// For <shareCount>7</shareCount> inside sharecomment_info, valueString goes from "" to
			// "7" and setShareCount receives "7". Whitespace after the end tag is ignored because
			// tempString is then null.
			if(tempString.equals("say2Id")) {
				shareCommentCountBean.setSay2Id(valueString);
			} else if(tempString.equals("shareCount")) {
				shareCommentCountBean.setShareCount(valueString);
			} else if(tempString.equals("commentCount")) {
				shareCommentCountBean.setCommentCount(valueString);
			} 
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals(SHARECOMMENT_INFO)) {
			shareCommentCountBean = new ShareCommentCountBean();
		}
		this.tempString = localName;
		this.valueString = "";
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if ((SHARECOMMENT_INFO).equals(localName)) {
			if (shareCommentCountBean != null) {
				shareCommentCountBeans.add(shareCommentCountBean);
				shareCommentCountBean = null;
			}
		}
		tempString = null;
	}
}
