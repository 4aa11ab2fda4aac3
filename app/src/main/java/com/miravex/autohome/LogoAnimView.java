/*
 * A full-screen frame that holds a supplied logo view, with an image mask above it over a
 * half-transparent black background. The mask stays hidden until a bitmap is set. The four margins
 * inset a clip rectangle that limits only where the logo view draws. The setters do not
 * invalidate, so new margins take effect at the next draw.
 */
package com.miravex.autohome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class LogoAnimView extends FrameLayout {

    private Context mContext;

    private View mLogoView;

    private ImageView mMaskView;

    private int mTopMargin = 0;

    private int mBottomMargin = 0;

    private int mLeftMargin = 0;

    private int mRightMargin = 0;

    public LogoAnimView(Context context, View logoView) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContext = context;
        mLogoView = logoView;
        addView(mLogoView);

        mMaskView = new ImageView(getContext());
        mMaskView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the logo, so the mask draws on top of it.
        addView(mMaskView);
        mMaskView.setVisibility(View.GONE);

        // Black with alpha 0x80, about half opacity, shows wherever the clipped logo does not
        // cover.
        setBackgroundColor(Color.parseColor("#80000000"));
    }

    public void setMaskBitmap(Bitmap bitmap) {
        mMaskView.setImageBitmap(bitmap);
        mMaskView.setVisibility(View.VISIBLE);
    }

    public void setTopMargin(int topMargin) {
        mTopMargin = topMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        mBottomMargin = bottomMargin;
    }

    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        mRightMargin = rightMargin;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mLogoView) {
            int saveCount = canvas.save();
            // For a 1080x1920 view with a top margin of 100 and a bottom margin of 200, the clip
            // is (0,100,1080,1720), in pixels of this view.
            canvas.clipRect(new Rect(mLeftMargin, mTopMargin, getWidth() - mRightMargin, getHeight() - mBottomMargin));
            boolean more = super.drawChild(canvas, child, drawingTime);
            // Restores the canvas so the mask and the background are not clipped.
            canvas.restoreToCount(saveCount);
            return more;
        }
        return super.drawChild(canvas, child, drawingTime);
    }


}
