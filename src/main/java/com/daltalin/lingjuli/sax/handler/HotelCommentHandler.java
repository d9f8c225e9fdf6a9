/*
 * Turns a stream of SAX events into a list of HotelCommentBean objects, one per comment_info
 * element. startDocument creates the list and startElement opens a new bean on comment_info,
 * recording the name of each element it meets. characters appends text and passes the text so far
 * to the setter matching that name, and endElement adds the finished bean to the list. Callers
 * read the result through getBeans once parsing ends.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.HotelCommentBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HotelCommentHandler extends DefaultHandler {

	private static final String COMMENT_INFO = "comment_info";
	
	/**
	 * Local name of the element most recently started. characters uses it to choose the setter.
	 */
	private String tempString;
	/**
	 * Text gathered for the current element since its start tag; startElement resets it to an
	 * empty string.
	 */
	private String valueString;
	private List<HotelCommentBean> hotelCommentInfoBeans;
	private HotelCommentBean hotelCommentInfoBean;
	private String type = null;

	public List<HotelCommentBean> getBeans() {
		return hotelCommentInfoBeans;

	}
	@Override
	public void startDocument() throws SAXException {
		// A new list is made on each parse, so a handler reused for a second document starts
		// empty. getBeans returns null until the first parse begins.
		this.hotelCommentInfoBeans = new ArrayList<HotelCommentBean>();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (hotelCommentInfoBean != null && tempString != null) {
			valueString += new String(ch, start, length);
			// tempString is null after any end tag, so text arriving between an end tag and the
			// next start tag inside comment_info is skipped.
			if(tempString.equals("user_name")) {
				// SAX may split one text node over several characters calls; each call adds its
				// chunk to the element's text and stores the text so far.
				hotelCommentInfoBean.setUser_name(valueString);
			} else if(tempString.equals("comment_reqtime")) {
				hotelCommentInfoBean.setComment_reqtime(valueString);
			} else if(tempString.equals("comment_rat")) {
				hotelCommentInfoBean.setComment_rat(valueString);
			} else if(tempString.equals("comment_content")) {
				hotelCommentInfoBean.setComment_content(valueString);
			} else if(tempString.equals("comment_consume")) {
				hotelCommentInfoBean.setComment_consume(valueString);
			} else if(tempString.equals("comment_taste")) {
				hotelCommentInfoBean.setComment_taste(valueString);
			} else if(tempString.equals("comment_setting")) {
				hotelCommentInfoBean.setComment_setting(valueString);
			} else if(tempString.equals("comment_service")) {
				hotelCommentInfoBean.setComment_service(valueString);
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals(COMMENT_INFO)) {
			hotelCommentInfoBean = new HotelCommentBean();
		}
		// This runs for comment_info itself too. Whitespace between child tags then lands in
		// valueString but matches no setter name, so nothing is stored.
		this.tempString = localName;
		this.valueString = "";
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if ((COMMENT_INFO).equals(localName)) {
			if (hotelCommentInfoBean != null) {
				// The bean is added only at its own end tag and then cleared, so text outside any
				// comment_info is ignored.
				hotelCommentInfoBeans.add(hotelCommentInfoBean);
				hotelCommentInfoBean = null;
			}
		}
		tempString = null;
	}
}
