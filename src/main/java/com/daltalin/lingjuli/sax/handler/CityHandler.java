/*
 * Reads city_info elements from a SAX parse into CityBean objects, filling city_id and city_name
 * and ignoring any other child tag. startElement creates the bean and records the current tag,
 * characters writes the growing text to the matching setter, and endElement adds the bean to the
 * list once the element closes.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityHandler extends DefaultHandler {
    /**
     * Created by startDocument; null before parsing, and each new document gets a fresh list.
     */
    private List<CityBean> cityInfoBeans;
    private CityBean cityInfoBean;
    private String tempString;
    private String valueString;

    private static final String CITYINFO = "city_info";

    public List<CityBean> getBeans() {
        return cityInfoBeans;
    }

    @Override
    public void startDocument() throws SAXException {
        cityInfoBeans = new ArrayList<CityBean>();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (cityInfoBean != null && tempString != null) {
            // A value split across several callbacks is joined chunk by chunk.
            valueString += new String(ch, start, length);
            if (tempString.equals("city_id")) {
                cityInfoBean.setCity_id(valueString);
            } else if (tempString.equals("city_name")) {
                cityInfoBean.setCity_name(valueString);
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (localName.equals(CITYINFO)) {
            cityInfoBean = new CityBean();
        }
        tempString = localName;
        valueString = "";
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (CITYINFO.equals(localName) && cityInfoBean != null) {
            cityInfoBeans.add(cityInfoBean);
            cityInfoBean = null;
        }
        // Resetting the tag name stops text after a closing tag, such as newlines between
        // elements, from reaching a setter.
        tempString = null;
    }


}
