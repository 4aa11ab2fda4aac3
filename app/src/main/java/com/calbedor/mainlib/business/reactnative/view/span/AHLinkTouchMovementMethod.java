/*
 * Routes touches on a TextView to spans that implement ITouchSpan, giving them a pressed state, a
 * selection highlight and a click on release. Events that no span handles fall through to
 * Touch.onTouchEvent for scrolling. One shared instance keeps the span pressed on ACTION_DOWN in
 * mTouchSpan until release, a move off the span, or another action. getPressedSpan maps the event
 * position to a text offset to find that span. After each event, a TextView that implements
 * ISpanTouchListener is told whether a span was hit.
 */
package com.calbedor.mainlib.business.reactnative.view.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 方法支持文本中的View的点击事件
 *
 */
public class AHLinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static AHLinkTouchMovementMethod sInstance;
    /**
     * Span pressed by the current gesture; because the instance is shared, this one field serves
     * every TextView that uses it.
     */
    private ITouchSpan mTouchSpan;

    public static MovementMethod getInstance() {
        if (null == AHLinkTouchMovementMethod.sInstance) {
            AHLinkTouchMovementMethod.sInstance = new AHLinkTouchMovementMethod();
        }
        return AHLinkTouchMovementMethod.sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView textview, Spannable spannable, MotionEvent event) {
        // The || short-circuits, so Touch.onTouchEvent runs only when span handling returns false,
        // and a touch on a span does not scroll the text.
        return onSpanTouchEvent(textview, spannable, event) || Touch.onTouchEvent(textview, spannable, event);
    }

    public boolean onSpanTouchEvent(TextView textview, Spannable spannable, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchSpan = getPressedSpan(textview, spannable, event);
            if (mTouchSpan != null) {
                mTouchSpan.setPressed(true);
                // Selecting the span's range highlights it while it is pressed.
                Selection.setSelection(spannable,
                        spannable.getSpanStart(mTouchSpan),
                        spannable.getSpanEnd(mTouchSpan));
            }

            if (textview instanceof ISpanTouchListener) {
                ((ISpanTouchListener) textview).setSpanHit(null != mTouchSpan);
            }

            return mTouchSpan != null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ITouchSpan pressedSpan = getPressedSpan(textview, spannable, event);
            // Moving within the same span keeps it pressed; moving to another span or to blank
            // space unpresses it for the rest of the gesture, since only ACTION_DOWN sets
            // mTouchSpan again.
            if (null != mTouchSpan && pressedSpan != mTouchSpan) {
                mTouchSpan.setPressed(false);
                mTouchSpan = null;
                Selection.removeSelection(spannable);
            }

            if (textview instanceof ISpanTouchListener) {
                ((ISpanTouchListener) textview).setSpanHit(null != mTouchSpan);
            }

            return mTouchSpan != null;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // onClick fires only if the finger lifts while the span is still held, that is,
            // without having moved off it.
            boolean subViewHit = false;
            if (mTouchSpan != null) {
                subViewHit = true;
                mTouchSpan.setPressed(false);
                mTouchSpan.onClick(textview);
            }
            mTouchSpan = null;
            Selection.removeSelection(spannable);
            if (textview instanceof ISpanTouchListener) {
                ((ISpanTouchListener) textview).setSpanHit(subViewHit);
            }
            return subViewHit;
        } else {
            // Any other action, such as ACTION_CANCEL, unpresses the span and clears the highlight
            // without a click.
            if (mTouchSpan != null) {
                mTouchSpan.setPressed(false);
            }

            if (textview instanceof ISpanTouchListener) {
                ((ISpanTouchListener) textview).setSpanHit(false);
            }

            Selection.removeSelection(spannable);
            return false;
        }
    }

    /**
     * 根据点击的TextView找到点击处的Span
     *
     * @param view      点击的TextView
     * @param content   显示的内容
     * @param touchspan 点击的区域
     * @return touchspan下的Span
     */
    public ITouchSpan getPressedSpan(TextView view, Spannable content, MotionEvent touchspan) {
        int x = (int) touchspan.getX();
        int y = (int) touchspan.getY();

        // Converts view coordinates to layout coordinates: for x=50, a total left padding of 10
        // and scrollX=0, x becomes 40.
        x -= view.getTotalPaddingLeft();
        y -= view.getTotalPaddingTop();

        x += view.getScrollX();
        y += view.getScrollY();

        Layout layout = view.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        float locx = x;
        // getOffsetForHorizontal returns the nearest offset even past the text, so a tap outside
        // the line's drawn extent becomes -1; for a line spanning 0 to 120, a tap at x=200 does
        // not hit a span at the line's end.
        off = locx >= layout.getLineLeft(line) && locx <= layout.getLineRight(line) ? off : -1;
        ITouchSpan[] link = content.getSpans(off, off, ITouchSpan.class);
        if (link.length > 0) {
            // When spans overlap at the offset, the first one returned is used.
            return link[0];
        }
        return null;
    }
}
