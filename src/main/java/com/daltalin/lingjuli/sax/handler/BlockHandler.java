/*
 * Turns a SAX event stream into a list of BlockBean objects, one per block_info element.
 * startElement opens a bean at block_info and, for every element, records its name in tempString
 * and empties valueString. characters appends text and passes it to the setter matching
 * tempString. endElement adds the finished bean to the list and clears tempString. startDocument
 * must run first, since it creates the list endElement adds to.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.BlockBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BlockHandler extends DefaultHandler {
    private List<BlockBean> blockBeans;
    /**
     * The bean being filled; null outside a block_info element, so text found there is dropped.
     */
    private BlockBean blockBean;
    private String tempString;
    private String valueString;

    private static final String BLOCK_INFO = "block_info";

    /**
     * Returns the live list this handler fills, not a copy; the next startDocument replaces it
     * with a new list and leaves a list taken earlier unchanged.
     */
    public List<BlockBean> getBeans() {
        return blockBeans;
    }

    @Override
    public void startDocument() throws SAXException {
        blockBeans = new ArrayList<BlockBean>();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (blockBean != null && tempString != null) {
            // The parser may deliver one value in pieces. Each piece is added to the element's
            // text, so the field holds the whole value once the element ends.
            valueString += new String(ch, start, length);
            if (tempString.equals("weibo_userid")) {
                blockBean.setWeibo_userid(valueString);
            } else if (tempString.equals("weibo_typeid")) {
                blockBean.setWeibo_typeid(valueString);
            } else if (tempString.equals("b_userid")) {
                blockBean.setB_userid(valueString);
            } else if (tempString.equals("b_username")) {
                blockBean.setB_username(valueString);
            } else if (tempString.equals("b_heanimg")) {
                blockBean.setB_heanimg(valueString);
            } else if (tempString.equals("b_isverified")) {
                blockBean.setB_isverified(valueString);
            } else if (tempString.equals("b_location")) {
                // An empty element such as <b_location/> produces no characters() call, so its
                // setter is never called.
                blockBean.setB_location(valueString);
            } else if (tempString.equals("b_description")) {
                blockBean.setB_description(valueString);
            } else if (tempString.equals("b_friendscount")) {
                blockBean.setB_friendscount(valueString);
            } else if (tempString.equals("b_statusedcount")) {
                blockBean.setB_statusedcount(valueString);
            } else if (tempString.equals("b_followerscount")) {
                blockBean.setB_followerscount(valueString);
            } else if (tempString.equals("b_favouritescount")) {
                blockBean.setB_favouritescount(valueString);
            }

        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (localName.equals(BLOCK_INFO)) {
            blockBean = new BlockBean();
        }
        tempString = localName;
        valueString = "";
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (BLOCK_INFO.equals(localName) && blockBean != null) {
            blockBeans.add(blockBean);
            blockBean = null;
        }
        // Clearing the name here makes whitespace between a closing tag and the next opening tag
        // fail the null check in characters instead of being appended to the last field.
        tempString = null;
    }


}
