package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.AreaBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one AreaBean for each area_info element in a SAX stream. Read the list through
 * getBeans after parsing ends. The list stays null if parsing has not started.
 */
public class AreaHandler extends DefaultHandler {
    private List<AreaBean> areaBeans;
    private AreaBean areaBean;
    private String tempString;
    private String valueString;

    private static final String AREA_INFO = "area_info";

    public List<AreaBean> getBeans() {
        return areaBeans;
    }

    @Override
    public void startDocument() throws SAXException {
        // A new list is made for each document, so reusing this handler drops the results of the
        // earlier parse.
        areaBeans = new ArrayList<AreaBean>();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text outside an area_info element, or between child elements, is ignored because one of
        // these references is null.
        if (areaBean != null && tempString != null) {
            // SAX may split one text node across several characters() calls. Each call adds its
            // chunk to the element's text and stores the text so far.
            valueString += new String(ch, start, length);
            if (tempString.equals("area_id")) {
                areaBean.setArea_id(valueString);
            } else if (tempString.equals("area_name")) {
                areaBean.setArea_name(valueString);
            } else if (tempString.equals("area_lon")) {
                areaBean.setArea_lon(valueString);
            } else if (tempString.equals("area_lat")) {
                areaBean.setArea_lat(valueString);
            } else if (tempString.equals("area_cityid")) {
                areaBean.setArea_cityid(valueString);
            }

        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        // localName is empty unless the parser is namespace-aware. In that case no bean is ever
        // created and the list stays empty.
        if (localName.equals(AREA_INFO)) {
            areaBean = new AreaBean();
        }
        tempString = localName;
        valueString = "";
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (AREA_INFO.equals(localName) && areaBean != null) {
            areaBeans.add(areaBean);
            areaBean = null;
        }
        // Clearing the tag here stops whitespace after a closing tag from overwriting the field
        // just read.
        tempString = null;
    }


}
