/*
 * Converts each ff_info element of a SAX stream into an FFBean, setting one field per recognized
 * child tag: weibo_userid, weibo_id and the wf_u_* tags. State moves through three shared fields:
 * ffBean is the record in progress, tempString the tag whose text is being read, and valueString
 * that text so far. startDocument must run before the first ff_info closes, because endElement
 * adds to the list it creates.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.FFBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FFHandler extends DefaultHandler {
    /**
     * Replaced, not cleared, on each startDocument, so reusing the handler never mixes the results
     * of two documents.
     */
    private List<FFBean> ffBeans;
    private FFBean ffBean;
    private String tempString;
    private String valueString;

    private static final String FF_INFO = "ff_info";

    /**
     * The returned list is the one being filled, so reading it during a parse shows only finished
     * records; a bean still open is not yet in it.
     */
    public List<FFBean> getBeans() {
        return ffBeans;
    }

    @Override
    public void startDocument() throws SAXException {
        ffBeans = new ArrayList<FFBean>();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (ffBean != null && tempString != null) {
            // SAX may call characters() several times for one value; each call adds its chunk.
            valueString += new String(ch, start, length);
            if (tempString.equals("weibo_userid")) {
                ffBean.setWeibo_userid(valueString);
            } else if (tempString.equals("weibo_id")) {
                ffBean.setWeibo_id(valueString);
            } else if (tempString.equals("wf_u_id")) {
                ffBean.setWf_u_id(valueString);
            } else if (tempString.equals("wf_u_name")) {
                ffBean.setWf_u_name(valueString);
            } else if (tempString.equals("wf_u_headimg")) {
                ffBean.setWf_u_headimg(valueString);
            } else if (tempString.equals("wf_u_isverified")) {
                ffBean.setWf_u_isverified(valueString);
            } else if (tempString.equals("wf_u_location")) {
                ffBean.setWf_u_location(valueString);
            } else if (tempString.equals("wf_u_description")) {
                ffBean.setWf_u_description(valueString);
            } else if (tempString.equals("wf_u_friendscount")) {
                ffBean.setWf_u_friendscount(valueString);
            } else if (tempString.equals("wf_u_statuscount")) {
                ffBean.setWf_u_statuscount(valueString);
            } else if (tempString.equals("wf_u_followerscount")) {
                ffBean.setWf_u_followerscount(valueString);
            } else if (tempString.equals("wf_u_favouritecount")) {
                ffBean.setWf_u_favouritecount(valueString);
            } else if (tempString.equals("wf_u_status")) {
                // wf_u_status and wf_u_isfriend arrive as plain text like the other fields; no
                // conversion happens here.
                ffBean.setWf_u_status(valueString);
            } else if (tempString.equals("wf_u_isfriend")) {
                ffBean.setWf_u_isfriend(valueString);
            }

        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (localName.equals(FF_INFO)) {
            ffBean = new FFBean();
        }
        tempString = localName;
        valueString = "";
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (FF_INFO.equals(localName) && ffBean != null) {
            ffBeans.add(ffBean);
            ffBean = null;
        }
        // Nulling tempString after every closing tag, not only ff_info, means text is captured
        // only between an opening tag and the next close.
        tempString = null;
    }


}
