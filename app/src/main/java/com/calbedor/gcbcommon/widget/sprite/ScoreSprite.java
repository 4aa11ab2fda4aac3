/*
 * Draws a fixed label and, to its right, the current score, which briefly pulses bigger after each
 * update. updateScore stores the value and restarts the pulse; each draw then steps the score's
 * text size by one dp toward 40 and back to 26. The score's x offset moves with the size. Both
 * texts sit on one row centred in mTargetRect.
 */
package com.calbedor.gcbcommon.widget.sprite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calbedor.commontools.android.ScreenUtils;

/**
 * 计分
 * 
 */
public class ScoreSprite extends BaseSprite {

	private Paint mTxtPaint, mTxtPaint2;
	private Rect mTargetRect;
	private int mScore;
	private Rect mScoreBounds = new Rect();
	private Rect mScoreBounds2 = new Rect();
	
	/**
	 * Current score text size in dp, kept between 26 and 40 by setTxtPaint2.
	 */
	private int TEXT_SIZE2 = 26;
	/**
	 * Holds 44 dp in pixels; it is the resting offset that each update restores.
	 */
	private final int Offset40dp;
	private int mScoreOffset;
	
	private boolean zoomInOrOut = true; //放大或缩小

	/**
	 * Read from the system display metrics, not from the constructor's Context.
	 */
	private float density = Resources.getSystem().getDisplayMetrics().density;
	private float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;

	public ScoreSprite(Context context, int pWidth, int pHeight) {
		super(context, pWidth, pHeight);
		mTargetRect = new Rect(ScreenUtils.dpToPxInt(context, 108), ScreenUtils
				.dpToPxInt(context, 35), ScreenUtils.dpToPxInt(context,
				214), ScreenUtils.dpToPxInt(context, 71));
		mTxtPaint = new Paint();
		mTxtPaint.setColor(Color.WHITE);
		mTxtPaint.setTextSize(ScreenUtils.dpToPxInt(context,
				26));
		// Bounds of "000" at 26 dp set the label position and stay fixed.
		mTxtPaint.getTextBounds("000", 0, 3, mScoreBounds);
		mTxtPaint.setShadowLayer(ScreenUtils.dpToPx(context, 4), 0, 0,
				0xB3E4391C);

		mTxtPaint2 = new Paint();
		mTxtPaint2.setColor(Color.WHITE);
		mTxtPaint2.setTextSize(getDpPxSize(TEXT_SIZE2));
		mTxtPaint2.getTextBounds("000", 0, 3, mScoreBounds2);
		mTxtPaint2.setShadowLayer(ScreenUtils.dpToPx(context, 4), 0, 0,
				0xB3E4391C);
		Offset40dp = ScreenUtils.dpToPxInt(context, 44);
		mScoreOffset = Offset40dp;
		
	}
	public void updateScreenSize(int pWidth,int pHeight){
		// Only the stored dimensions change; mTargetRect keeps its constructor values.
		this.pWidth = pWidth ;
		this.pHeight = pHeight ;
	}

	private int getDpPxSize(int dpSize) {
		// Rounds to the nearest pixel: 26 dp at density 2.75 is 71.5 + 0.5 = 72 px.
		return (int) (dpSize * density + 0.5f);
	}

	private int getSpPxSize(int dpSize) {
		// Uses scaledDensity, so the result follows the user's font scale.
		return (int) (dpSize * fontScale + 0.5f);
	}

	public void updateScore(int score) {
		mScore = score;
		TEXT_SIZE2 = 26;  // 还原初始大小

		mScoreOffset = Offset40dp; // 偏移量
		zoomInOrOut = true;// 默认放大
		
		// Bounds are measured again at the reset size so the next draw starts from 26 dp.
		mTxtPaint2.setTextSize(getDpPxSize(TEXT_SIZE2));
		mTxtPaint2.getTextBounds("000", 0, 3, mScoreBounds2);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawText("已抢 x", mTargetRect.centerX()
				- mScoreBounds.width() / 2, mTargetRect.centerY()
				+ mScoreBounds.height() / 2, mTxtPaint);

		setTxtPaint2();
		canvas.drawText(String.valueOf(mScore),
				mTargetRect.centerX() + mScoreBounds2.width() / 2 + mScoreOffset, mTargetRect.centerY()
						+ mScoreBounds2.height() / 2, mTxtPaint2);
	}

	public void recycle() {
		super.recycle();
	}

	/**
	 * 动态设置paint
	 */
	private void setTxtPaint2() {
		// Grow phase: 14 frames from 26 to 40, each moving the offset left by one sp in pixels.
		if (zoomInOrOut && TEXT_SIZE2 < 40) {
			mTxtPaint2.setTextSize(getDpPxSize(++TEXT_SIZE2));
			mTxtPaint2.getTextBounds("000", 0, 3, mScoreBounds2);
			mScoreOffset -= getSpPxSize(1);
			return;
		}
		if (zoomInOrOut) {
			zoomInOrOut = false;
		}

		// Shrink phase: 14 more frames back to 26, each undoing one offset step, so the offset
		// returns to Offset40dp.
		if (TEXT_SIZE2 > 26) {
			mTxtPaint2.setTextSize(getDpPxSize(--TEXT_SIZE2));
			mTxtPaint2.getTextBounds("000", 0, 3, mScoreBounds2);
			mScoreOffset += getSpPxSize(1);
		}
	}

	@Override
	public void stop() {
		
	}

	@Override
	public void reset() {
		super.reset();
		isOver = false;
	}

}
