/*
 * Drives a WaveView through property animators on named float properties. ObjectAnimator reaches
 * each one by reflection, so WaveView needs matching setters such as setWaveShiftRatio. start()
 * builds a set that shifts the wave sideways without end and raises the water level once.
 * setSlowSpeed, setSoSpeed and updateWaterLevel then retune that shift loop and play short one-off
 * animations of wave length, amplitude and level. These three need waveShiftAnim, which exists
 * only after start() has run.
 */
package com.calbedor.ahai.view.widget.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.calbedor.ahai.view.widget.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for manage progressWave status
 */
public class WaveHelper {
    private AnimatorSet mAnimatorSet;
    private WaveView mWaveView;
    /**
     * waveShiftAnim is kept so later calls can change the period of the running shift loop.
     */
    private ObjectAnimator waveShiftAnim, amplitudeAnim, waterLevelAnim;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
    }

    public void start() {
        // Any earlier set is ended first so its shift loop stops before a new one is built.
        cancel();
        initAnimation();
        mWaveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    private void initAnimation() {
        List<Animator> animators = new ArrayList<>();

        // horizontal animation.
        // wave waves infinitely.
        waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        // With INFINITE repeats the set never finishes by itself; cancel() is what stops it.
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(2000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // The level climbs once from 0.2 to 0.3 over 2 s, easing out.
        waterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waveWaterLevelRatio", .2f, .3f);
        waterLevelAnim.setDuration(2000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(waterLevelAnim);


        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);

    }

    public void setSlowSpeed() {
        // A 10 ms duration makes this a near-instant change from 0.5 to 1.
        ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mWaveView, "waveLengthRatio", 0.5f, 1f);
        mObjectAnimator.setDuration(10);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mObjectAnimator.start();

        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.065f, 0.05f);
        amplitudeAnim.setDuration(10);
        amplitudeAnim.setInterpolator(new DecelerateInterpolator());
        amplitudeAnim.start();

        // Slow mode raises the level from 0.2 to 0.3 over 1.5 s and eases amplitude down from
        // 0.065 to 0.05.
        waterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waveWaterLevelRatio", .2f, .3f);
        waterLevelAnim.setDuration(1500);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        waterLevelAnim.start();

        // Restores the 2000 ms shift period that start() uses.
        waveShiftAnim.setDuration(2000);
    }

    public void setSoSpeed() {


        // Fast mode mirrors setSlowSpeed: an 800 ms shift period, wave length from 1 down to 0.5,
        // amplitude up to 0.065 over 1 s, and level from 0.3 down to 0.2.
        waveShiftAnim.setDuration(800);

        ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mWaveView, "waveLengthRatio", 1f, 0.5f);
        mObjectAnimator.setDuration(10);
        mObjectAnimator.setInterpolator(new DecelerateInterpolator());
        mObjectAnimator.start();

        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.05f, 0.065f);
        amplitudeAnim.setDuration(1000);
        amplitudeAnim.setInterpolator(new DecelerateInterpolator());
        amplitudeAnim.start();

        waterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waveWaterLevelRatio", .3f, .2f);
        waterLevelAnim.setDuration(1500);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        waterLevelAnim.start();

    }


    public void updateWaterLevel(float value) {
        // A value of 0.08 gives a 500 ms shift period and 0.02 gives 1000 ms; exactly 0.05 counts
        // as high.
        if (value >= 0.05f) {
            waveShiftAnim.setDuration(500);
        } else {
            waveShiftAnim.setDuration(1000);
        }
    }


    public void cancel() {
        if (mAnimatorSet != null) {
            // end() stops the animators and sets them to their final values rather than leaving
            // them mid-way.
            mAnimatorSet.end();
        }
    }


}
