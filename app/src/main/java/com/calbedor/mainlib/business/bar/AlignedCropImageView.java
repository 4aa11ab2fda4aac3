package com.calbedor.mainlib.business.bar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 等比缩放铺满（同 centerCrop）、但按对齐方式保留图片上部、中部或下部的ImageView
 */
@SuppressLint("AppCompatCustomView")
public class AlignedCropImageView extends ImageView {

    public enum AlignType {
        TOP, CENTER, BOTTOM
    }

    private AlignType mAlignType = AlignType.CENTER;

    public AlignedCropImageView(Context context) {
        this(context, null);
    }

    public AlignedCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setAlignType(AlignType alignType) {
        mAlignType = alignType;
        updateMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || getScaleType() != ScaleType.MATRIX || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        float scale = Math.max((float) viewWidth / dw, (float) viewHeight / dh);
        float dx = (viewWidth - dw * scale) / 2f;
        float dy;
        switch (mAlignType) {
            case TOP:
                dy = 0;
                break;
            case BOTTOM:
                dy = viewHeight - dh * scale;
                break;
            default:
                dy = (viewHeight - dh * scale) / 2f;
                break;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(dx), Math.round(dy));
        setImageMatrix(matrix);
    }
}
