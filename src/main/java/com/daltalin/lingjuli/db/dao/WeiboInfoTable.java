package com.daltalin.lingjuli.db.dao;

/**
 * Insert column list shared by tb_myweibo, tb_weibosquare and tb_myfavorites (created in
 * TableFactory). It covers every column except _id.
 */
public class WeiboInfoTable {
	/**
	 * Insert order used by WeiboInfoDao; it must stay in step with the value arrays built there.
	 */
	public static final String[] TB_WEIBOINFO = { "sUserId", "sHeadImgHttpUrl", "sUserName", "sIsVerified",
		"wId", "wContent", "wIsImg", "wImgHttpUrl_s", "wImgHttpUrl_m", "wIsLocation", "wLat", "wLon",
		"wIsVideo", "wVideoHttpUrl", "wIsAudio", "wAdudioHttpUrl", "wIsForward", "wfUserName", "wfContent",
		"wfIsImg", "wfImgHttpUrl_s", "wfImgHttpUrl_m", "wfCreateTime", "wfSrc", "wfFnum", "wfCnum",
		"wCreateTime", "wSrc", "wFnum", "wCnum", "wUserId", "wIsFavorited", "wClassId", "wClassName" };
}
