/*
 * Collects LocationBean objects from SAX events, one per location_info element. It stores either
 * area and street names (type "0") or a success flag with longitude and latitude (type "1").
 * startElement opens a bean on location_info and records the element name. characters appends text
 * and sends it to the matching setter, and endElement adds the bean to the list that startDocument
 * created.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LocationHandler extends DefaultHandler {

	private static final String KEY = "location_info";
	
	private String tempString;
	private String valueString;
	private List<LocationBean> locationBeans;
	
	private LocationBean locationBean;
	private String type = null;

	/**
	 * type must be non-null once parsing reaches text inside location_info, because characters
	 * calls type.equals there. Any value other than "0" or "1" produces beans with no fields set.
	 */
	public LocationHandler(String type) {
		this.type =type;
	}

	public List<LocationBean> getBeans() {
		return locationBeans;

	}
	@Override
	public void startDocument() throws SAXException {
		this.locationBeans = new ArrayList<LocationBean>();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (locationBean != null && tempString != null) {
			valueString += new String(ch, start, length);
			if(type.equals("0")) {
				if(tempString.equals("areaname")) {
					locationBean.setAreaname(valueString);
				} else if(tempString.equals("streetname")) {
					locationBean.setStreetname(valueString);
				}
			} else if (type.equals("1")) {
				if(tempString.equals("issuccess")) {
					locationBean.setIssuccess(valueString);
				} else if(tempString.equals("longitude")) {
					locationBean.setLongitude(valueString);
				} else if(tempString.equals("latitude")) {
					locationBean.setLatitude(valueString);
				}
			} 
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals(KEY)) {
			locationBean = new LocationBean();
		}
		this.tempString = localName;
		this.valueString = "";
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if ((KEY).equals(localName)) {
			if (locationBean != null) {
				locationBeans.add(locationBean);
				locationBean = null;
			}
		}
		tempString = null;
	}
}
