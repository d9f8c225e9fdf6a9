/*
 * Holds one record as plain String fields, each with a getter that returns the field and a setter
 * that stores the argument unchanged. No method checks, converts or links fields. Every value
 * therefore stays text, flag-like and numeric-looking ones included, and must be parsed by whoever
 * reads it. A new instance has every field null until its setter runs, and fields can be set in
 * any order or not at all.
 */
package com.daltalin.lingjuli.sax.bean;

/**
 * Mutable and unsynchronized: any setter can overwrite a value at any time, so an instance shared
 * between threads needs outside locking.
 */
public class WeiboInfoBean {

    /**
     * The two image fields are independent; setting one leaves the other as it was.
     */
    private String weibo_imgurl_m;
    private String weibo_imgurl_s;
    private String weibo_id;
    private String weibo_content;
    /**
     * Flag-like fields such as this are Strings, not booleans, and nothing here limits which
     * strings they may hold, so readers must compare the text exactly as the writer produced it.
     */
    private String weibo_isimg;
    private String weibo_islocation;
    /**
     * Latitude and longitude are kept as text with no range or format check; a reader must parse
     * them and handle null or malformed values.
     */
    private String weibo_lat;
    private String weibo_lon;
    private String weibo_isvideo;
    private String weibo_videourl;
    private String weibo_isaudio;
    private String weibo_audiourl;
    private String weibo_isforward;
    /**
     * The weibo_f_* fields are set separately from their unprefixed counterparts; nothing copies
     * one group into the other.
     */
    private String weibo_f_user;
    private String weibo_f_content;
    private String weibo_f_isimg;
    private String weibo_f_createtime;
    private String weibo_f_src;
    /**
     * weibo_f_num and weibo_fnum below are two separate fields with separate accessors; writing
     * one never changes the other.
     */
    private String weibo_f_num;

    /**
     * Likewise weibo_f_commentnum is not tied to weibo_cnum.
     */
    private String weibo_f_commentnum;
    private String weibo_createtime;
    private String weibo_src;
    private String weibo_fnum;
    private String weibo_cnum;


    /**
     * weibo_userid and weibo_weibouserid are distinct fields; no code here derives one from the
     * other.
     */
    private String weibo_userid;
    private String weibo_weiboclassid;
    private String weibo_weiboclassname;
    private String weibo_weibouserid;
    private String weibo_weibouserheadurlhttp;
    private String weibo_weibousername;
    private String weibo_weibouserverified;
    private String weibo_isfavorited;
    /**
     * This and weibo_f_imgurl_m below are separate from weibo_imgurl_s and weibo_imgurl_m at the
     * top of the class.
     */
    private String weibo_f_imgurl_s;

    private String weibo_f_imgurl_m;

    /**
     * Returns the stored reference, which is null if the setter was never called.
     */
    public String getWeibo_weiboclassid() {
        return weibo_weiboclassid;
    }

    /**
     * Stores the argument as given, null included; a later call replaces it.
     */
    public void setWeibo_weiboclassid(String weibo_weiboclassid) {
        this.weibo_weiboclassid = weibo_weiboclassid;
    }

    public String getWeibo_weiboclassname() {
        return weibo_weiboclassname;
    }

    public void setWeibo_weiboclassname(String weibo_weiboclassname) {
        this.weibo_weiboclassname = weibo_weiboclassname;
    }

    public String getWeibo_f_imgurl_s() {
        return weibo_f_imgurl_s;
    }

    public void setWeibo_f_imgurl_s(String weibo_f_imgurl_s) {
        this.weibo_f_imgurl_s = weibo_f_imgurl_s;
    }

    public String getWeibo_f_imgurl_m() {
        return weibo_f_imgurl_m;
    }

    public void setWeibo_f_imgurl_m(String weibo_f_imgurl_m) {
        this.weibo_f_imgurl_m = weibo_f_imgurl_m;
    }

    public String getWeibo_imgurl_s() {
        return weibo_imgurl_s;
    }

    public void setWeibo_imgurl_s(String weibo_imgurl_s) {
        this.weibo_imgurl_s = weibo_imgurl_s;
    }

    public String getWeibo_imgurl_m() {
        return weibo_imgurl_m;
    }

    public void setWeibo_imgurl_m(String weibo_imgurl_m) {
        this.weibo_imgurl_m = weibo_imgurl_m;
    }

    public String getWeibo_id() {
        return weibo_id;
    }

    /**
     * No check for an empty or duplicate id: two instances can carry the same value, and since
     * equals and hashCode are not overridden, instances compare by identity only.
     */
    public void setWeibo_id(String weibo_id) {
        this.weibo_id = weibo_id;
    }

    public String getWeibo_content() {
        return weibo_content;
    }

    public void setWeibo_content(String weibo_content) {
        this.weibo_content = weibo_content;
    }

    public String getWeibo_isimg() {
        return weibo_isimg;
    }

    public void setWeibo_isimg(String weibo_isimg) {
        this.weibo_isimg = weibo_isimg;
    }

    public String getWeibo_islocation() {
        return weibo_islocation;
    }

    public void setWeibo_islocation(String weibo_islocation) {
        this.weibo_islocation = weibo_islocation;
    }

