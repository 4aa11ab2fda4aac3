/*
 * Custom view that scrolls one line of text from right to left as a marquee, or draws it fixed at
 * the left edge when stopped. onDraw moves the text one pixel per frame and calls invalidate to
 * ask for the next frame, so drawing runs as a continuous loop. Losing window focus sets
 * isStopAnim, which makes onDraw return without invalidating until focus comes back.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ScrollTextView extends View {
	private String mText;
	private int mColor;
	private float mTextSize;
	private Paint mPaint;
	private int x;
	private int width;//text view 宽度
	private int height;//text view 高度
	private boolean mStop = false; // 标记是否滚动
	private Rect bounds;
	/**
	 * MAX_VALUE marks the second copy as not yet started.
	 */
	private int secX = Integer.MAX_VALUE; // 第二串文字滑动的x坐标
	private volatile boolean isStopAnim = false;

	/**
	 * Resuming the scroll puts the first copy back at the right edge and hides the second copy.
	 */
	public void setStop(boolean flag) {
		mStop = flag;
		if(!flag)
		{
			x = width;
			secX = Integer.MAX_VALUE;
		}
	}

	public void setTextAndColor(String text, int color)
	{
		mText = text;
		mColor = color;
		mPaint.setColor(mColor);
	}
	
	public ScrollTextView(Context context, String text, int color, float textSize) {
		super(context);
		this.mText = text;
		this.mColor = color;
		this.mTextSize = textSize;
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(mColor);
		mPaint.setTextSize(mTextSize);
		bounds = new Rect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Width, height and the starting x of the first copy are taken from each layout pass.
		width = right - left;
		x = width;
		height = bottom - top;

	}
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	super.onWindowFocusChanged(hasWindowFocus);
	isStopAnim = !hasWindowFocus;
	// 200 ms after focus returns, one invalidate restarts the redraw loop that onDraw stopped.
	this.postDelayed(new Runnable() {
	@Override
	public void run() {
	if (!isStopAnim) {
	try {
	invalidate();
	} catch (Exception e) {

	}
	}
	}
	}, 200);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isStopAnim) {
		return;
		}
		mPaint.getTextBounds(mText, 0, mText.length(), bounds);
		if(!mStop)//滚动
		{
			// The second copy starts at the right edge once the first copy's right end reaches
			// mid-width; e.g. with width 200 and text 50 wide, secX is set when x reaches 50.
			if (x + bounds.width() <= width / 2 && secX == Integer.MAX_VALUE)
			{
				secX = width;
			}
	
			if(secX != Integer.MAX_VALUE)
			{
				canvas.drawText(mText, secX, height / 2, mPaint);
				secX --;
			}
			
			canvas.drawText(mText, x, height / 2, mPaint);
			x --;
	
			// A copy goes back to the right edge only after it is fully off the left side and the
			// other copy's right end is at or left of mid-width, which keeps the two apart.
			if (x < -bounds.width() && secX + bounds.width() <= width / 2)
			{
			    x = width;			    
			}
			
			if (secX < -bounds.width() && x + bounds.width() <= width / 2)
			{
			    secX = width;
			}		
			invalidate();
		}
		else 
		{
			//居中
			canvas.drawText(mText, 0, height / 2 + bounds.height() / 2, mPaint);
			// Redraw is requested in the stopped state too, so the view keeps redrawing every
			// frame.
			invalidate();
		}
	}
}
