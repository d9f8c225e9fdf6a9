/*
 * Builds a confirm-exit dialog whose positive button finishes the stored activity. The caller
 * still has to call show() on the returned builder.
 */
package com.daltalin.lingjuli.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 退出程序对话框
 */
public class ExitDialogTools {
	private Activity activity = null;

	public ExitDialogTools(Activity activity) {
		// 标签页中的Activity关闭其父Activity(主界面)
		this.activity = activity.getParent() != null ? activity.getParent() : activity;
	}

	public AlertDialog.Builder getExitDialog() {
		return new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定退出?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The negative button has no listener, so it only dismisses the dialog.
						activity.finish();
					}
				}).setNegativeButton("取消", null);
	}
}
