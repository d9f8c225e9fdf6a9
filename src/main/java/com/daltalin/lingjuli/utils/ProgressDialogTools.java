/*
 * Shows and dismisses one ProgressDialog by posting both steps to the main looper, so any thread
 * may call them. Posts run in order, so a close called after a create dismisses that dialog even
 * if the create has not run yet. The two posted tasks share the progressDialog field.
 */
package com.daltalin.lingjuli.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 进度窗口,可在任意线程中打开和关闭(都在主线程中执行)
 */
public class ProgressDialogTools {
	private Context context = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Bound to the main looper, not to the looper of whichever thread calls the methods.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ProgressDialogTools(Context context) {
		// 标签页中的Activity用其父Activity显示窗口
		if (context instanceof Activity && ((Activity) context).getParent() != null) {
			context = ((Activity) context).getParent();
		}
		this.context = context;
	}

	public void createProgressDialog(final int titleResId, final int messageResId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The resource IDs are resolved on the main thread with the chosen context; true
				// makes the dialog indeterminate.
				progressDialog = ProgressDialog.show(context, context.getString(titleResId),
						context.getString(messageResId), true);
			}
		});
	}

	public void closeProgressDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The null check makes a repeated close, or a close without a dialog, do nothing.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}
}
