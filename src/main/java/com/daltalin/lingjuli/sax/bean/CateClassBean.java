/*
 * Holds one entry of the list XmlFactory.getCateClassInfo returns from CateClassHandler, in four
 * String fields with plain accessors; unset fields stay null.
 */
package com.daltalin.lingjuli.sax.bean;

public class CateClassBean {
	
	/**
	 * The id is text, so comparing two ids needs equals, and ordering them numerically needs
	 * parsing first.
	 */
	private String cateclass_id;
	private String cateclass_name;
	private String cateclass_image;
	private String cateclass_news;
	
	public String getCateclass_id() {
		return cateclass_id;
	}
	public void setCateclass_id(String cateclass_id) {
		this.cateclass_id = cateclass_id;
	}
	public String getCateclass_name() {
		return cateclass_name;
	}
	public void setCateclass_name(String cateclass_name) {
		this.cateclass_name = cateclass_name;
	}
	public String getCateclass_image() {
		return cateclass_image;
	}
	public void setCateclass_image(String cateclass_image) {
		this.cateclass_image = cateclass_image;
	}
	public String getCateclass_news() {
		return cateclass_news;
	}
	public void setCateclass_news(String cateclass_news) {
		this.cateclass_news = cateclass_news;
	}

	
}
