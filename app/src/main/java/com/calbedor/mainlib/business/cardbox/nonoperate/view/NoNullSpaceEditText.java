/*
 * Read-only EditText that sets itself to GONE whenever its text is null, empty or only whitespace,
 * and becomes visible again for any other text.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 
 * @ClassName: NoNullSpaceEditText
 * @Description: 不含空文本的EditText是不显示，也不占位置，相当于GONE，客户端用于Html中，不显示时，也不会显示线
 */
public class NoNullSpaceEditText extends EditText {

	public NoNullSpaceEditText(Context context) {
		super(context);
		initView();
	}

	public NoNullSpaceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NoNullSpaceEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView(){
		// Clearing the movement method and the key listener stops the view from taking typed
		// input.
		setMovementMethod(null);
		//解决 完全禁用输入法
		this.setKeyListener(null);
	}
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Because the text is trimmed, a text of only spaces also hides the view. The text is
		// still handed to the parent afterwards.
		if (text == null || TextUtils.isEmpty(text.toString().trim())) {
			// 空文本，隐藏TextView
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}
		// 设置TextView的文本及排版
		super.setText(text, type);
	}
}
