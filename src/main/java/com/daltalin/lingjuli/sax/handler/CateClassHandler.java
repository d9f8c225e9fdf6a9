/*
 * Maps cateclass_info elements and their cateclass_id, cateclass_name, cateclass_image and
 * cateclass_news children onto CateClassBean objects during a SAX parse. The three callbacks share
 * tempString, valueString and the current bean. startElement sets the tag name and clears the
 * text, characters builds the text and stores it, and endElement commits the bean and forgets the
 * tag.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.CateClassBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gathers one CateClassBean for each cateclass_info element. The list from getBeans is null
 * until a document has started.
 */
public class CateClassHandler extends DefaultHandler {
    private List<CateClassBean> cateClassBeans;
    /**
     * Non-null only between the start and end of a cateclass_info element; endElement nulls it
     * after adding it.
     */
    private CateClassBean cateClassBean;
    private String tempString;
    private String valueString;

    private static final String KEY = "cateclass_info";

    public List<CateClassBean> getBeans() {
        return cateClassBeans;
    }

    @Override
    public void startDocument() throws SAXException {
        cateClassBeans = new ArrayList<CateClassBean>();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (cateClassBean != null && tempString != null) {
            // When SAX splits the text, each characters() chunk is added to the value.
            valueString += new String(ch, start, length);
            // Trace: text "Food &amp; Drink" delivered as "Food ", "&", " Drink" calls
            // setCateclass_name with "Food ", then "Food &", then "Food & Drink"; the last call
            // leaves the final value.
            if (tempString.equals("cateclass_id")) {
                cateClassBean.setCateclass_id(valueString);
            } else if (tempString.equals("cateclass_name")) {
                cateClassBean.setCateclass_name(valueString);
            } else if (tempString.equals("cateclass_image")) {
                cateClassBean.setCateclass_image(valueString);
            } else if (tempString.equals("cateclass_news")) {
                cateClassBean.setCateclass_news(valueString);
            }

        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (localName.equals(KEY)) {
            cateClassBean = new CateClassBean();
        }
        tempString = localName;
        valueString = "";
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (KEY.equals(localName) && cateClassBean != null) {
            cateClassBeans.add(cateClassBean);
            cateClassBean = null;
        }
        tempString = null;
    }


}
