/*
 * Collects RegisterResultBean objects from SAX events, one per user_info element, filling user_id,
 * user_headimg and register_result from their child elements. It takes no constructor argument, so
 * the same three names are recognised on every parse. startElement opens the bean and records the
 * element name, characters adds text and calls the matching setter, and endElement adds the bean
 * to the list.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.RegisterResultBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RegisterResultHandler extends DefaultHandler {

	private static final String USER_INFO = "user_info";
	
	private String tempString;
	private String valueString;
	private List<RegisterResultBean> registerResultBeans;
	private RegisterResultBean registerResultBean;

	public List<RegisterResultBean> getBeans() {
		return registerResultBeans;

	}
	@Override
	public void startDocument() throws SAXException {
		this.registerResultBeans = new ArrayList<RegisterResultBean>();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (registerResultBean != null && tempString != null) {
			valueString += new String(ch, start, length);
			if(tempString.equals("user_id")) {
				registerResultBean.setUser_id(valueString);
			} else if(tempString.equals("user_headimg")) {
				registerResultBean.setUser_headimg(valueString);
			} else if(tempString.equals("register_result")) {
				registerResultBean.setRegister_result(valueString);
			} 
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// The list is created in startDocument, so getBeans returns null until parsing has
		// started.
		if (localName.equals(USER_INFO)) {
			registerResultBean = new RegisterResultBean();
		}
		this.tempString = localName;
		this.valueString = "";
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if ((USER_INFO).equals(localName)) {
			if (registerResultBean != null) {
				// Once parsing has started, a document with no user_info yields an empty list
				// rather than null.
				registerResultBeans.add(registerResultBean);
				registerResultBean = null;
			}
		}
		tempString = null;
	}
}
