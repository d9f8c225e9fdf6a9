/*
 * Only swaps in its own row layout via the parent's protected constructor; that layout must hold
 * the three view ids the parent looks up.
 */
package com.daltalin.activity.say2;

import android.content.Context;

import com.daltalin.activity.R;
import com.daltalin.activity.weibosquare.CommentListActivityAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 说吧评论列表，每项为 "name"、"time"、"content"
 */
public class Say2CommentListActivityAdapter extends CommentListActivityAdapter {

	public Say2CommentListActivityAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list, R.layout.say2commentlist_activityadapter);
	}
}
