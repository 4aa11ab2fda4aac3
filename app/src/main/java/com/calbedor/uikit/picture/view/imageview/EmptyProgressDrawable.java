/*
 * Draws nothing and serves only to turn drawable level changes into progress for an
 * ImageProgressListener.
 */
package com.calbedor.uikit.picture.view.imageview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

class EmptyProgressDrawable extends Drawable {
    private ImageProgressListener mListener;

    public void setProgressListener(ImageProgressListener progressListener) {
        mListener = progressListener;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Maps level 0 to 10000 onto 0 to 0.99, so level 5000 reports 0.495 and a full level never
        // reports 1.
        float progress = level / 10000f * 0.99f;
        if (mListener != null) {
            mListener.onUpdate(progress);
        }

        return super.onLevelChange(level);
    }

}
