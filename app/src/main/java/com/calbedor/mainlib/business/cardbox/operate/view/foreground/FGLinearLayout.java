package com.calbedor.mainlib.business.cardbox.operate.view.foreground;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带前景（如按下时的蒙层）的LinearLayout，前景由布局的android:foreground或setForeground给出
 */
public class FGLinearLayout extends LinearLayout {

    public FGLinearLayout(Context context) {
        super(context);
    }

    public FGLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FGLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
