package com.daltalin.lingjuli.db.dao;

/***
 * 咻咻的数据信息
 */
public class Say2Table {

	/***
	 * 表名
	 */
	public static final String TABLE_NAME = "tb_say2";
	/***
	 * tb_say2表的主键id
	 */
	public static final String KEY_ID = "_id";
	/***
	 * tb_say2表的say2编号
	 */
	public static final String SAY2_ID = "say2_id";
	/***
	 * tb_say2表的say2分类
	 */
	public static final String SAY2_CLASS = "say2_class";
	/***
	 * tb_say2表的say2区域id
	 */
	public static final String SAY2_AREAID = "say2_areaid";
	/***
	 * tb_say2表的发说说的用户id
	 */
	public static final String SAY2_USERID = "say2_userid";
	/***
	 * tb_say2表的用户的名字
	 */
	public static final String SAY2_USERNAME = "say2_username";
	/***
	 * tb_say2表的用户的性别
	 */
	public static final String SAY2_USERSEX = "say2_usersex";
	/***
	 * tb_say2表的用户的头像
	 */
	public static final String SAY2_USERHEADIMG = "say2_userheadimg";
	/***
	 * tb_say2表的说说的内容
	 */
	public static final String SAY2_CONTENT = "say2_content";
	/***
	 * tb_say2表的发表说说时是否带有位置
	 */
	public static final String SAY2_ISLOCATION = "say2_islocation";
	/***
	 * tb_say2表的纬度
	 */
	public static final String SAY2_LAT = "say2_lat";
	/***
	 * tb_say2表的经度
	 */
	public static final String SAY2_LON = "say2_lon";
	/***
	 * tb_say2表的是否带有图片
	 */
	public static final String SAY2_ISIMG = "say2_isimg";
	/***
	 * tb_say2表的图片地址
	 */
	public static final String SAY2_IMG = "say2_img";
	/***
	 * tb_say2表的是否带有视频
	 */
	public static final String SAY2_ISVIDEO = "say2_isvideo";
	/***
	 * tb_say2表的视频地址
	 */
	public static final String SAY2_VIDEO = "say2_video";
	/***
	 * tb_say2表的是否带有音频
	 */
	public static final String SAY2_ISAUDIO = "say2_isaudio";
	/***
	 * tb_say2表的音频地址
	 */
	public static final String SAY2_AUDIO = "say2_audio";
	/***
	 * tb_say2表的评论的个数，只保存第一个评论的信息
	 */
	public static final String SAY2_COMMENTCOUNT = "say2_commentcount";
	/***
	 * tb_say2表的转播个数
	 */
	public static final String SAY2_SHARECOUNT = "say2_sharecount";
	/***
	 * tb_say2表的是否能够评论
	 */
	public static final String SAY2_ISCOMMENT= "say2_iscomment";
	/***
	 * tb_say2表的第一条评论的名字
	 */
	public static final String SAY2_FIRSTCOMMENTNAME ="say2_firstcommentname";
	/***
	 * tb_say2表的第一条评论的内容
	 */
	public static final String SAY2_FIRSTCOMMENTCONTENT = "say2_firstcommentcontent";
	/***
	 * tb_say2表的说说信息创建的时间
	 */
	public static final String SAY2_CREATETIME = "say2_createtime";
	
	/***创建tb_say2表***/
	public static final String TB_SAY2_CREATE = "create table tb_say2 ("+
											  KEY_ID+" integer primary key, "+
											  SAY2_ID+" varchar not null, "+
											  SAY2_CLASS+" varchar not null, "+
											  SAY2_AREAID+" varchar not null, "+
											  SAY2_USERID+" varchar not null, "+
											  SAY2_USERNAME+" varchar not null, "+
											  SAY2_USERSEX+" varchar not null, "+
											  SAY2_USERHEADIMG+" varchar not null, "+
											  SAY2_CONTENT+" varchar not null, "+	
											  SAY2_ISLOCATION+" varchar not null, "+
											  SAY2_LAT+" varchar not null, "+
											  SAY2_LON+" varchar not null, "+
											  SAY2_ISIMG+" varchar not null, "+
											  SAY2_IMG+" varchar not null, "+
											  SAY2_ISVIDEO+" varchar not null, "+
											  SAY2_VIDEO+" varchar not null, "+
											  SAY2_ISAUDIO+" varchar not null, "+
											  SAY2_AUDIO+" varchar not null, "+
											  SAY2_COMMENTCOUNT+" varchar not null, "+
											  SAY2_SHARECOUNT+" varchar not null, "+										  
											  SAY2_ISCOMMENT+" varchar not null, "+
											  SAY2_FIRSTCOMMENTNAME+" varchar not null, "+
											  SAY2_FIRSTCOMMENTCONTENT+" varchar not null, "+
											  SAY2_CREATETIME+" varchar not null); ";
	/**
	 * tb_say2表的插入的集合
	 */
	public static final String[] TB_SAY2 = new String[]{
														SAY2_ID,
														SAY2_CLASS,
														SAY2_AREAID,
														SAY2_USERID,
														SAY2_USERNAME,
														SAY2_USERSEX,
														SAY2_USERHEADIMG,
														SAY2_CONTENT,
														SAY2_ISLOCATION,
														SAY2_LAT,
														SAY2_LON,
														SAY2_ISIMG,
														SAY2_IMG,
														SAY2_ISVIDEO,
														SAY2_VIDEO,
														SAY2_ISAUDIO,
														SAY2_AUDIO,
														SAY2_COMMENTCOUNT,
														SAY2_SHARECOUNT,
														SAY2_ISCOMMENT,
														SAY2_FIRSTCOMMENTNAME,																								
														SAY2_FIRSTCOMMENTCONTENT,
														SAY2_CREATETIME 
														};
}
