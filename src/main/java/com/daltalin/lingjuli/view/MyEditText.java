/*
 * An EditText subclass that adds no behavior and has only the two-argument constructor, which
 * layout inflation calls.
 */
package com.daltalin.lingjuli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 布局文件中使用的输入框(sendcomment_activity)
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
