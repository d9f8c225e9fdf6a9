/*
 * Collects one VersionBean for each version_info element from SAX events, filling its fields from
 * the text of the child elements version_sn through version_forceupdate. The bean exists only
 * between the opening and closing version_info tags, and text outside it or under unlisted tags is
 * ignored.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.VersionBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 最新版本信息
 * 
 */
public class VersionHandler extends DefaultHandler {
	private static final String VERSION_INFO = "version_info";
	private List<VersionBean> versionBeans;
	private VersionBean versionBean;
	private String tempString;
	private String valueString;

	public List<VersionBean> getBeans() {
		return versionBeans;
	}

	// 当解析XML文档的时候触发
	public void startDocument() throws SAXException {
		versionBeans = new ArrayList<VersionBean>();
	}

	// 当解析标签头部尾部中间的内容的时候触发
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (versionBean != null && tempString != null) {
			valueString += new String(ch, start, length);
			if (tempString.equals("version_sn"))
				versionBean.setVersion_sn(valueString);
			else if (tempString.equals("version_apksize"))
				versionBean.setVersion_apksize(valueString);
			else if (tempString.equals("version_apkurl"))
				versionBean.setVersion_apkurl(valueString);
			else if (tempString.equals("version_apknotice"))
				versionBean.setVersion_apknotice(valueString);
			else if (tempString.equals("version_forceupdate"))
				versionBean.setVersion_forceupdate(valueString);
		}
	}

	// 当解析标签头部的时候
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals(VERSION_INFO)) {
			versionBean = new VersionBean();
		}

		this.tempString = localName;

		// Reset at each opening tag so text from an earlier element never carries into this one.
		this.valueString = "";
	}

	// 当解析标签尾部的时候
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Matching only the closing version_info tag keeps the bean open across its children. The
		// null check skips a closing tag when no bean is open.
		if (VERSION_INFO.equals(localName) && versionBean != null) {
			versionBeans.add(versionBean);
			versionBean = null;
		}
		// After any closing tag, text such as the line break before the next sibling is not
		// assigned to a field.
		this.tempString = null;
	}
}
