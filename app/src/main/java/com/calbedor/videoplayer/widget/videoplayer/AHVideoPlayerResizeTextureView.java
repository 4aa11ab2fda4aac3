package com.calbedor.videoplayer.widget.videoplayer;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that takes the size fitted to its video, once that size is known.
 */
public class AHVideoPlayerResizeTextureView extends TextureView {

    private final Point mVideoSize = new Point();

    public AHVideoPlayerResizeTextureView(Context context) {
        super(context);
    }

    public AHVideoPlayerResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(Point size) {
        if (size != null && !size.equals(mVideoSize.x, mVideoSize.y)) {
            mVideoSize.set(size.x, size.y);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoSize.x > 0 && mVideoSize.y > 0) {
            setMeasuredDimension(mVideoSize.x, mVideoSize.y);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
