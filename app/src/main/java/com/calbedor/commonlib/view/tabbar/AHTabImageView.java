/*
 * An ImageView whose size can be tied to a value between 0 and 1 once a scaled width is set. Its
 * height is interpolated between two dimension resources, and its width follows so that
 * scaledWidth matches the maximum height. The two heights are static, loaded on the first
 * construction and shared by all instances.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.ScreenUtils;

/**
 *
 * 支持图片缩放的ImageView
 */

public class AHTabImageView extends ImageView {

    private int scaledWidth;
    /**
     * 0 means not yet loaded; init reads the dimension only while the value is 0.
     */
    private static float sNormalHeight;
    private static float sMaxHeight;

    public AHTabImageView(Context context) {
        this(context, null);
    }

    public AHTabImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHTabImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (sNormalHeight == 0) {
            sNormalHeight = context.getResources().getDimension(R.dimen.ahlib_nav_img_min_height);
        }
        if (sMaxHeight == 0) {
            sMaxHeight = context.getResources().getDimension(R.dimen.ahlib_nav_img_max_height);
        }

    }

    public boolean isImageScaled() {
        return scaledWidth > 0;
    }

    /**
     * The width is given in dp and stored in pixels. A value of 0 or less turns scaling off but
     * leaves the current layout params untouched.
     */
    public void setImageScaledWidth(int width) {
        scaledWidth = ScreenUtils.dpToPxInt(getContext(), width);
        if (scaledWidth > 0) {
            updateScaleImage(0);
        }
    }

    /**
     * The sign of alpha is dropped and values above 1 are not clamped. With normal 40, max 60,
     * scaledWidth 90 and alpha 0.5, height is 50 and width is 90*50/60 = 75. Nothing changes while
     * the view has no layout params.
     */
    public void updateScaleImage(float alpha) {
        if (scaledWidth > 0) {
            alpha = Math.abs(alpha);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = (int) (sNormalHeight + (sMaxHeight - sNormalHeight) * alpha);
                params.width = (int) (scaledWidth * (params.height / sMaxHeight));
                setLayoutParams(params);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
