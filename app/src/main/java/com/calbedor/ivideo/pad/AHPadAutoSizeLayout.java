/*
 * Widens a horizontal LinearLayout to the full screen width and sets its left margin from
 * AHPadAdaptUtil whenever the configuration changes, using AHScreenRotateHelper as the source of
 * change events. Attaching to a window starts the helper when auto-size is on, and in landscape it
 * also applies the sizing once right away; detaching stops the helper. Each change goes first to
 * an optional outside listener, which can return true to skip the built-in resizing.
 */
package com.calbedor.ivideo.pad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.ivideo.util.LogUtil;
import com.calbedor.commontools.android.ScreenUtils;

/**
 * 自适应平行android手机或为pad设置自适应布局
 *  <com.calbedor.ivideo.pad.AHPadAutoSizeLayout
 *      android:id="@+id/pad_auto_size_parent"
 *      android:layout_centerInParent="true"
 *      android:layout_width="wrap_content"
 *      android:layout_height="56dp"
 *      android:orientation="horizontal">
 *          <ImageView
 *              android:id="@+id/ivBack"
 *              android:layout_width="wrap_content"
 *              android:layout_height="wrap_content"
 *              android:layout_gravity="center_vertical"
 *              android:layout_marginStart="15dp"/>
 *      ......
 *  </com.calbedor.ivideo.pad.AHPadAutoSizeLayout>
 * 如不需要请调用setAutoSize(false)
 */
public class AHPadAutoSizeLayout extends LinearLayout
{
    private  static String TAG = "AHPadAutoSizeLayout";
    /**
     * Defaults to on; turning it off before attach keeps the helper idle, so the layout keeps the
     * size given in XML.
     */
    private boolean isAutoSize = true;
    private AHScreenRotateHelper mScreenRotateHelper;
    private AHScreenRotateHelper.ScreenRotateListener mRotateListener;
    private AHScreenRotateHelper.ScreenRotateListener mInternalRotateListener;
    /**
     * Records whether start ran, so detach stops the helper only in that case, even if isAutoSize
     * was changed while the view was attached.
     */
    private boolean mHelperStarted = false;

    public AHPadAutoSizeLayout(Context context) {
        super(context);
        init();
    }

    public AHPadAutoSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHPadAutoSizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so the helper and the internal listener exist before any
     * attach.
     */
    private void init() {
        mScreenRotateHelper = new AHScreenRotateHelper(getContext());
        mInternalRotateListener=new AHScreenRotateHelper.ScreenRotateListener() {
            @Override
            public boolean onScreenRotate(Configuration configuration) {
                // A caller listener that returns true consumes the change and leaves the size
                // untouched; false, or no listener at all, falls through to the default sizing.
                if (mRotateListener != null && mRotateListener.onScreenRotate(configuration)) {
                    return true;
                }

                // The parent must supply MarginLayoutParams or this cast throws; when no params
                // are set yet, nothing is changed.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                if (lp != null) {
                    lp.width = ScreenUtils.getScreenWidth(getContext());
                    // getContext() must be an Activity here, or the cast throws
                    // ClassCastException.
                    lp.leftMargin = AHPadAdaptUtil.getWhiteSpaceWidth((Activity) getContext());
                    setLayoutParams(lp);
                }
                // Neither the helper nor onAttachedToWindow uses this return value.
                return false;
            }
        };
        mScreenRotateHelper.setRotateListener(mInternalRotateListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs; resizing is driven by the helper's application-level callback rather than by
        // this view callback.
        LogUtil.d(TAG, "View.onConfigurationChanged->"+newConfig);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is only read on attach, so changing it takes effect at the next attach.
        if (isAutoSize)
        {
            if (mScreenRotateHelper != null) {
                mScreenRotateHelper.start();
                mHelperStarted = true;
                // view加载到window的时候就立即调整一次
                if (ScreenUtils.isLandscape(getContext()))
                {
                    // This call is synchronous, unlike helper callbacks, which arrive 150 ms after
                    // a change; in portrait no initial resize is done.
                    mInternalRotateListener.onScreenRotate(getContext().getApplicationContext().getResources().getConfiguration());
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHelperStarted)
        {
            if (mScreenRotateHelper != null) {
                mScreenRotateHelper.stop();
            }
            mHelperStarted = false;
        }
    }

    public boolean isAutoSize() {
        return isAutoSize;
    }

    public void setAutoSize(boolean autoSize) {
        isAutoSize = autoSize;
    }

    public AHScreenRotateHelper.ScreenRotateListener getRotateListener() {
        return mRotateListener;
    }

    /**
     * The listener is read on each change, so it can be swapped while the view is attached.
     */
    public void setRotateListener(AHScreenRotateHelper.ScreenRotateListener listener) {
        this.mRotateListener = listener;
    }

}
