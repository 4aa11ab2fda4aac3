package com.calbedor.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Draws the text it covers as a label of fixed size (width x height px) with a background drawable,
 * vertically centred on the line, followed by a right margin.
 */
public class AHCardTextTagSpan extends ReplacementSpan {
    private final Context mContext;
    private final int mWidth;
    private final int mHeight;
    private int mRightMargin;
    private int mTextColor = Color.WHITE;
    private int mTextSize;
    private Drawable mBackground;

    public AHCardTextTagSpan(Context context, int width, int height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
    }

    public AHCardTextTagSpan setRightMargin(int rightMargin) {
        mRightMargin = rightMargin;
        return this;
    }

    public AHCardTextTagSpan setTextColor(int textColor) {
        mTextColor = textColor;
        return this;
    }

    public AHCardTextTagSpan setTextSize(int textSize) {
        mTextSize = textSize;
        return this;
    }

    public AHCardTextTagSpan setBackgroundDrawable(Drawable background) {
        mBackground = background;
        return this;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return mWidth + mRightMargin;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int lineCenter = y + (fm.descent + fm.ascent) / 2;
        int labelTop = lineCenter - mHeight / 2;
        if (mBackground != null) {
            mBackground.setBounds((int) x, labelTop, (int) x + mWidth, labelTop + mHeight);
            mBackground.draw(canvas);
        }
        Paint textPaint = new Paint(paint);
        textPaint.setColor(mTextColor);
        if (mTextSize > 0) {
            textPaint.setTextSize(mTextSize);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics tfm = textPaint.getFontMetrics();
        float baseline = labelTop + mHeight / 2f - (tfm.ascent + tfm.descent) / 2f;
        canvas.drawText(text, start, end, x + mWidth / 2f, baseline, textPaint);
    }

    public Context getContext() {
        return mContext;
    }
}
