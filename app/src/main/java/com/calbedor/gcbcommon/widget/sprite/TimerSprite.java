/*
 * Draws the remaining time as text, such as 剩余: 30s, at a fixed spot near the top-left corner.
 * updateTime stores the seconds and the next draw shows them. stop marks the sprite over.
 */
package com.calbedor.gcbcommon.widget.sprite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.FontsUtil;

/**
 * 剩余时间
 * 
 */
public class TimerSprite extends BaseSprite {

	private Paint mTxtPaint;
	private Rect mTargetRect;
	private Rect mOrgRect;
	private int mTime;
	private Rect mScoreBounds = new Rect();
	private Context context;

	public TimerSprite(Context context, int pWidth, int pHeight) {
		super(context, pWidth, pHeight);
		// Kept so draw can convert dp to pixels on each frame.
		this.context = context ;
		mTargetRect = new Rect(ScreenUtils.dpToPxInt(context, 20), ScreenUtils
				.dpToPxInt(context, 45), ScreenUtils.dpToPxInt(context, 95),
				ScreenUtils.dpToPxInt(context, 70));
		
		mTxtPaint = new Paint();
		mTxtPaint.setColor(Color.WHITE);
		mTxtPaint.setTextSize(ScreenUtils.dpToPxInt(context, 18));
		// The font comes from FontsUtil and is set before the text bounds are measured.
		mTxtPaint.setTypeface(FontsUtil.getAlternateBoldFont());
		mTxtPaint.getTextBounds("000", 0, 3, mScoreBounds);
	}

	@Override
	public void draw(Canvas canvas) {
		// The y value is the text baseline, at 63 dp, inside the 45–70 dp band of mTargetRect.
		canvas.drawText("剩余: " + mTime + "s", ScreenUtils.dpToPxInt(context, 20), ScreenUtils.dpToPxInt(context, 63),
				mTxtPaint);
	}

	public void recycle() {
		super.recycle();
	}

	@Override
	public void stop() {
		isOver = true;
	}

	public void updateTime(int time) {
		// Only stored here; the new value appears on the next draw.
		mTime = time;
	}

}
