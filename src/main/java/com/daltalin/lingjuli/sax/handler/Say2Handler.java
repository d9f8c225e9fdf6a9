/*
 * Collects Say2Bean objects from SAX events, one per say2_info element, mapping each of 23 child
 * element names to its own setter. startDocument creates the list, and startElement opens a bean
 * on say2_info and records the current element name. characters builds up the element's text and
 * stores it through the matching setter, and endElement adds the bean to the list and clears it.
 * Every value, counts and coordinates included, is passed as the raw string.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.Say2Bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Say2Handler extends DefaultHandler {

	private static final String SAY2_INFO = "say2_info";
	
	/**
	 * Local name of the latest started element, or null after any end tag. It selects the setter
	 * in characters.
	 */
	private String tempString;
	private String valueString;
	private List<Say2Bean> say2Beans;
	private Say2Bean say2Bean;

	public List<Say2Bean> getBeans() {
		return say2Beans;
	}
	
	@Override
	public void startDocument() throws SAXException {
		this.say2Beans = new ArrayList<Say2Bean>();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (say2Bean != null && tempString != null) {
			// Suppose <say2_commentcount>12</say2_commentcount> arrives split as "1" then "2".
			// valueString becomes "1" and then "12", and the second setter call overwrites the
			// first with the full value.
			valueString += new String(ch, start, length);
			// Names are compared exactly, case included. An element outside this chain, such as
			// say2_info itself, adds text to valueString but sets nothing.
			if(tempString.equals("say2_id")) {
				say2Bean.setSay2_id(valueString);
			} else if(tempString.equals("say2_class")) {
				say2Bean.setSay2_class(valueString);
			} else if(tempString.equals("say2_areaid")) {
				say2Bean.setSay2_areaid(valueString);
			} else if(tempString.equals("say2_userid")) {
				say2Bean.setSay2_userid(valueString);
			} else if(tempString.equals("say2_username")) {
				say2Bean.setSay2_username(valueString);
			} else if(tempString.equals("say2_usersex")) {
				say2Bean.setSay2_usersex(valueString);
			} else if(tempString.equals("say2_userheadimg")) {
				say2Bean.setSay2_userheadimg(valueString);
			} else if(tempString.equals("say2_content")) {
				// If content holds entities or is long, the parser may deliver it in several
				// calls; each adds its piece to the element's text.
				say2Bean.setSay2_content(valueString);
			} else if(tempString.equals("say2_islocation")) {
				say2Bean.setSay2_islocation(valueString);
			} else if(tempString.equals("say2_lat")) {
				say2Bean.setSay2_lat(valueString);
			} else if(tempString.equals("say2_lon")) {
				say2Bean.setSay2_lon(valueString);
			} else if(tempString.equals("say2_isimg")) {
				say2Bean.setSay2_isimg(valueString);
			} else if(tempString.equals("say2_img")) {
				say2Bean.setSay2_img(valueString);
			} else if(tempString.equals("say2_isvideo")) {
				say2Bean.setSay2_isvideo(valueString);
			} else if(tempString.equals("say2_video")) {
				say2Bean.setSay2_video(valueString);
			} else if(tempString.equals("say2_isaudio")) {
				say2Bean.setSay2_isaudio(valueString);
			} else if(tempString.equals("say2_audio")) {
				say2Bean.setSay2_audio(valueString);
			} else if(tempString.equals("say2_commentcount")) {
				say2Bean.setSay2_commentcount(valueString);
			} else if(tempString.equals("say2_sharecount")) {
				say2Bean.setSay2_sharecount(valueString);
			} else if(tempString.equals("say2_iscomment")) {
				say2Bean.setSay2_iscomment(valueString);
			} else if(tempString.equals("say2_firstcommentname")) {
				say2Bean.setSay2_firstcommentname(valueString);
			} else if(tempString.equals("say2_firstcommentcontent")) {
				say2Bean.setSay2_firstcommentcontent(valueString);
			} else if(tempString.equals("say2_createtime")) {
				say2Bean.setSay2_createtime(valueString);
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals(SAY2_INFO)) {
			say2Bean = new Say2Bean();
		}
		this.tempString = localName;
		// Starting from an empty string means each element's text is built only from its own
		// chunks.
		this.valueString = "";
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if ((SAY2_INFO).equals(localName)) {
			if (say2Bean != null) {
				say2Beans.add(say2Bean);
				// Clearing the bean ends collection until the next say2_info start tag.
				say2Bean = null;
			}
		}
		tempString = null;
	}
}
