/*
 * Displays a remaining time as days, hours, minutes and seconds, using four digit views and three
 * separator labels. startCountDownTime draws the starting time and starts CountdownTimeService
 * with the same duration. Ticks then come back through the shared CountdownTimeObservable, which
 * this view subscribes to only while it is attached to a window. Each tick goes through setTime,
 * which splits the milliseconds, redraws only the units that changed and calls the finish listener
 * once less than one second remains. Colors, sizes and backgrounds come from styled attributes,
 * the public setters and onSkinChanged.
 */
package com.miravex.autohome.common.view.adv;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adv.observer.CountdownTimeObservable;
import com.miravex.autohome.common.view.adv.observer.TimeObserver;
import com.miravex.autohome.common.view.adv.service.CountdownTimeService;

public class CountDownLayout extends FrameLayout implements TimeObserver {

	public interface OnCountDownFinishListener {// 倒计时完成监听
		void onCountDownFinish();
	}

	/**
	 * 倒计时完成监听
	 */
	private OnCountDownFinishListener countDownFinishListener;

	private CountDownView mDayCountDownView;
	private CountDownView mHourCountDownView;
	private CountDownView mMinuteCountDownView;
	private CountDownView mSecondCountDownView;
	/**
	 * 天后面的文字
	 */
	private TextView mDayLable;
	private TextView mTimeHourSeparator;
	private TextView mTimeMinuteSeparator;

	/**
	 * 文字颜色
	 */
	private int mTextColor;
	/**
	 * 文字大小
	 */
	private int mTextSize;
	/**
	 * 文字笔触大小
	 */
	private int mTextStrokeWidth;
	/**
	 * 分隔符颜色
	 */
	private int mSeparatorColor = Color.LTGRAY;
	/**
	 * 分割符大小
	 */
	private int mSeparatorSize = 10;

	private CountDownTimer countDownTimer;

	public CountDownLayout(Context ctx) {
		this(ctx, null);
	}

	public CountDownLayout(Context ctx, AttributeSet attrs) {
		this(ctx, attrs, R.attr.countDowLayoutStyle);
	}

	public CountDownLayout(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		LayoutInflater.from(ctx).inflate(R.layout.count_down_layout, this, true);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The 10 dip default is converted to pixels before the styled attribute is read, so it
		// serves as the pixel fallback; at a density of 2.0 it becomes 20 px.
		mSeparatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mSeparatorSize, dm);
		// Any failure while reading attributes is printed and the defaults are kept, so initView
		// still runs with them.
		try {
			TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.Countdown, defStyle,
					R.style.default_count_down_styles);
			mSeparatorColor = typedArray.getColor(R.styleable.Countdown_separatorColor, mSeparatorColor);
			mSeparatorSize = typedArray.getDimensionPixelSize(R.styleable.Countdown_separatorSize, mSeparatorSize);
			typedArray.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		// Subscribing on attach and unsubscribing on detach keep the shared observable from
		// calling a view that is off screen.
		CountdownTimeObservable.getInstance().addObserver(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		CountdownTimeObservable.getInstance().deleteObserver(this);
		super.onDetachedFromWindow();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mDayCountDownView = (CountDownView) findViewById(R.id.time_day_countdown_view);
		mHourCountDownView = (CountDownView) findViewById(R.id.time_hour_countdown_view);
		mMinuteCountDownView = (CountDownView) findViewById(R.id.time_minute_countdown_view);
		mSecondCountDownView = (CountDownView) findViewById(R.id.time_second_countdown_view);

		mDayLable = (TextView) findViewById(R.id.time_day_separator);
		mTimeHourSeparator = (TextView) findViewById(R.id.time_hour_separator);
		mTimeMinuteSeparator = (TextView) findViewById(R.id.time_minute_separator);

		mDayLable.setTextColor(mSeparatorColor);
		mTimeHourSeparator.setTextColor(mSeparatorColor);
		mTimeMinuteSeparator.setTextColor(mSeparatorColor);

		setSeparatorSize(mSeparatorSize);
	}

	/**
	 * Last values shown per unit; setTime compares against them to skip unchanged digits. Because
	 * they start at 0, a unit whose first value is 0 is not passed to its digit view.
	 */
	private int mDisplayDays = 0;
	private int mDisplayHours = 0;
	private int mDisplayMinutes = 0;
	private int mDisplaySeconds = 0;

	/**
	 * 开始执行倒计时
	 * 
	 * @param countDownTime
	 *            倒计时时长
	 */
	public void startCountDownTime(final long countDownTime) {
		// The starting time is drawn at once with the flag true, while later ticks from update
		// pass false; the service receives the same duration in milliseconds under COUNTDOWN_TIME.
		setTime(countDownTime, true);
		Intent mCountdownTimeIntent = new Intent(getContext(), CountdownTimeService.class);
		mCountdownTimeIntent.putExtra("COUNTDOWN_TIME", countDownTime);
		getContext().startService(mCountdownTimeIntent);
	}

	/**
	 * 取消倒计时
	 */
	public void cancelCountDownTime() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * 改变天、时、分、秒控件 内容显示的颜色
	 */
	private void countDowanViewChangedTextColor() {
		mDayCountDownView.setTextColor(mTextColor);
		mHourCountDownView.setTextColor(mTextColor);
		mMinuteCountDownView.setTextColor(mTextColor);
		mSecondCountDownView.setTextColor(mTextColor);
	}

	/**
	 * 改变天、时、分、秒控件 内容显示的大小
	 */
	private void countDowanViewChangedTextSize() {
		mDayCountDownView.setTextSize(mTextSize);
		mHourCountDownView.setTextSize(mTextSize);
		mMinuteCountDownView.setTextSize(mTextSize);
		mSecondCountDownView.setTextSize(mTextSize);
	}

