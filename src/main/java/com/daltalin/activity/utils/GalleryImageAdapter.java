/*
 * Feeds a Gallery with one fixed-size ImageView per entry of a path array. Each entry is resolved
 * to a file path through BitMapTools and decoded on every getView call.
 */
package com.daltalin.activity.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.daltalin.lingjuli.utils.BitMapTools;

public class GalleryImageAdapter extends BaseAdapter {
	// 上下文
	private Context context = null;
	// 路径
	private String[] imgPath = null;
	// 图片显示
	private ImageView imageView = null;

	// 构造方法
	public GalleryImageAdapter(Context context, String[] imgPath) {
		this.context = context;
		this.imgPath = imgPath;
	}

	@Override
	public int getCount() {
		// 返回图片的条数
		return imgPath.length;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no object and no id (getItemId returns 0), so only the position identifies
		// an entry.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * convertView is ignored, so each call builds and decodes a new view; the imageView field only
	 * points at the most recent one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 实例化
		imageView = new ImageView(context);
		// 路径解析
		String imagePath = BitMapTools.getImagePath(context, imgPath[position]);
		// 设置图片
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		// Each cell is 100 by 100 in Gallery.LayoutParams units.
		imageView.setLayoutParams(new Gallery.LayoutParams(100, 100));
		return imageView;
	}
}
