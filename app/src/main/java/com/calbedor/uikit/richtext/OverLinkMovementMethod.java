/*
 * A LinkMovementMethod that consumes ACTION_MOVE events while the static canScroll flag is false,
 * so the text cannot be scrolled by dragging. Every other event goes to the standard link
 * handling, which still clicks ClickableSpans. getInstance hands out one shared instance.
 */
package com.calbedor.uikit.richtext;

import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView的穿透效果，适用于文本穿透、可点击Text列表等业务
 *
 */

public class OverLinkMovementMethod extends LinkMovementMethod {

    private static OverLinkMovementMethod sInstance;

    private static Object FROM_BELOW = new NoCopySpan.Concrete();

    /**
     * Being static, one flag governs every view using this class. It is false until set, so moves
     * are blocked by default.
     */
    public static boolean canScroll;

    public OverLinkMovementMethod() {
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!canScroll) {
                // Returning true marks the move as handled, so the superclass never sees it.
                return true;
            }
        }
        boolean result = super.onTouchEvent(widget, buffer, event);
        return result;
    }

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new OverLinkMovementMethod();
        }
        return sInstance;
    }
}
