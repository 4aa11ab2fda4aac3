package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 去掉字体上下留白（font padding）的TextView，文字与上下边对齐
 */
@SuppressLint("AppCompatCustomView")
public class NoNullSpaceTextView extends TextView {

    public NoNullSpaceTextView(Context context) {
        this(context, null);
    }

    public NoNullSpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NoNullSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIncludeFontPadding(false);
    }
}
