/*
 * Draws a bubble bitmap centred on a movable x and a fixed y, with a text label centred on it.
 * setX and setText only store values, so changes show on the next draw.
 */
package com.miravex.autohome.common.view.rangebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.ScreenUtils;

/**
 * 左右拉块气泡
 */
class ThumbPop {
	private final Bitmap mImageNormal;

	private final float mHalfWidthNormal;
	private final float mHalfHeightNormal;

	private final float mY;

	private float mX;

	private Paint paint;

	private String text = "";

	ThumbPop(Context context, float y) {

		super();
		mImageNormal = BitmapFactory.decodeResource(context.getResources(), R.drawable.rangebar_slidground);

		mHalfWidthNormal = mImageNormal.getWidth() / 2f;
		mHalfHeightNormal = mImageNormal.getHeight() / 2f;

		// Starting x equals the half width, so the bitmap's left edge sits at 0 until setX moves
		// it.
		mX = mHalfWidthNormal;
		mY = y;
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(ScreenUtils.dpToPx(context, 10));
		paint.setAntiAlias(true);
	}

	void setX(float x) {
		mX = x;
	}
	
	void setText(String text){
		this.text = text;
	}

	void draw(final Canvas canvas) {

		final Bitmap b = mImageNormal;

		final int width = b.getWidth();
		final int height = b.getHeight();
		final int top = (int) (mY - mHalfHeightNormal);

		final int left = (int) (mX - mHalfWidthNormal);

		canvas.drawBitmap(b, left, top, null);

		Rect bounds = new Rect(left, top, left + width, top + height);
		// The text is centred over the bitmap with its baseline 5 px below centre; e.g. a 40x30
		// bitmap at mX=100, mY=50 gives left 80, top 35, and text 20 px wide gets x = 90, y = 55.
		float x = (bounds.left + bounds.right) / 2 - paint.measureText(text) / 2;
		int y = (bounds.top + bounds.bottom) / 2 + 5;
		canvas.drawText(text, x, y, paint);
	}
}
