package com.calbedor.uikit.scroll;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.mainlib.business.view.scrolllayout.NewUIKitScrollableAnimationLayout;

/**
 * 可嵌套滑动的容器: the header scrolls away first, then the inner list (through ScrollableHelper).
 * It is the app's scrollable layout, with the position getters the nested layout reads.
 */
public class ScrollableLayout extends NewUIKitScrollableAnimationLayout {

    public ScrollableLayout(Context context) {
        super(context);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getCurY() {
        return mCurY;
    }

    public int getMinY() {
        return minY;
    }

    /**
     * Whether the last move was vertical rather than sideways.
     */
    public boolean isUpdown() {
        return updown;
    }
}
