/*
 * Draws a horizontal bar with two draggable thumbs that select an integer range, with a connecting
 * line between the thumbs and a value popup while one is held. The bar, thumbs, popup and line are
 * rebuilt on every size change, so drawing and setValue need a completed layout first. Touch moves
 * the thumb x positions. Each draw converts those positions back to values through the bar,
 * enforces a minimum spread and notifies listeners, and releasing a thumb snaps it to the nearest
 * tick.
 */
package com.miravex.autohome.common.view.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ScreenUtils;

/**
 * Android Widget for selecting a range from a discrete set of values, as a
 * variant on the standard SeekBar.
 * 
 */
public class RangeBar extends View {

	private int mDefaultWidth = 300;

	private int mDefaultHeight = 200;

	private float barY ;
	
	private float dip15 ;
	
	private Bar mBar;

	private Thumb mLeftThumb;

	private Thumb mRightThumb;
	
	private ThumbPop thumbPop;

	private Tick[] ticks;

	private ConnectingLine connectLine;

	private int mLeftThumbValue;

	private int mRightThumbValue;

	private OnRangeBarChangeListener mListener;
	
	private OnCreateListener onCreateListener;
	
	private UmListener umListener;
	
	private boolean isDraw = true;

	/**
	 * 创建一个新的RangeBar，使用给定的上下文
	 */
	public RangeBar(Context context) {
		super(context);
	}

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RangeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void changeNightMode() {
		if(mBar!=null&&connectLine!=null){
		mBar.changeNightMode();
		connectLine.changeNightMode();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

		int width, height;

		// Width fills whatever the parent offers in both AT_MOST and EXACTLY modes. Height is
		// capped at the 200 px default unless it is exact, and unspecified modes fall back to the
		// defaults.
		if (measureWidthMode == MeasureSpec.AT_MOST) {
			width = measureWidth;
		} else if (measureWidthMode == MeasureSpec.EXACTLY) {
			width = measureWidth;
		} else {
			width = mDefaultWidth;
		}

		if (measureHeightMode == MeasureSpec.AT_MOST) {
			height = Math.min(mDefaultHeight, measureHeight);
		} else if (measureHeightMode == MeasureSpec.EXACTLY) {
			height = measureHeight;
		} else {
			height = mDefaultHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// All drawing parts are recreated here, so earlier positions are lost and the range resets
		// to setValue(0, 101) after every resize.
		ticks = new Tick[] { 
				new Tick(5, 5), new Tick(10, 5), new Tick(15, 5),
				new Tick(20, 5), new Tick(25, 5), new Tick(30, 5),
				new Tick(35, 15), new Tick(50, 20), new Tick(70, 30)
		};
		barY = getHeight() / 2.0f;
		float marginLeft = ScreenUtils.dpToPx(getContext(), 13);
		dip15 = ScreenUtils.dpToPx(getContext(), 15);
		float dip22 = ScreenUtils.dpToPx(getContext(), 22);
		// Thumbs sit 15 dp below the bar's centre line and the popup 22 dp above it; the bar is
		// inset 13 dp on each side.
		float y = barY + dip15;
		float pop_y = barY - dip22;
		float barLength = getWidth() - 2* marginLeft;
		ScreenUtils.dpToPx(getContext(), 13);
		mLeftThumb = new Thumb(getContext(), y);

		mRightThumb = new Thumb(getContext(), y);
		
		thumbPop = new ThumbPop(getContext(), pop_y);

		mBar = new Bar(getContext(), marginLeft, barY, barLength, ticks);

		connectLine = new ConnectingLine(getContext(), barY, 4);

		// setValue clamps positions that fall beyond either bar end.
		setValue(0, 101);
		
		// Fires only after the parts exist, so setValue works from inside the callback.
		if (onCreateListener!=null) {
			onCreateListener.onCreate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mBar.draw(canvas);

		connectLine.draw(canvas, mLeftThumb, mRightThumb);

		mRightThumb.draw(canvas);
		mLeftThumb.draw(canvas);

		if(mLeftThumb.isPressed() || mRightThumb.isPressed()){
			thumbPop.draw(canvas);
		}

		// isDraw is cleared on release, so values stop being recomputed from positions until the
		// next touch event.
		if (isDraw) {
			updateThumb();
		}
		
		super.onDraw(canvas);
	}

	/**
	 * Reads both values from the thumbs' x positions; a left value at or above the right one makes
	 * right = left + 2. If either value changed it stores them, and if the held thumb came within
	 * 5 of the other it moves the other thumb with setValue. Example: left held at 30 with right
	 * at 32 gives a minimum of 35, so the right thumb jumps to 35. The listener receives the
	 * values computed before that push.
	 */
	private void updateThumb() {
		int newLeftThumbValue = mBar
				.getThumbValue(mLeftThumb.getX());

		int newRightThumbValue = mBar.getThumbValue(mRightThumb
				.getX());

		if (newLeftThumbValue >= newRightThumbValue)
			newRightThumbValue = newLeftThumbValue + 2;

		if (mLeftThumb.isPressed() && newLeftThumbValue != mLeftThumbValue) {
			setThumbText(newLeftThumbValue);
		} else if (mRightThumb.isPressed() && newRightThumbValue != mRightThumbValue) {
			setThumbText(newRightThumbValue);
		}

		if (newLeftThumbValue != mLeftThumbValue
				|| newRightThumbValue != mRightThumbValue) {
			mLeftThumbValue = newLeftThumbValue;
			mRightThumbValue = newRightThumbValue;

			if (mLeftThumb.isPressed()){
				int min_value = mLeftThumbValue + 5;
				if(mRightThumbValue < min_value){
					setValue(mLeftThumbValue, min_value);
				}
			}
			if (mRightThumb.isPressed()){
				int max_value = mRightThumbValue - 5;
				if(mLeftThumbValue > max_value){
					setValue(max_value, mRightThumbValue);
				}
			}
			if (mListener != null) {
				mListener.onChangeListener(this, newLeftThumbValue,
						newRightThumbValue);
			}
		}
	}

	private void setThumbText(int value){
		// Values below 5 show as 5- and values above 100 as 100+, so 3 shows 5- and 101 shows
		// 100+.
		String num = "" + value;
		if(value < 5){
			num = "5-";
		}
		if(value > 100){
			num = "100+";
		}
		thumbPop.setText(num);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		// A disabled bar still returns true, so its touches are consumed.
		if (!isEnabled())
			return handled;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			
			isDraw = true;
			float xx = event.getX();
			float yy = event.getY();

			// The left thumb is tested first, so where the two target zones overlap the left thumb
			// wins.
			if (!mLeftThumb.isPressed()
					&& mLeftThumb.isInTargetZone(xx, yy)) {

				pressThumb(mLeftThumb);
			}

			else if (!mRightThumb.isPressed()
					&& mRightThumb.isInTargetZone(xx, yy)) {
				pressThumb(mRightThumb);

			}
			else if(yy >= (barY-dip15) && yy <= (barY+dip15)){
				int[] values = mBar.getSelectionValue(xx);
				
				setValue(values[0], values[1]);
				if(mListener!=null){
					mListener.onChangedListener(values[0], values[1]);
				}
				if(umListener!=null){
					umListener.onDistanceClick();
				}
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// Reported before release, because releaseThumb clears the pressed state these checks
			// read.
			if(umListener!=null){
				if (mLeftThumb.isPressed()) {
					umListener.onLeftChanged();
				}
				if (mRightThumb.isPressed()) {
					umListener.onRightChanged();
				}
			}
			if (mLeftThumb.isPressed() || mRightThumb.isPressed()) {
				releaseThumb(mLeftThumb);
				releaseThumb(mRightThumb);
				// The thumbs were just snapped to ticks, so recomputing here makes the final
				// callback carry tick values.
				updateThumb();
				if (mListener != null) {
					mListener.onChangedListener(mLeftThumbValue, mRightThumbValue);
				}
				isDraw = false;
				LogUtil.d("RADIO", "ACTION_UP");
			}
		}
			break;

		case MotionEvent.ACTION_MOVE: {
			isDraw = true;
			float x = event.getX();
			if (mLeftThumb.isPressed()) {
				moveLeftThumb(mLeftThumb, x);
				// Keeps the parent from intercepting the drag, so a scrolling container does not
				// take over the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (mRightThumb.isPressed()) {
				moveRightThumb(mRightThumb, x);
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
			break;
		default:
			isDraw = true;
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * Registers the given listener to receive callbacks when the selected
	 * range changes.
	 * 
	 * @param listener
	 *            Listener to receive the callbacks, null to unregister
	 */
	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		mListener = listener;
	}
	
	public void setOnRangeBarCteateListener(OnCreateListener listener) {
		onCreateListener = listener;
	}
	
	public void setUmListener(UmListener umListener){
		this.umListener = umListener;
	}
	
	public int getLeftValue(){
		return mLeftThumbValue;
	}
	
	public int getRightValue(){
		return mRightThumbValue;
	}
	
	/**
	 * Converts values to x positions through the bar; only the left bound is checked for the left
	 * thumb and only the right bound for the right thumb, and the two thumbs are not ordered.
	 */
	public void setValue(int left_pos, int right_pos){
	    float leftThumbXPos = mBar.getThumbX(left_pos);
        float rightThumbXPos = mBar.getThumbX(right_pos);
        
        if(leftThumbXPos < mBar.getLeftX()){
        	leftThumbXPos = mBar.getLeftX();
        }
        if(rightThumbXPos > mBar.getRightX()){
        	rightThumbXPos = mBar.getRightX();
        }
        
        mLeftThumb.setX(leftThumbXPos);
        mRightThumb.setX(rightThumbXPos);
        
        invalidate();
	}
	
	private void pressThumb(Thumb thumb){
        thumb.press();
	}
	
	private void releaseThumb(Thumb thumb) {

        // Snaps the released thumb to the nearest tick position before clearing its pressed state.
        float nearestTickX = mBar.getNearestX(thumb.getX());
        thumb.setX(nearestTickX);

        thumb.release();
        
        invalidate();
    }
	
	/**
	 * Keeps the left thumb between the bar's left end and one header length short of the right
	 * end; updateThumb enforces the gap to the right thumb later.
	 */
	private void moveLeftThumb(Thumb thumb, float x){
		if(x > (mBar.getRightX() - mBar.getHeaderLength())){
			x = (mBar.getRightX() - mBar.getHeaderLength());
		}
		if(x < mBar.getLeftX()){
			x = mBar.getLeftX();
		}
		
		thumbPop.setX(x);
		thumb.setX(x);
		
		invalidate();
	}
	
	/**
	 * Mirror of moveLeftThumb: the right thumb stays at least one header length from the bar's
	 * left end and never passes its right end.
	 */
	private void moveRightThumb(Thumb thumb, float x){
		if(x < (mBar.getLeftX() + mBar.getHeaderLength())){
			x = (mBar.getLeftX() + mBar.getHeaderLength());
		}
		if(x > mBar.getRightX()){
			x = mBar.getRightX();
		}
		
		thumbPop.setX(x);
		thumb.setX(x);
		
		invalidate();
	}

	/**
	 * A callback that notifies clients when the RangeBar has changed.
	 */
	public interface OnRangeBarChangeListener {
		public void onChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
		public void onChangedListener(int mLeftThumbIndex,
				int mRightThumbIndex);
	}
	
	public interface OnCreateListener {
		public void onCreate();
	}
	
	public interface UmListener {
		public void onLeftChanged();
		public void onRightChanged();
		public void onDistanceClick();
	}

}
