/*
 * Builds a list of HotelBean objects from SAX events, one per hotel_info element; the type string
 * given to the constructor chooses which child elements are recognised. startDocument creates the
 * list, and startElement opens a bean on hotel_info and records the current element name.
 * characters appends text and calls the setter for that name within the branch for the type, and
 * endElement files the bean. A type other than "0", "1" or "2" still yields one bean per
 * hotel_info but sets none of its fields.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.HotelBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HotelHandler extends DefaultHandler {

	private static final String HOTELINFO = "hotel_info";
	
	/**
	 * Local name of the latest started element. Every end tag clears it to null, which switches
	 * off text storage until the next start tag.
	 */
	private String tempString;
	private String valueString;
	private List<HotelBean> hotelInfoBeans;
	/**
	 * Bean under construction. A hotel_info start tag met while one is open replaces it, so only
	 * the later bean reaches the list.
	 */
	private HotelBean hotelInfoBean;
	/**
	 * Set once per handler. It fixes which of the three element-name tables characters consults
	 * for the whole parse.
	 */
	private String type = null;

	/**
	 * type must not be null, because characters calls type.equals on every text chunk inside
	 * a child element of hotel_info.
	 */
	public HotelHandler(String type) {
		this.type =type;
	}

	public List<HotelBean> getBeans() {
		return hotelInfoBeans;

	}
	@Override
	public void startDocument() throws SAXException {
		// Replaced at each parse start; before the first parse getBeans returns null.
		this.hotelInfoBeans = new ArrayList<HotelBean>();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (hotelInfoBean != null && tempString != null) {
			// Text for one element may arrive in several chunks. For
			// <hotle_name>A&amp;B</hotle_name> a parser may deliver "A", "&" and "B", so
			// valueString becomes "A", then "A&", then "A&B". The setter is called three times and
			// the last call holds the full text.
			valueString += new String(ch, start, length);
			// Each branch lists its own element names. A name missing from the active branch, such
			// as hotle_tel under "0" or hotle_consume under "2", is parsed but never stored.
			if(type.equals("0")) {
				if(tempString.equals("hotel_num")) {
					hotelInfoBean.setHotel_num(valueString);
				} else if(tempString.equals("hotel_id")) {
					hotelInfoBean.setHotel_id(valueString);
				} else if(tempString.equals("hotle_name")) {
					hotelInfoBean.setHotle_name(valueString);
				} else if(tempString.equals("hotle_dotime")) {
					hotelInfoBean.setHotle_dotime(valueString);
				} else if(tempString.equals("hotle_address")) {
					hotelInfoBean.setHotle_address(valueString);
				} else if(tempString.equals("hotle_distance")) {
					hotelInfoBean.setHotle_distance(valueString);
				} else if(tempString.equals("hotle_direction")) {
					hotelInfoBean.setHotle_direction(valueString);
				} else if(tempString.equals("hotle_image")) {
					hotelInfoBean.setHotle_image(valueString);
				} else if(tempString.equals("hotle_stopcar")) {
					hotelInfoBean.setHotle_stopcar(valueString);
				} else if(tempString.equals("hotle_paycard")) {
					hotelInfoBean.setHotle_paycard(valueString);
				} else if(tempString.equals("hotle_outeat")) {
					hotelInfoBean.setHotle_outeat(valueString);
				} else if(tempString.equals("hotle_rebate")) {
					hotelInfoBean.setHotle_rebate(valueString);
				} else if(tempString.equals("hotle_rat")) {
					hotelInfoBean.setHotle_rat(valueString);
				}
			} else if(type.equals("1")) {
				if(tempString.equals("hotel_id")) {
					hotelInfoBean.setHotel_id(valueString);
				} else if(tempString.equals("hotle_name")) {
					hotelInfoBean.setHotle_name(valueString);
				} else if(tempString.equals("hotle_consume")) {
					hotelInfoBean.setHotle_consume(valueString);
				} else if(tempString.equals("hotle_address")) {
					hotelInfoBean.setHotle_address(valueString);
				} else if(tempString.equals("hotle_dotime")) {
					hotelInfoBean.setHotle_dotime(valueString);
				} else if(tempString.equals("hotle_tel")) {
					hotelInfoBean.setHotle_tel(valueString);
				} else if(tempString.equals("hotle_classname")) {
					hotelInfoBean.setHotle_classname(valueString);
				} else if(tempString.equals("hotle_commentnum")) {
					hotelInfoBean.setHotle_commentnum(valueString);
				} else if(tempString.equals("hotle_content")) {
					hotelInfoBean.setHotle_content(valueString);
				} else if(tempString.equals("hotle_recommendations")) {
					hotelInfoBean.setHotle_recommendations(valueString);
				} else if(tempString.equals("hotle_stopcar")) {
					hotelInfoBean.setHotle_stopcar(valueString);
				} else if(tempString.equals("hotle_paycard")) {
					hotelInfoBean.setHotle_paycard(valueString);
				} else if(tempString.equals("hotle_outeat")) {
					hotelInfoBean.setHotle_outeat(valueString);
				} else if(tempString.equals("hotle_rebate")) {
					hotelInfoBean.setHotle_rebate(valueString);
				} else if(tempString.equals("hotle_rat")) {
					hotelInfoBean.setHotle_rat(valueString);
				} else if(tempString.equals("hotle_taste")) {
					hotelInfoBean.setHotle_taste(valueString);
				} else if(tempString.equals("hotle_setting")) {
					hotelInfoBean.setHotle_setting(valueString);
				} else if(tempString.equals("hotle_service")) {
					hotelInfoBean.setHotle_service(valueString);
				} else if(tempString.equals("hotle_lon")) {
					hotelInfoBean.setHotle_lon(valueString);
				} else if(tempString.equals("hotle_lat")) {
					hotelInfoBean.setHotle_lat(valueString);
				} else if(tempString.equals("hotle_image")) {
					hotelInfoBean.setHotle_image(valueString);
				}
			} else if(type.equals("2")) {
				if(tempString.equals("hotel_id")) {
					hotelInfoBean.setHotel_id(valueString);
				} else if(tempString.equals("hotle_name")) {
					hotelInfoBean.setHotle_name(valueString);
				} else if(tempString.equals("hotle_stopcar")) {
					hotelInfoBean.setHotle_stopcar(valueString);
				} else if(tempString.equals("hotle_paycard")) {
					hotelInfoBean.setHotle_paycard(valueString);
				} else if(tempString.equals("hotle_outeat")) {
					hotelInfoBean.setHotle_outeat(valueString);
				} else if(tempString.equals("hotle_rebate")) {
					hotelInfoBean.setHotle_rebate(valueString);
				} else if(tempString.equals("hotle_address")) {
					hotelInfoBean.setHotle_address(valueString);
				} else if(tempString.equals("hotle_tel")) {
					hotelInfoBean.setHotle_tel(valueString);
				} else if(tempString.equals("hotle_dotime")) {
					hotelInfoBean.setHotle_dotime(valueString);
				} else if(tempString.equals("hotle_rat")) {
					hotelInfoBean.setHotle_rat(valueString);
				} else if(tempString.equals("hotle_lon")) {
					hotelInfoBean.setHotle_lon(valueString);
				} else if(tempString.equals("hotle_lat")) {
					hotelInfoBean.setHotle_lat(valueString);
				}
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals(HOTELINFO)) {
			hotelInfoBean = new HotelBean();
		}
		// This is recorded for hotel_info too. Text directly inside hotel_info matches no name in
		// any branch and is discarded.
		this.tempString = localName;
		this.valueString = "";
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if ((HOTELINFO).equals(localName)) {
			if (hotelInfoBean != null) {
				// The bean is filed only at the hotel_info end tag. Clearing it afterwards stops
				// text between hotel_info elements from being stored.
				hotelInfoBeans.add(hotelInfoBean);
				hotelInfoBean = null;
			}
		}
		// Cleared on every end tag. Text that follows a closed child while still inside its parent
		// therefore goes nowhere.
		tempString = null;
	}
}
