/*
 * Turns touches on a TextView into press highlighting and clicks for ITouchSpan spans.
 * onTouchEvent offers each event to onSpanTouchEvent first. That method uses getPressedSpan to map
 * the touch point to a character offset and the span found there. The span pressed on ACTION_DOWN
 * is held in mTouchSpan for the whole gesture, and it receives the click on ACTION_UP. Only when
 * onSpanTouchEvent returns false does the platform Touch handler get the event for scrolling.
 * Views that implement ISpanTouchListener are told after each event whether a span was hit.
 */
package com.calbedor.uikit.richtext;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 为TextView里所有的ITouchSpan追加点击高亮事件功能
 */
public class AHLinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * One instance is shared by every view set up through getInstance, so mTouchSpan below is a
     * single field for all of them.
     */
    private static AHLinkTouchMovementMethod sInstance;
    /**
     * Set on ACTION_DOWN, and set back to null when a move leaves the span or when ACTION_UP
     * arrives.
     */
    private ITouchSpan mTouchSpan;

    public static MovementMethod getInstance() {
        if (sInstance==null){
            sInstance = new AHLinkTouchMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // The || short-circuits, so Touch.onTouchEvent runs only when no span handled the event.
        // The link handling inherited from LinkMovementMethod is bypassed entirely.
        return onSpanTouchEvent(widget,buffer,event)||Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * 对内部所有的ITouchSpan进行touch事件的高亮处理
     */
    public boolean onSpanTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // 1.获取事件
        int action = event.getAction();

        // DOWN returns true only when a span lies under the finger.
        if (action == MotionEvent.ACTION_DOWN) {
            // 获取按下时的ITouchSpan
            mTouchSpan = getPressedSpan(widget, buffer, event);
            // 设置按下效果
            if (mTouchSpan != null) {
                mTouchSpan.setPressed(true);
                // Selecting the span's character range gives the visible highlight. It stays until
                // removeSelection runs on a later event.
                Selection.setSelection(buffer, buffer.getSpanStart(mTouchSpan),
                        buffer.getSpanEnd(mTouchSpan));

            }
            if (widget instanceof ISpanTouchListener){
                ((ISpanTouchListener) widget).setSpanHit(mTouchSpan==null?false:true);
            }
            return mTouchSpan == null ? false : true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 获取移动中的ITouchSpan
            ITouchSpan touchSpan = getPressedSpan(widget, buffer, event);
            // 取消松开时的ITouchSpan的效果
            if (mTouchSpan != null && touchSpan != mTouchSpan) {
                // Moving off the span, or onto a different one, cancels it for the rest of the
                // gesture. Moving back does not press it again, because only DOWN assigns
                // mTouchSpan.
                mTouchSpan.setPressed(false);
                mTouchSpan = null;
                Selection.removeSelection(buffer);
            }
            if (widget instanceof ISpanTouchListener){
                ((ISpanTouchListener) widget).setSpanHit(mTouchSpan==null?false:true);
            }
            return mTouchSpan == null ? false : true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The click fires only if the finger stayed on the DOWN span through every move.
            boolean isHit = false;
            // 松开手时的ITouchSpan，这里直接onClick抬起的LinkSpan的点击回调，其实和父类实现一样
            if (mTouchSpan != null) {
                isHit = true;
                mTouchSpan.setPressed(false);
                mTouchSpan.onClick(widget);
            }
            mTouchSpan = null;
            // 将文本选中状态设置未选择，否则点击链接后，再次点击其他地方也会有高亮的效果
            Selection.removeSelection(buffer);
            if (widget instanceof ISpanTouchListener){
                ((ISpanTouchListener) widget).setSpanHit(isHit);
            }
            return isHit;
        } else {
            // 其它状态取消所有的ITouchSpan的效果
            if (mTouchSpan != null) {
                // Cancel and any other action only release the press; no click is delivered.
                mTouchSpan.setPressed(false);
            }
            if (widget instanceof ISpanTouchListener){
                ((ISpanTouchListener) widget).setSpanHit(false);
            }
            Selection.removeSelection(buffer);
            return false;
        }
    }

    /**
     * Converts view coordinates to layout coordinates before the lookup. For example, x 50 with
     * total left padding 10 and scrollX 0 becomes 40. That value picks the offset on the line
     * chosen from y.
     */
    public ITouchSpan getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        // 触摸点在TextView上的坐标
        touchX -= widget.getTotalPaddingLeft();
        touchY -= widget.getTotalPaddingTop();

        // 加上滚动偏移后的坐标
        touchX += widget.getScrollX();
        touchY += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(touchY);
        int off = layout.getOffsetForHorizontal(line, touchX);

        // 不在文本上排除
        if (touchX < layout.getLineLeft(line) || touchX > layout.getLineRight(line)) {
            // A touch beyond the drawn extent of its line is marked as off the text with -1, an
            // offset no character has.
            off = -1;
        }

        // 根据偏移量拿到对应的ITouchSpan
        ITouchSpan[] touchSpans = buffer.getSpans(off, off, ITouchSpan.class);
        ITouchSpan touchSpan = null;
        if (touchSpans.length > 0) {
            // When several spans cover the offset, the first one returned is used.
            touchSpan = touchSpans[0];
        }
        return touchSpan;
    }

}
