/*
 * Lets the base refreshable view decide touch interception, and when it takes a gesture, tells
 * React Native the gesture is now native-owned so React's touch handling stops for it.
 */
package com.calbedor.mainlib.business.reactnative.view.refreshview;

import android.content.Context;
import android.view.MotionEvent;

import com.facebook.react.uimanager.events.NativeGestureUtil;

public class AHRNRefreshHeaderView extends RefreshableView {
    public AHRNRefreshHeaderView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean didIntercept = super.onInterceptTouchEvent(ev);
        if (didIntercept) {
            // 当native拦截事件时需要取消react的事件，否则会出现多个手势同时生效的问题
            NativeGestureUtil.notifyNativeGestureStarted(this, ev);
            return true;
        }
        // Returning false leaves the event to child views and React's own touch handling.
        return false;
    }
}
