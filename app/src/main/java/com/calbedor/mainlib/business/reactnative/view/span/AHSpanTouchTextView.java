package com.calbedor.mainlib.business.reactnative.view.span;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The span-touch text view of the RN rich text: the uikit view, also reporting span hits to this
 * package's AHLinkTouchMovementMethod.
 */
public class AHSpanTouchTextView extends com.calbedor.uikit.richtext.AHSpanTouchTextView implements ISpanTouchListener {

    public AHSpanTouchTextView(Context context) {
        super(context);
    }

    public AHSpanTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHSpanTouchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
