/*
 * Click listener that opens ShowImgActivity and passes the stored image URL under the "path"
 * extra, the key ShowImgActivity reads.
 */
package com.daltalin.activity.utils;

import android.content.Context;
import android.view.View;

import com.daltalin.lingjuli.utils.SkipActivityTools;

/**
 * 打开图片
 */
public class ShowImgClickListener implements View.OnClickListener {

	private String imgUrl;
	private Context context;

	public ShowImgClickListener(String imgUrl, Context context) {
		super();
		this.imgUrl = imgUrl;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// 加载图片显示Activity
		SkipActivityTools.toSkip(context, ShowImgActivity.class, false, "path",
				imgUrl);
	}

}
