/*
 * Draws a close button as a fixed 36 dp square near the top-right corner, stretching the whole
 * bitmap into it each frame. The constructor marks the sprite clickable, and stop marks it over.
 */
package com.calbedor.gcbcommon.widget.sprite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.gcbcommon.R;

/**
 * close按钮
 * 
 */
public class CloseSprite extends BaseSprite {

	private Paint mTxtPaint;
	private Rect mTargetRect;
	private Rect mOrgRect;
	private int mTime;
	private Rect mScoreBounds = new Rect();

	public CloseSprite(Context context, int pWidth, int pHeight) {
		super(context, pWidth, pHeight);	
		srcBmp = AHBitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_bg_close);
		int targetHeight = (int) (pWidth / 2.5f) * srcBmp.getHeight()
				/ srcBmp.getWidth();

		// Spans from 56 to 20 dp in from the right edge and from 35 to 71 dp down, giving a 36 dp
		// square.
		mTargetRect = new Rect(pWidth - ScreenUtils.dpToPxInt(context, 56), ScreenUtils
				.dpToPxInt(context, 35), pWidth - ScreenUtils.dpToPxInt(context, 20), ScreenUtils
				.dpToPxInt(context, 71));
		mOrgRect = new Rect(0,0,srcBmp.getWidth(),srcBmp.getHeight());
		// The bitmap's own pixel size is stored here, not the 36 dp size it is drawn at.
		width = srcBmp.getWidth();
		height = srcBmp.getHeight();
		// Uses the same left and top as mTargetRect.
		point = newPosition(false, pWidth - ScreenUtils.dpToPxInt(context, 56), ScreenUtils.dpToPxInt(context, 35));
		clickable = true ;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(srcBmp, mOrgRect, mTargetRect, new Paint());
	}

	public void recycle() {
		super.recycle();
	}

	@Override
	public void stop() {
		isOver = true;
	}

	public void updateTime(int time) {
		mTime = time;
	}

}
