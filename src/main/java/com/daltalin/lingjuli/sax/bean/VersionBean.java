/*
 * Describes an available app release: a version identifier, package size, download URL, release
 * notice and a force-update flag. All are Strings with plain accessors. Nothing compares versions
 * here, so a caller deciding whether to update must parse version_sn itself. version_forceupdate
 * is text rather than a boolean, so testing it is a string comparison that must handle null.
 */
package com.daltalin.lingjuli.sax.bean;

public class VersionBean {
	private String version_sn;
	private String version_apksize;
	private String version_apkurl;
	private String version_apknotice;
	private String version_forceupdate;
	public String getVersion_sn() {
		return version_sn;
	}
	public void setVersion_sn(String version_sn) {
		this.version_sn = version_sn;
	}
	public String getVersion_apksize() {
		return version_apksize;
	}
	public void setVersion_apksize(String version_apksize) {
		this.version_apksize = version_apksize;
	}
	public String getVersion_apkurl() {
		return version_apkurl;
	}
	public void setVersion_apkurl(String version_apkurl) {
		this.version_apkurl = version_apkurl;
	}
	public String getVersion_apknotice() {
		return version_apknotice;
	}
	public void setVersion_apknotice(String version_apknotice) {
		this.version_apknotice = version_apknotice;
	}
	public String getVersion_forceupdate() {
		return version_forceupdate;
	}
	public void setVersion_forceupdate(String version_forceupdate) {
		this.version_forceupdate = version_forceupdate;
	}
	
	
	
}