	/**
	 * 改变天、时、分、秒控件 内容描边线条的宽度
	 */
	private void countDowanViewChangedTextStrokeWidth() {
		mDayCountDownView.setTextStrokeWidth(mTextStrokeWidth);
		mHourCountDownView.setTextStrokeWidth(mTextStrokeWidth);
		mMinuteCountDownView.setTextStrokeWidth(mTextStrokeWidth);
		mSecondCountDownView.setTextStrokeWidth(mTextStrokeWidth);
	}

	/**
	 * 获取文字颜色
	 */
	public int getTextColor() {
		return mTextColor;
	}

	/**
	 * 设置文字颜色再更新View
	 */
	public void setTextColor(int textColor) {
		// The stored value is pushed to all four digit views at once, so it also applies to views
		// already showing digits.
		mTextColor = textColor;
		countDowanViewChangedTextColor();
	}

	/**
	 * 获取分割符颜色
	 */
	public int getSeparatorColor() {
		return mSeparatorColor;
	}

	/**
	 * 设置分割符颜色
	 */
	public void setSeparatorColor(int separatorColor) {
		mSeparatorColor = separatorColor;
		mDayLable.setTextColor(mSeparatorColor);
		mTimeHourSeparator.setTextColor(mSeparatorColor);
		mTimeMinuteSeparator.setTextColor(mSeparatorColor);
	}

	/**
	 * 获取文字显示大小
	 */
	public int getTextSize() {
		return mTextSize;
	}

	/**
	 * 设置文字显示大小
	 */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
		countDowanViewChangedTextSize();
	}

	/**
	 * 获取分隔符显示大小
	 */
	public int getSeparatorSize() {
		return mSeparatorSize;
	}

	/**
	 * 设置分割符显示大小
	 */
	public void setSeparatorSize(int separatorSize) {
		// The size is applied in pixels, matching the pixel value the constructor derives from the
		// dip default.
		mSeparatorSize = separatorSize;
		mDayLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, separatorSize);
		mTimeHourSeparator.setTextSize(TypedValue.COMPLEX_UNIT_PX, separatorSize);
		mTimeMinuteSeparator.setTextSize(TypedValue.COMPLEX_UNIT_PX, separatorSize);
	}

	/**
	 * 获取文字描边大小
	 */
	public int getTextStrokeWidth() {
		return mTextStrokeWidth;
	}

	/**
	 * 设置文字描边大小 
	 */
	public void setTextStrokeWidth(int textStrokeWidth) {
		mTextStrokeWidth = textStrokeWidth;
		countDowanViewChangedTextStrokeWidth();
	}

	/**
	 * 设置倒计时的背景
	 */
	public void setCountDownTimeBackground(Drawable drawable) {
		mDayCountDownView.setBackgroundDrawable(drawable);
		mHourCountDownView.setBackgroundDrawable(drawable);
		mMinuteCountDownView.setBackgroundDrawable(drawable);
		mSecondCountDownView.setBackgroundDrawable(drawable);
	}

	public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
		countDownFinishListener = listener;
	}

	/**
	 * Reapplies skin resources to the digit backgrounds, the separator labels and the digit text;
	 * text size and stroke width are left as they are.
	 */
	public void onSkinChanged() {
		setCountDownTimeBackground(SkinsUtil.getDrawable(getContext(), "countdowan_time"));
		setSeparatorColor(SkinsUtil.getColor(getContext(), "textcolor03"));
		setTextColor(SkinsUtil.getColor(getContext(), "textcolor09"));
	}

	@Override
	public void update(CountdownTimeObservable observable, long millisUntilFinished) {
		setTime(millisUntilFinished, false);
	}

	private void setTime(long millisUntilFinished, boolean isInstal) {
		int oldD = mDisplayDays;
		int oldH = mDisplayHours;
		int oldM = mDisplayMinutes;
		int oldS = mDisplaySeconds;
		
		// Worked example: 90061000 ms is 90061 s, giving 1 day (90061 / 86400), 1 hour (3661 /
		// 3600), 1 minute (61 / 60) and 1 second (90061 % 60).
		mDisplayDays = (int) ((millisUntilFinished / 1000) / (24 * 60 * 60));
		mDisplayHours = (int) ((millisUntilFinished / 1000 - (mDisplayDays * 24 * 60 * 60)) / (60 * 60));
		mDisplayMinutes = (int) ((millisUntilFinished / 1000 - ((mDisplayDays * 24 * 60 * 60) + (mDisplayHours * 60 * 60))) / (60));
		mDisplaySeconds = (int) ((millisUntilFinished / 1000) % (60));
		
		// Only units whose value changed are redrawn; with the example above, a tick to 90060000
		// ms changes only the seconds view.
		if(oldD != mDisplayDays){
			mDayCountDownView.setDigit(mDisplayDays,isInstal);
		}
		if(oldH != mDisplayHours){
			mHourCountDownView.setDigit(mDisplayHours,isInstal);
		}
		if(oldM != mDisplayMinutes){
			mMinuteCountDownView.setDigit(mDisplayMinutes,isInstal);
		}
		if(oldS != mDisplaySeconds){
			mSecondCountDownView.setDigit(mDisplaySeconds,isInstal);
		}

		// This check runs on every call, so each tick below 1000 ms calls the listener, and so
		// does a start with less than one second; a null listener skips it.
		if (millisUntilFinished < 1000 && countDownFinishListener != null) {
			countDownFinishListener.onCountDownFinish();
		}
	}
}
