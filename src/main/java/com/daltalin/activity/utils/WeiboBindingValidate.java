/*
 * Reports whether a user has any bound microblog: it asks WeiboDataDao for the user's ids and
 * counts any non-null result as bound.
 */
package com.daltalin.activity.utils;

import com.daltalin.lingjuli.db.dao.WeiboDataDao;

public class WeiboBindingValidate {
	private WeiboDataDao weiboDataDao;

	public WeiboBindingValidate(WeiboDataDao weiboDataDao) {
		this.weiboDataDao = weiboDataDao;
	}

	public boolean validateWeiboBinding(String userId) {

		StringBuffer weiboUserIDs = weiboDataDao.getWeiboUserIDs(userId);

		// Only null means unbound; an empty buffer still returns true.
		if (null != weiboUserIDs) {
			return true;
		}
		return false;
	}

}
