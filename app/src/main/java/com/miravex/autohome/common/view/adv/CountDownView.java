/*
 * Draws a two-digit number as text, the tens digit centred in the left half of the view and the
 * units digit in the right half, and animates a change by sliding the old digit up and the new one
 * in from below. setDigit splits the value into digits, remembers the previous ones, decides which
 * digits slide and starts a 300 ms linear animation. Each animation frame sets mTranslateOffset to
 * height × progress and invalidates the view, and onDraw shifts the digits by that offset. Paint
 * settings are re-applied on every draw, so the setters take effect on the next frame.
 */
package com.miravex.autohome.common.view.adv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.miravex.autohome.R;

/**
 * 
 * 包含一个翻牌机的数字hourDecade , 如: 秒： 02 这样一个数字
 */
public class CountDownView extends View {

	private int mTextColor = Color.WHITE;
	/**
	 * Defaults are in dp here; the constructor converts them to pixels before they serve as
	 * fallbacks for the style attributes.
	 */
	private int mTextSize = 15;
	private int mTextStrokeWidth = 3;

	private volatile int mDrawDigit = 0;

	/**
	 * 十，如：12中的1
	 */
	private volatile int mTenDigit = 0;
	/**
	 * Tens digit from before the last setDigit call; it is drawn sliding out while
	 * isTranslateTenDigit is set.
	 */
	private int oldTenDigit;

	/**
	 *个,如：12中的2
	 */
	private volatile int mUnitsDigit = 0;
	private int oldUnitsDigit;

	private final TextPaint mTextPaint;

	private TranslateAnimimation mTranslateAnimimation;
	/**
	 * Vertical slide in pixels, from 0 up to the measured height; the animation writes it each
	 * frame and onDraw reads it.
	 */
	private volatile int mTranslateOffset;
	private boolean isTranslateTenDigit = false;
	private boolean isTranslateUnitsDigit = true;

	/**
	 * Width of "0" in the current paint; both digits are positioned as if they had this width.
	 */
	private float mTextAdjustWidth;

	public CountDownView(Context context) {
		this(context, null);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		this(context, attrs, 2130772048);
	}

