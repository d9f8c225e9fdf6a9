/*
 * Collects WeiboInfoBean objects from SAX events, one for each weibo_info element, using the
 * constructor's type to decide whether child text is read at all. startElement creates a bean on
 * weibo_info and remembers each tag name with an empty text buffer. characters appends incoming
 * chunks and hands the joined text to the setter matching the current tag, and endElement appends
 * the bean to the list on the closing weibo_info tag. Only type "0" maps child tags to fields; for
 * any other type each weibo_info still yields a bean, but none of its fields is set here.
 */
package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.WeiboInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 微博信息
 * 
 */
public class WeiboInfoHandler extends DefaultHandler {
	private static final String WEIBO_INFO = "weibo_info";
	private List<WeiboInfoBean> weiboInfoBeans;
	private WeiboInfoBean weiboInfoBean;
	/**
	 * Local name of the most recent opening tag, set to null at each closing tag so text between
	 * siblings is dropped.
	 */
	private String tempString;
	private String valueString;
	/**
	 * Compared with "0" inside characters, so it must be non-null once a weibo_info bean is open.
	 */
	private String type;

	public WeiboInfoHandler(String type) {
		this.type = type;
	}

	/**
	 * Null before startDocument; afterwards the list grows in document order as each weibo_info
	 * closes.
	 */
	public List<WeiboInfoBean> getBeans() {
		return weiboInfoBeans;
	}

	// 当解析XML文档的时候触发
	public void startDocument() throws SAXException {
		weiboInfoBeans = new ArrayList<WeiboInfoBean>();
	}

	// 当解析标签头部尾部中间的内容的时候触发
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (weiboInfoBean != null && tempString != null) {
			// Rebuilding the value from all chunks keeps split text whole: weibo_content arriving
			// as "ni" and "hao" is set to "ni", then to "nihao".
			valueString += new String(ch, start, length);
			if (type.equals("0")) {
				// Tags are matched by exact, case-sensitive name, and an unlisted tag, including
				// weibo_info itself, matches no branch, so its text is ignored.
				if (tempString.equals("weibo_weibouserid"))
					weiboInfoBean.setWeibo_weibouserid(valueString);
				else if (tempString.equals("weibo_weibouserheadurlhttp"))
					weiboInfoBean.setWeibo_weibouserheadurlhttp(valueString);
				else if (tempString.equals("weibo_weibousername"))
					weiboInfoBean.setWeibo_weibousername(valueString);
				else if (tempString.equals("weibo_weibouserverified"))
					weiboInfoBean.setWeibo_weibouserverified(valueString);
				else if (tempString.equals("weibo_id"))
					weiboInfoBean.setWeibo_id(valueString);
				else if (tempString.equals("weibo_content"))
					weiboInfoBean.setWeibo_content(valueString);
				else if (tempString.equals("weibo_isimg"))
					weiboInfoBean.setWeibo_isimg(valueString);
				else if (tempString.equals("weibo_imgurl_s"))
					weiboInfoBean.setWeibo_imgurl_s(valueString);
				else if (tempString.equals("weibo_imgurl_m"))
					weiboInfoBean.setWeibo_imgurl_m(valueString);
				else if (tempString.equals("weibo_islocation"))
					weiboInfoBean.setWeibo_islocation(valueString);
				else if (tempString.equals("weibo_lat"))
					weiboInfoBean.setWeibo_lat(valueString);
				else if (tempString.equals("weibo_lon"))
					weiboInfoBean.setWeibo_lon(valueString);
				else if (tempString.equals("weibo_isvideo"))
					weiboInfoBean.setWeibo_isvideo(valueString);
				else if (tempString.equals("weibo_videourl"))
					weiboInfoBean.setWeibo_videourl(valueString);
				else if (tempString.equals("weibo_isaudio"))
					weiboInfoBean.setWeibo_isaudio(valueString);
				else if (tempString.equals("weibo_audiourl"))
					weiboInfoBean.setWeibo_audiourl(valueString);
				else if (tempString.equals("weibo_isforward"))
					weiboInfoBean.setWeibo_isforward(valueString);
				else if (tempString.equals("weibo_f_user"))
					weiboInfoBean.setWeibo_f_user(valueString);
				else if (tempString.equals("weibo_f_content"))
					weiboInfoBean.setWeibo_f_content(valueString);
				else if (tempString.equals("weibo_f_isimg"))
					weiboInfoBean.setWeibo_f_isimg(valueString);
				else if (tempString.equals("weibo_f_imgurl_s"))
					weiboInfoBean.setWeibo_f_imgurl_s(valueString);
				else if (tempString.equals("weibo_f_imgurl_m"))
					weiboInfoBean.setWeibo_f_imgurl_m(valueString);
				else if (tempString.equals("weibo_f_createtime"))
					weiboInfoBean.setWeibo_f_createtime(valueString);
				else if (tempString.equals("weibo_f_src"))
					weiboInfoBean.setWeibo_f_src(valueString);
				else if (tempString.equals("weibo_f_num"))
					weiboInfoBean.setWeibo_f_num(valueString);
				else if (tempString.equals("weibo_f_commentnum"))
					weiboInfoBean.setWeibo_f_commentnum(valueString);
				else if (tempString.equals("weibo_createtime"))
					weiboInfoBean.setWeibo_createtime(valueString);
				else if (tempString.equals("weibo_src"))
					weiboInfoBean.setWeibo_src(valueString);
				else if (tempString.equals("weibo_fnum"))
					weiboInfoBean.setWeibo_fnum(valueString);
				else if (tempString.equals("weibo_cnum"))
					weiboInfoBean.setWeibo_cnum(valueString);
				else if (tempString.equals("weibo_userid"))
					weiboInfoBean.setWeibo_userid(valueString);
				else if (tempString.equals("weibo_isfavorited"))
					weiboInfoBean.setWeibo_isfavorited(valueString);
				else if (tempString.equals("weibo_weiboclassid"))
					weiboInfoBean.setWeibo_weiboclassid(valueString);
				else if (tempString.equals("weibo_weiboclassname"))
					weiboInfoBean.setWeibo_weiboclassname(valueString);
			}
		}
	}

	// 当解析标签头部的时候
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Every weibo_info opening tag starts a fresh bean, replacing any bean that is still open.
		if (localName.equals(WEIBO_INFO)) {
			weiboInfoBean = new WeiboInfoBean();
		}

		this.tempString = localName;
		this.valueString = "";
	}

	// 当解析标签尾部的时候
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// The null check means a closing weibo_info with no open bean adds nothing.
		if (WEIBO_INFO.equals(localName) && weiboInfoBean != null) {
			weiboInfoBeans.add(weiboInfoBean);
			weiboInfoBean = null;
		}
		this.tempString = null;
	}
}
