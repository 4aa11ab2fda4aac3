package com.miravex.autohome.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The label text of the older list rows (its colours are set by the rows).
 */
@SuppressLint("AppCompatCustomView")
public class AHDesignTextView extends TextView {

    public AHDesignTextView(Context context) {
        super(context);
    }

    public AHDesignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHDesignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
