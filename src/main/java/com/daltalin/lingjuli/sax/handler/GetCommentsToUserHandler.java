/*
 * Parses comment data from a SAX stream into GetCommentsToUserBean objects, one per comment_info
 * element. startElement opens a bean on comment_info and, for every tag, records the tag name and
 * empties the text buffer. characters appends each chunk and calls the setter chosen by the
 * current tag. endElement adds the bean to the list on comment_info and drops the tag name on
 * every close. Child values therefore land in whichever bean is open when their text arrives.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.GetCommentsToUserBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one GetCommentsToUserBean for each comment_info element. The wc_* tags describe the
 * comment and its author, and weibo_id and weibo_userid carry the post ids. The list is returned
 * by getBeans, which is null before any document is parsed.
 */
public class GetCommentsToUserHandler extends DefaultHandler {
    private List<GetCommentsToUserBean> getCommentsToUserBeans;
    /**
     * Null outside comment_info, which keeps text from tags outside any comment out of every bean.
     */
    private GetCommentsToUserBean getCommentsToUserBean;
    private String tempString;
    /**
     * Reset to empty by each startElement, so text from one tag never carries into the next.
     */
    private String valueString;

    private static final String COMMENT_INFO = "comment_info";

    public List<GetCommentsToUserBean> getBeans() {
        return getCommentsToUserBeans;
    }

    @Override
    public void startDocument() throws SAXException {
        getCommentsToUserBeans = new ArrayList<GetCommentsToUserBean>();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (getCommentsToUserBean != null && tempString != null) {
            // A value split by the parser, for example at an entity such as &amp; in wc_content,
            // is put together again: each call adds its chunk to the element's text.
            valueString += new String(ch, start, length);
            // Tags are matched with equals, so matching is case-sensitive: WC_ID or wc_Id matches
            // nothing and its text is dropped.
            if (tempString.equals("weibo_userid")) {
                getCommentsToUserBean.setWeibo_userid(valueString);
            } else if (tempString.equals("weibo_id")) {
                getCommentsToUserBean.setWeibo_id(valueString);
            } else if (tempString.equals("wc_id")) {
                getCommentsToUserBean.setWc_id(valueString);
            } else if (tempString.equals("wc_content")) {
                getCommentsToUserBean.setWc_content(valueString);
            } else if (tempString.equals("wc_createtime")) {
                // wc_createtime is stored as received; no date parsing happens, so any format
                // passes through.
                getCommentsToUserBean.setWc_createtime(valueString);
            } else if (tempString.equals("wc_u_id")) {
                getCommentsToUserBean.setWc_u_id(valueString);
            } else if (tempString.equals("wc_u_name")) {
                getCommentsToUserBean.setWc_u_name(valueString);
            } else if (tempString.equals("wc_u_headimg")) {
                getCommentsToUserBean.setWc_u_headimg(valueString);
            } else if (tempString.equals("wc_u_isverified")) {
                getCommentsToUserBean.setWc_u_isverified(valueString);
            } else if (tempString.equals("wc_u_location")) {
                getCommentsToUserBean.setWc_u_location(valueString);
            } else if (tempString.equals("wc_u_description")) {
                getCommentsToUserBean.setWc_u_description(valueString);
            } else if (tempString.equals("wc_u_friendscount")) {
                getCommentsToUserBean.setWc_u_friendscount(valueString);
            } else if (tempString.equals("wc_u_statuscount")) {
                getCommentsToUserBean.setWc_u_statuscount(valueString);
            } else if (tempString.equals("wc_u_followerscount")) {
                getCommentsToUserBean.setWc_u_followerscount(valueString);
            } else if (tempString.equals("wc_u_favouritecount")) {
                getCommentsToUserBean.setWc_u_favouritecount(valueString);
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        // A comment_info with no children still produces a bean; its fields are never set, and it
        // is added at the close like any other.
        if (localName.equals(COMMENT_INFO)) {
            getCommentsToUserBean = new GetCommentsToUserBean();
        }
        tempString = localName;
        valueString = "";
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        // The null check means a closing comment_info adds a bean only if one was opened, and
        // nulling it right after ensures each bean is added once.
        if (COMMENT_INFO.equals(localName) && getCommentsToUserBean != null) {
            getCommentsToUserBeans.add(getCommentsToUserBean);
            getCommentsToUserBean = null;
        }
        tempString = null;
    }


}
