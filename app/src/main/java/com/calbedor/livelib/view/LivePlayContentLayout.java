/*
 * A frame layout that hands every key-down event to an attached AHLiveView and returns that view's
 * answer as its own.
 */
package com.calbedor.livelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class LivePlayContentLayout extends FrameLayout {

    private AHLiveView ahVideoBizView;

    public LivePlayContentLayout(Context context) {
        super(context);
    }

    public LivePlayContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePlayContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * setAhVideoBizView must be called before any key event reaches this layout, since the call is
     * made without a null check. The returned value decides whether the event counts as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return ahVideoBizView.onKeyDown(keyCode, event);
    }

    public void setAhVideoBizView(AHLiveView ahVideoBizView) {
        this.ahVideoBizView = ahVideoBizView;
    }
}
