/*
 * Builds an Intent for the target class with optional extras, starts it, and finishes the caller
 * when asked. Every overload goes through skip.
 */
package com.daltalin.lingjuli.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 跳转到另一个Activity,isFinish为true时关闭当前Activity
 */
public class SkipActivityTools {

	public static void toSkip(Context context, Class<?> cls, boolean isFinish) {
		skip(context, new Intent(context, cls), isFinish);
	}

	public static void toSkip(Context context, Class<?> cls, boolean isFinish, Bundle bundle) {
		// putExtras copies the bundle's entries as top-level extras, while the String-key Bundle
		// overload nests the whole bundle under that one key.
		skip(context, new Intent(context, cls).putExtras(bundle), isFinish);
	}

	public static void toSkip(Context context, Class<?> cls, boolean isFinish, String key, String value) {
		skip(context, new Intent(context, cls).putExtra(key, value), isFinish);
	}

	public static void toSkip(Context context, Class<?> cls, boolean isFinish, String key, boolean value) {
		skip(context, new Intent(context, cls).putExtra(key, value), isFinish);
	}

	public static void toSkip(Context context, Class<?> cls, boolean isFinish, String key, Bundle value) {
		skip(context, new Intent(context, cls).putExtra(key, value), isFinish);
	}

	/**
	 * When isFinish is true the context must be an Activity because it is cast. startActivity runs
	 * first, so the new screen is launched before the current one closes.
	 */
	private static void skip(Context context, Intent intent, boolean isFinish) {
		context.startActivity(intent);
		if (isFinish) {
			((Activity) context).finish();
		}
	}
}
