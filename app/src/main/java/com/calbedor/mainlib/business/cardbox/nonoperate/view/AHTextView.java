package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 卡片中的标题与简介文字
 */
@SuppressLint("AppCompatCustomView")
public class AHTextView extends TextView {

    public AHTextView(Context context) {
        super(context);
    }

    public AHTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
