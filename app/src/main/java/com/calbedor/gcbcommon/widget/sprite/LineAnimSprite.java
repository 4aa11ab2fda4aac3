/*
 * Base for sprites that move in a straight line: each draw first moves point by (mAx × time, mAy ×
 * time) and then draws the bitmap there. Subclasses supply the bitmap, the factors and time.
 */
package com.calbedor.gcbcommon.widget.sprite;

import android.content.Context;
import android.graphics.Canvas;

/**
 * 线 动画
 * 
 */
public class LineAnimSprite extends BaseSprite {
	protected float mAx = -0.3f;
	protected float mAy = 0.8f;

	public LineAnimSprite(Context context, int pWidth, int pHeight) {
		super(context, pWidth, pHeight);
	}

	/**
	 * 流星动画
	 * 
	 * @param canvas
	 */
	@Override
	public void draw(Canvas canvas) {
		// Nothing is moved or drawn until a live bitmap is set.
		if (srcBmp == null || srcBmp.isRecycled()) {
			return;
		}
		canvas.save();
		updatePosition();
		canvas.drawBitmap(srcBmp, point[0], point[1], paint);
		canvas.restore();
	}

	protected void updatePosition() {
		// The cast truncates toward zero: with time 40 and mAx -0.3 the step is exactly -12 px.
		point[0] = (int) (point[0] + (mAx * time));
		point[1] = (int) (point[1] + (mAy * time));
	}

	@Override
	public void stop() {
		isOver = true;
	}

	@Override
	public void recycle() {
	}

	@Override
	public void reset() {

	}

}
