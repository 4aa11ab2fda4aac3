/*
 * Draws two chevrons made of stroked lines and animates their opacity. init starts a Handler loop
 * that invalidates the view every 35 ms. Each onDraw paints with the current alpha and then
 * advances animOffset, which sets the alpha for the next frame. The right chevron uses alpha
 * directly, while the left one is drawn 50 brighter or dimmer depending on the direction, so the
 * pair appears to ripple. The geometry comes from the size cached in onMeasure and the padding
 * cached in setPadding.
 */
package com.pingan.anydoor.anydoornew.banknewui.centerui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class ADArrowView extends View {
	Paint paint;
	int width, height; 
	int paddingLeft,paddingTop, paddingRight, paddingBottom;
	int alpha;
	int arrowColor = 0xFFFFFFFF;
	int bgColor = 0xFFFF5205;
	/**
	 * Ping-pong counter stepping by 25: it climbs 0, 25, …, 250, turns and falls to -100, then
	 * climbs again from -75.
	 */
	int animOffset;
	int strokeWidth = 4;
	boolean fadingOut = true;
	
	public ADArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		init();
	}
	
	public ADArrowView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// alpha was set at the end of the previous frame; it starts at 0, so the very first frame
		// is fully transparent.
		paint.setAlpha(alpha);
		canvas.drawLine(
				width - strokeWidth/2 - paddingRight, 
				strokeWidth/2 + paddingTop + strokeWidth, 
				width/2 + strokeWidth + (paddingLeft-paddingRight)/2, 
				height/2 + strokeWidth/2 - (paddingBottom - paddingTop), 
				paint);
		canvas.drawLine(
				width/2 + strokeWidth + (paddingLeft-paddingRight)/2, 
				height/2 - (paddingBottom - paddingTop), 
				width - strokeWidth/2 - paddingRight, 
				height - strokeWidth/2 - paddingBottom - strokeWidth,
				paint);
		
		//绘制动画
		if(fadingOut) {
			// While fadingOut is true (animOffset climbing) the left chevron trails 50 below
			// alpha, floored at 5; otherwise it leads by 50, capped at 255, so the value stays in
			// Paint's 0–255 range.
			if(alpha > 50) {
				paint.setAlpha(alpha-50);
			} else {
				paint.setAlpha(5);
			}
		} else {
			if(alpha < 205) {
				paint.setAlpha(alpha+50);
			} else {
				paint.setAlpha(255);
			}
		}
		canvas.drawLine(
				width/2 + (paddingLeft-paddingRight)/2, 
				strokeWidth/2 + paddingTop + strokeWidth, 
				strokeWidth/2 + paddingLeft + strokeWidth, 
				height/2 + strokeWidth/2 - (paddingBottom - paddingTop), 
				paint);
		canvas.drawLine(
				strokeWidth/2 + paddingLeft + strokeWidth, 
				height/2 - (paddingBottom - paddingTop), 
				width/2 + (paddingLeft-paddingRight)/2, 
				height - strokeWidth/2 - paddingBottom - strokeWidth, 
				paint);
		canvas.save();
		// The turn checks run before the step, so the counter peaks at 250 (225 + 25) and bottoms
		// out at exactly -100.
		if(animOffset >= 230) {
			fadingOut = false;
		}
		if(animOffset <= -100) {
			fadingOut = true;
		}
		if(fadingOut) {
			animOffset += 25;
		} else {
			animOffset -= 25;
		}
		// Offsets of 5 or below all clamp to 5, e.g. -25 through -100, so the arrows stay faintly
		// visible through the low part of the cycle.
		if(animOffset > 5) {
			alpha = animOffset;
		} else {
			alpha = 5;
		}
		
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
		// The spec sizes are taken whatever the measure mode is, so the view fills whatever its
		// parent offers.
		width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
	}
	
	public void init(){
		paint  = new Paint();
	    paint.setAntiAlias(true);
	    paint.setColor(arrowColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAlpha(alpha);
		// The runnable reposts itself after each invalidate, which gives roughly one frame per 35
		// ms until its callbacks are removed.
		animRunnable = new Runnable() {
			@Override
			public void run() {
				invalidate();
				handler.postDelayed(this, 35);
			}
		};
		// The handler field initializer runs before the constructor body, so handler is already
		// non-null here.
		handler.postDelayed(animRunnable, 35);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a re-attach from starting a second self-posting chain that would
		// double the frame rate.
		handler.removeCallbacks(animRunnable);
		handler.postDelayed(animRunnable, 35);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(animRunnable);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Bound to the Looper of the thread that constructs the view.
	 */
	private Handler handler = new Handler();
	private Runnable animRunnable;

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * The paint is updated at once, so the next 35 ms invalidate shows the new color.
	 */
	public void setArrowColor(int arrowColor) {
		this.arrowColor = arrowColor;
		paint.setColor(arrowColor);
	}
}
