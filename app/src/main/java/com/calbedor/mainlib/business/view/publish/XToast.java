package com.calbedor.mainlib.business.view.publish;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calbedor.mainlib.business.view.publish.draggable.BaseDraggable;

/**
 * A floating window over an activity: one view, added to the activity's window manager on show and
 * removed on cancel; the listeners hear of show and dismiss and of clicks and touches on its views,
 * and a draggable lets the finger move it.
 */
public class XToast {

    private final Activity mActivity;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mWindowParams;
    private View mRootView;
    private boolean mShowing;
    private OnToastListener mListener;
    private BaseDraggable mDraggable;

    public XToast(Activity activity) {
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
        mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWindowParams.gravity = Gravity.CENTER;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public XToast setView(View view) {
        mRootView = view;
        return this;
    }

    public View getView() {
        return mRootView;
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return mWindowParams;
    }

    public XToast setOnToastListener(OnToastListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Set before show: the draggable takes the view's touches.
     */
    public XToast setDraggable(BaseDraggable draggable) {
        mDraggable = draggable;
        return this;
    }

    public <V extends View> XToast setOnClickListener(int id, final OnClickListener<V> listener) {
        final V view = mRootView.findViewById(id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(XToast.this, view);
            }
        });
        return this;
    }

    public <V extends View> XToast setOnTouchListener(int id, final OnTouchListener<V> listener) {
        final V view = mRootView.findViewById(id);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener.onTouch(XToast.this, view, event);
            }
        });
        return this;
    }

    public XToast show() {
        if (mRootView == null || mShowing || mActivity.isFinishing()) {
            return this;
        }
        if (mDraggable != null) {
            mDraggable.start(this);
        }
        mWindowManager.addView(mRootView, mWindowParams);
        mShowing = true;
        if (mListener != null) {
            mListener.onShow(this);
        }
        return this;
    }

    public XToast update() {
        if (mShowing) {
            mWindowManager.updateViewLayout(mRootView, mWindowParams);
        }
        return this;
    }

    public XToast cancel() {
        if (!mShowing) {
            return this;
        }
        mWindowManager.removeViewImmediate(mRootView);
        mShowing = false;
        if (mListener != null) {
            mListener.onDismiss(this);
        }
        return this;
    }
}
