/*
 * Shows a remaining time as day, hour, minute and second digit pairs and counts them down with a
 * one-second CountDownTimer. startCountDownTime cancels any running timer, paints the start value
 * without animation, then starts a new timer. Each tick and the finish go through setTime, which
 * splits the milliseconds into the four fields and calls setDigit only on the child views whose
 * value changed. A registered listener gets the remaining milliseconds after each repaint, and 0
 * when the timer finishes.
 */
package com.calbedor.advertsdk.business.view.creative.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.R;

public class CountDownLayout extends FrameLayout {

    private CountDownView mDayCountDownView;
    private CountDownView mHourCountDownView;
    private CountDownView mMinuteCountDownView;
    private CountDownView mSecondCountDownView;
    private InternalCountDownTimer countDownTimer;
    private OnCountDownListener countDownListener;
    /**
     * Last values shown in each child view, which setTime compares against; a child whose new
     * value equals its stored one, including the starting 0, gets no setDigit call.
     */
    private int mDisplayDays = 0;
    private int mDisplayHours = 0;
    private int mDisplayMinutes = 0;
    private int mDisplaySeconds = 0;

    public CountDownLayout(Context context) {
        this(context, null);
    }

    public CountDownLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.advert_creative_countdown_view, this, true);
        initView();
    }

    private void initView(){
        mDayCountDownView=(CountDownView)findViewById(R.id.countdown_day);
        mHourCountDownView=(CountDownView)findViewById(R.id.countdown_hour);
        mMinuteCountDownView=(CountDownView)findViewById(R.id.countdown_minute);
        mSecondCountDownView=(CountDownView)findViewById(R.id.countdown_second);
    }

    /**
     * Expects countDownTime in milliseconds; the same value sets both the first display and the
     * timer length.
     */
    public void startCountDownTime(long countDownTime) {
        // Cancelling first keeps an earlier timer from also calling setTime on the same views.
        cancelCountDownTime();
        setTime(countDownTime, true);
        countDownTimer = new InternalCountDownTimer(countDownTime, 1000);
        countDownTimer.start();
    }

    public void cancelCountDownTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        countDownListener = listener;
    }

    /**
     * isInstal is passed on to setDigit, where true shows the digits without the slide animation.
     */
    private void setTime(long millisUntilFinished,boolean isInstal) {
        int oldD = mDisplayDays;
        int oldH = mDisplayHours;
        int oldM = mDisplayMinutes;
        int oldS = mDisplaySeconds;

        // Example: 90061000 ms is 90061 s, which gives 1 day, (90061 − 86400) / 3600 = 1 hour,
        // (90061 − 86400 − 3600) / 60 = 1 minute and 90061 % 60 = 1 second; any part below a full
        // second is dropped.
        mDisplayDays = (int) ((millisUntilFinished / 1000) / (24 * 3600));
        mDisplayHours = (int) (((millisUntilFinished / 1000) - mDisplayDays * 24 * 3600) / 3600);
        mDisplayMinutes = (int) (((millisUntilFinished / 1000) - (mDisplayDays * 24 * 3600 + mDisplayHours * 3600)) / 60);
        mDisplaySeconds = (int) ((millisUntilFinished / 1000) % 60);

        if (oldD != mDisplayDays) {
            mDayCountDownView.setDigit(mDisplayDays,isInstal);
        }
        if (oldH != mDisplayHours) {
            mHourCountDownView.setDigit(mDisplayHours, isInstal);
        }
        if (oldM != mDisplayMinutes) {
            mMinuteCountDownView.setDigit(mDisplayMinutes,isInstal);
        }
        if (oldS != mDisplaySeconds) {
            mSecondCountDownView.setDigit(mDisplaySeconds,isInstal);
        }
    }

    private class InternalCountDownTimer extends CountDownTimer {

        public InternalCountDownTimer(long millisInFuture,  long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setTime(millisUntilFinished,false);
            if(countDownListener!=null){
                countDownListener.onCountDownUpdate(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            // Finishing forces an all-zero display, since the last onTick can arrive with some
            // time still left.
            setTime(0, false);
            if(countDownListener!=null){
                countDownListener.onCountDownUpdate(0);
            }
        }
    }

    public interface OnCountDownListener{
        void onCountDownUpdate(long time);
    }


}
