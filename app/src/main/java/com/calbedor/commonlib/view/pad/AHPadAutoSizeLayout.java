package com.calbedor.commonlib.view.pad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;

/**
 * <p>
 * Layout that adapts its width and left margin to the current screen
 * when the screen rotates, for applications running on pad devices.
 * </p>
 * <p>
 * Rotation is observed through {@link AHScreenRotateHelper} while the layout is attached
 * to a window and auto size is enabled. A listener set by
 * {@link #setRotateListener(AHScreenRotateHelper.ScreenRotateListener)} can handle
 * the rotation itself by returning <code>true</code>.
 * </p>
 */
public class AHPadAutoSizeLayout extends LinearLayout {

    private static String TAG = "AHPadAutoSizeLayout";
    private boolean isAutoSize = true;
    private AHScreenRotateHelper mScreenRotateHelper;
    private AHScreenRotateHelper.ScreenRotateListener mInternalRotateListener;
    private AHScreenRotateHelper.ScreenRotateListener mRotateListener;
    private boolean mRotateHelperStarted = false;

    public AHPadAutoSizeLayout(Context context) {
        super(context);
        init();
    }

    public AHPadAutoSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHPadAutoSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mScreenRotateHelper = new AHScreenRotateHelper(getContext());
        // The caller's listener runs first and returning true skips the resize below. Otherwise
        // width becomes the screen width and the left margin the pad white space width. It always
        // returns false.
        mInternalRotateListener = new AHScreenRotateHelper.ScreenRotateListener() {
            @Override
            public boolean onScreenRotate(Configuration config) {
                if (mRotateListener != null) {
                    if (mRotateListener.onScreenRotate(config)) {
                        return true;
                    }
                }
                //params's type must same parent
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                // Params are null before the view has been given any, and then nothing is resized.
                if (params != null) {
                    params.width = ScreenUtils.getScreenWidth(getContext());
                    // The context must be an Activity or this cast throws.
                    params.leftMargin = AHPadAdaptUtil.getWhiteSpaceWidth((Activity) getContext());
                    AHPadAutoSizeLayout.this.setLayoutParams(params);
                }
                return false;
            }
        };
        mScreenRotateHelper.setRotateListener(mInternalRotateListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs. Resizing is driven by the helper's callbacks instead.
        LogUtils.d(TAG, "View.onConfigurationChanged->" + newConfig);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is read at attach, so set it before attaching.
        if (isAutoSize) {
            if (mScreenRotateHelper != null) {
                mScreenRotateHelper.start();
                mRotateHelperStarted = true;
                // Landscape is applied at once on attach because no rotation event would arrive
                // for the current orientation. Portrait keeps the existing params.
                if (ScreenUtils.isLandscape(getContext())) {
                    mInternalRotateListener.onScreenRotate(getContext().getApplicationContext().getResources()
                            .getConfiguration());
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRotateHelperStarted) {
            if (mScreenRotateHelper != null) {
                mScreenRotateHelper.stop();
                mRotateHelperStarted = false;
            }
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

    public void setRotateListener(AHScreenRotateHelper.ScreenRotateListener rotateListener) {
        mRotateListener = rotateListener;
    }
}
