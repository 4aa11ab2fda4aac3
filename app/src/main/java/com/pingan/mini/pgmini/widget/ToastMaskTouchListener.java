package com.pingan.mini.pgmini.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * A masked toast takes every touch, so the page under it gets none.
 */
final class ToastMaskTouchListener implements View.OnTouchListener {

    private final ToastView toastView;

    ToastMaskTouchListener(ToastView toastView) {
        this.toastView = toastView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