	public CountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final DisplayMetrics dm = getResources().getDisplayMetrics();

		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				mTextSize, dm);
		mTextStrokeWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mTextStrokeWidth, dm);
		// If reading the style fails, the stack trace is printed and the converted defaults above
		// stay in effect.
		try {

			final TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.Countdown, defStyle,
					2131296314);

			mTextColor = a.getColor(0,
					mTextColor);
			mTextSize = a.getDimensionPixelSize(1,
					mTextSize);
			mTextStrokeWidth = a.getDimensionPixelSize(
					4, mTextStrokeWidth);

			a.recycle();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setStrokeWidth(mTextStrokeWidth);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setTextAlign(Paint.Align.LEFT);

		String adjustCentStr = "0";
		mTextAdjustWidth = mTextPaint.measureText(adjustCentStr);
	}

	/**
	 * Only the last two decimal digits are shown, e.g. 123 gives tens 2 and units 3. With
	 * isInitial the digits jump without animation. Otherwise the units digit always slides, even
	 * when unchanged, and the tens digit slides only if it differs, e.g. 09 → 12 slides both.
	 */
	public void setDigit(int digit, boolean isInitial) {

		mDrawDigit = digit;

		oldTenDigit = mTenDigit;
		mTenDigit = (mDrawDigit / 10) % 10;

		oldUnitsDigit = mUnitsDigit;
		mUnitsDigit = mDrawDigit % 10;

		if (mTenDigit != oldTenDigit) {
			isTranslateTenDigit = true;
		} else {
			isTranslateTenDigit = false;
		}

		if (isInitial) {
			isTranslateTenDigit = false;
			isTranslateUnitsDigit = false;
		} else {
			isTranslateUnitsDigit = true;
		}

		if (null == mTranslateAnimimation) {
			mTranslateAnimimation = new TranslateAnimimation(this);
			mTranslateAnimimation.setDuration(300);
			mTranslateAnimimation.setInterpolator(new LinearInterpolator());
		}
		// Cancels any running slide so the new animation restarts from offset 0.
		this.clearAnimation();

		if (!isInitial) {
			this.startAnimation(mTranslateAnimimation);
		}
	}

	static class TranslateAnimimation extends Animation {

		CountDownView mTimeView;

		public TranslateAnimimation(CountDownView view) {
			mTimeView = view;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Example: height 60 and progress 0.5 give offset 30; at progress 1 the offset equals
			// the full height.
			mTimeView
					.setTranslateOffset((int) (mTimeView.getMeasuredHeight() * interpolatedTime));
			mTimeView.invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}
	}

	public void setTranslateOffset(int offset) {
		mTranslateOffset = offset;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTextColor(int textColor) {
		this.mTextColor = textColor;
		invalidate();
	}

	public int getTextSize() {
		return mTextSize;
	}

	public void setTextSize(int textSize) {
		this.mTextSize = textSize;
		invalidate();
	}

	public int getTextStrokeWidth() {
		return mTextStrokeWidth;
	}

	public void setTextStrokeWidth(int textStrokeWidth) {
		this.mTextStrokeWidth = textStrokeWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Re-applied here because setTextColor, setTextSize and setTextStrokeWidth only store the
		// value and invalidate.
		mTextPaint.setColor(mTextColor);
		mTextPaint.setStrokeWidth(mTextStrokeWidth);
		mTextPaint.setTextSize(mTextSize);
		mTextAdjustWidth = mTextPaint.measureText("0");

		drawTenDigit(canvas);
		drawUnitsDigit(canvas);

	}

	private void drawTenDigit(Canvas canvas) {
		String dTenDigit = mTenDigit + "";
		Rect bounds = new Rect();
		mTextPaint.getTextBounds(dTenDigit, 0, dTenDigit.length(), bounds);
		float x = calculateTenDigitX(dTenDigit);
		canvas.save();
		if (isTranslateTenDigit) {
			// The origin is the centred baseline moved up by the offset. The old digit sits at the
			// origin and the new one a full view height below it, so once the offset reaches the
			// height the new digit rests on the centred baseline.
			canvas.translate(x, calculateTenDigitTranslateY(dTenDigit, bounds));
			canvas.drawText(oldTenDigit + "", 0, 0, mTextPaint);
			canvas.drawText(dTenDigit, 0, getMeasuredHeight(), mTextPaint);
		} else {
			canvas.translate(x, calculateTenDigitY(dTenDigit, bounds));
			canvas.drawText(dTenDigit, 0, 0, mTextPaint);
		}
		canvas.restore();
	}

	private float calculateTenDigitX(String tenDigit) {

		final float adjustWidth = mTextAdjustWidth;

		// Centres a "0"-wide glyph in the left half, then moves it 1 px left: width 100 and "0"
		// width 20 give (50 − 20) / 2 − 1 = 14.
		float x = ((getMeasuredWidth() / 2f) - adjustWidth) / 2f;
		return x - 1;
	}

	private float calculateTenDigitY(String tenDigit, Rect bounds) {
		Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
		// Puts the text's top-to-bottom extent in the vertical middle: height 60, top −20, bottom
		// 5 give (60 − 5 − 20) / 2 + 20 = 37.5.
		float y = ((getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2f)
				- fontMetrics.top;
		return y;
	}

	private float calculateTenDigitTranslateY(String tenDigit, Rect bounds) {
		Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
		float y = ((getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2f)
				- fontMetrics.top;

		return y - mTranslateOffset;
	}

	private void drawUnitsDigit(Canvas canvas) {

		String dUnitsDigit = mUnitsDigit + "";
		Rect bounds = new Rect();
		mTextPaint.getTextBounds(dUnitsDigit, 0, dUnitsDigit.length(), bounds);

		float x = calculateUnitsDigitX(dUnitsDigit);
		float y = calculateUnitsDigitY(dUnitsDigit, bounds);
		canvas.save();
		if (isTranslateUnitsDigit) {
			canvas.translate(x, y);
			canvas.drawText(oldUnitsDigit + "", 0, 0, mTextPaint);
			canvas.drawText(dUnitsDigit, 0, getMeasuredHeight(), mTextPaint);
		} else {
			canvas.translate(x, y);
			canvas.drawText(dUnitsDigit, 0, 0, mTextPaint);
		}
		canvas.restore();
	}

	private float calculateUnitsDigitX(String unitsDigit) {

		float left = getMeasuredWidth() / 2f;

		final float adjustWidth = mTextAdjustWidth;
		// Same centring as the tens digit, but in the right half: width 100 and "0" width 20 give
		// 50 + 15 = 65.
		float x = left + ((left - adjustWidth) / 2f);

		return x;
	}

	private float calculateUnitsDigitY(String unitsDigit, Rect bounds) {
		float y = calculateTenDigitY(unitsDigit, bounds);

		// The units digit reuses the tens baseline, so both digits line up when neither slides.
		return isTranslateUnitsDigit ? y - mTranslateOffset : y;

	}
}
