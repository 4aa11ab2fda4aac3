package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button on the right of the title, in the title's text colour.
 */
public class PAKitchenRightView extends TextView {

    /**
     * Shared by every view and read when one is created.
     */
    private static int color = Color.parseColor("#333333");

    public static void setColor(int mColor) {
        color = mColor;
    }

    public PAKitchenRightView(Context context) {
        this(context, null);
    }

    public PAKitchenRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(color);
    }
}
