package com.calbedor.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;

/**
 * The small hot label put in front of a card title (12sp, single line, 4dp side padding). Its
 * measured width decides the width of the label span drawn into the title.
 */
public class AHCardHotLabelView extends TextView {

    public AHCardHotLabelView(Context context) {
        this(context, null);
    }

    public AHCardHotLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dpToPxInt(context, 4);
        setPadding(padding, 0, padding, 0);
        setIncludeFontPadding(false);
    }
}
