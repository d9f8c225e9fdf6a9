/*
 * Shows one image full screen, taken from the "path" extra. In onStart the path is resolved
 * through BitMapTools and decoded, with a progress dialog opened before and closed after. Any
 * touch or the Back key finishes the activity.
 */
package com.daltalin.activity.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.utils.BitMapTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;

public class ShowImgActivity extends Activity {
	// 图片路径
	private String path = null;
	// 图片显示
	private ImageView show_img = null;
	// 进度条
	ProgressDialogTools progressDialogTools = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimg_activity);
		path = this.getIntent().getExtras().getString("path");
		show_img = (ImageView) findViewById(R.id.show_img);
		progressDialogTools = new ProgressDialogTools(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The dialog is opened and closed on the same thread within this one call, so the decode
		// runs on the UI thread between them.
		progressDialogTools.createProgressDialog(
				R.string.progressdialog_title,
				R.string.progressdialog_msg_loadimg);
		// 路径解析
		String imgPath = BitMapTools.getImagePath(this, path);
		// Runs on every onStart, so the image is decoded again each time the activity comes back
		// to the foreground.
		show_img.setImageBitmap(BitmapFactory.decodeFile(imgPath));

		progressDialogTools.closeProgressDialog();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event, including the first down, closes the viewer.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回事件
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
