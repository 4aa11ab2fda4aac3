package com.miravex.autohome.business.article.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling box of a picture's description text.
 */
public class TextScrollView extends ScrollView {
	public TextScrollView(Context context) {
		super(context);
	}

	public TextScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