    public String getWeibo_lat() {
        return weibo_lat;
    }

    /**
     * Accepts any string, for example "abc" or "200", without complaint.
     */
    public void setWeibo_lat(String weibo_lat) {
        this.weibo_lat = weibo_lat;
    }

    public String getWeibo_lon() {
        return weibo_lon;
    }

    public void setWeibo_lon(String weibo_lon) {
        this.weibo_lon = weibo_lon;
    }

    public String getWeibo_isvideo() {
        return weibo_isvideo;
    }

    public void setWeibo_isvideo(String weibo_isvideo) {
        this.weibo_isvideo = weibo_isvideo;
    }

    public String getWeibo_videourl() {
        return weibo_videourl;
    }

    /**
     * URL fields are plain text; no parsing or scheme check happens, so an invalid URL is stored
     * as readily as a valid one.
     */
    public void setWeibo_videourl(String weibo_videourl) {
        this.weibo_videourl = weibo_videourl;
    }

    public String getWeibo_isaudio() {
        return weibo_isaudio;
    }

    public void setWeibo_isaudio(String weibo_isaudio) {
        this.weibo_isaudio = weibo_isaudio;
    }

    public String getWeibo_audiourl() {
        return weibo_audiourl;
    }

    public void setWeibo_audiourl(String weibo_audiourl) {
        this.weibo_audiourl = weibo_audiourl;
    }

    public String getWeibo_isforward() {
        return weibo_isforward;
    }

    public void setWeibo_isforward(String weibo_isforward) {
        this.weibo_isforward = weibo_isforward;
    }

    public String getWeibo_f_user() {
        return weibo_f_user;
    }

    public void setWeibo_f_user(String weibo_f_user) {
        this.weibo_f_user = weibo_f_user;
    }

    public String getWeibo_f_content() {
        return weibo_f_content;
    }

    public void setWeibo_f_content(String weibo_f_content) {
        this.weibo_f_content = weibo_f_content;
    }

    public String getWeibo_f_isimg() {
        return weibo_f_isimg;
    }

    public void setWeibo_f_isimg(String weibo_f_isimg) {
        this.weibo_f_isimg = weibo_f_isimg;
    }

    public String getWeibo_f_createtime() {
        return weibo_f_createtime;
    }

    public void setWeibo_f_createtime(String weibo_f_createtime) {
        this.weibo_f_createtime = weibo_f_createtime;
    }

    public String getWeibo_f_src() {
        return weibo_f_src;
    }

    public void setWeibo_f_src(String weibo_f_src) {
        this.weibo_f_src = weibo_f_src;
    }

    public String getWeibo_f_num() {
        return weibo_f_num;
    }

    public void setWeibo_f_num(String weibo_f_num) {
        this.weibo_f_num = weibo_f_num;
    }

    public String getWeibo_f_commentnum() {
        return weibo_f_commentnum;
    }

    public void setWeibo_f_commentnum(String weibo_f_commentnum) {
        this.weibo_f_commentnum = weibo_f_commentnum;
    }

    public String getWeibo_createtime() {
        return weibo_createtime;
    }

    public void setWeibo_createtime(String weibo_createtime) {
        this.weibo_createtime = weibo_createtime;
    }

    public String getWeibo_src() {
        return weibo_src;
    }

    public void setWeibo_src(String weibo_src) {
        this.weibo_src = weibo_src;
    }

    public String getWeibo_fnum() {
        return weibo_fnum;
    }

    public void setWeibo_fnum(String weibo_fnum) {
        this.weibo_fnum = weibo_fnum;
    }

    public String getWeibo_cnum() {
        return weibo_cnum;
    }

    public void setWeibo_cnum(String weibo_cnum) {
        this.weibo_cnum = weibo_cnum;
    }

    public String getWeibo_userid() {
        return weibo_userid;
    }

    public void setWeibo_userid(String weibo_userid) {
        this.weibo_userid = weibo_userid;
    }

    public String getWeibo_weibouserid() {
        return weibo_weibouserid;
    }

    public void setWeibo_weibouserid(String weibo_weibouserid) {
        this.weibo_weibouserid = weibo_weibouserid;
    }

    public String getWeibo_weibouserheadurlhttp() {
        return weibo_weibouserheadurlhttp;
    }

    public void setWeibo_weibouserheadurlhttp(String weibo_weibouserheadurlhttp) {
        this.weibo_weibouserheadurlhttp = weibo_weibouserheadurlhttp;
    }

    public String getWeibo_weibousername() {
        return weibo_weibousername;
    }

    public void setWeibo_weibousername(String weibo_weibousername) {
        this.weibo_weibousername = weibo_weibousername;
    }

    public String getWeibo_weibouserverified() {
        return weibo_weibouserverified;
    }

    public void setWeibo_weibouserverified(String weibo_weibouserverified) {
        this.weibo_weibouserverified = weibo_weibouserverified;
    }

    public String getWeibo_isfavorited() {
        return weibo_isfavorited;
    }

    /**
     * A new field needs its own getter and setter written the same way; no accessor here covers
     * more than one field.
     */
    public void setWeibo_isfavorited(String weibo_isfavorited) {
        this.weibo_isfavorited = weibo_isfavorited;
    }
}
