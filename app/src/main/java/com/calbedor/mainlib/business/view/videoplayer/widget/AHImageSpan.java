/*
 * An ImageSpan whose width and placement can be tuned. Its width is either the drawable's right
 * bound or a multiple of the width of the letter A in the current paint. Every drawing is shifted
 * right by a left margin, and the extra ALIGN_MIDDLE mode centres the drawable within the font's
 * top-to-bottom range.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 控制图片大小和位置的ImageSpan
 */
public class AHImageSpan extends ImageSpan {
	public static final String LATTER_A = "A";
	/**
	 * ALIGN_MIDDLE is not one of ImageSpan's own alignment values, so draw handles it itself and
	 * never passes it to the superclass.
	 */
	public static final int ALIGN_MIDDLE = -999;
	
	private int mMarginLeft = 0;
	private int mTextUnitFactor = 0;

	/**
	 * @param textUnitFactor  文字设定好几个A的宽度
	 * @param marginLeft  图片的左边距
	 */
	public AHImageSpan(Drawable d, final int verticalAlignment, final int textUnitFactor, int marginLeft) {
		super(d.mutate(), verticalAlignment);	// mutate() 相当于重新覆制了一个
		mTextUnitFactor = textUnitFactor;
		mMarginLeft = marginLeft;
	}
	
	public AHImageSpan(Drawable d, final int verticalAlignment) {
		this(d, verticalAlignment, 0, 0);
	}
	
	public AHImageSpan(Drawable d, final int verticalAlignment, final int textUnitFactor) {
		this(d, verticalAlignment, textUnitFactor, 0);
	}

	/**
	 * With a factor of 3 and an A measuring 10 px, the span reserves 30 px. With factor 0 it
	 * reserves the drawable's right bound, so setBounds must be called first. fm is never filled
	 * here.
	 */
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		if(mTextUnitFactor == 0) {
			return getDrawable().getBounds().right;
		} else {
			return (int) (paint.measureText(LATTER_A) * mTextUnitFactor);
		}
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		// The offset centres the drawable in the font box: with fm.top -30, fm.bottom 8 and a
		// drawable 10 px tall, transY is y - 30 + 14 = y - 16. save/restore keeps the translate
		// from leaking into later drawing.
		if(this.mVerticalAlignment == ALIGN_MIDDLE) {
			Drawable b = getDrawable();
			canvas.save();
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			int transY = y + fm.top + (fm.bottom - fm.top - (b.getBounds().bottom - b.getBounds().top)) / 2;
			canvas.translate(x + mMarginLeft, transY);
			b.draw(canvas);
			canvas.restore();
		} else {
			super.draw(canvas, text, start, end, x + mMarginLeft, top, y, bottom, paint);
		}
	}

}
