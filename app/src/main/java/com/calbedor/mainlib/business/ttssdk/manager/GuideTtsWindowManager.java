/*
 * Shows a one-time tip view near a tab and records that it was shown. showVoiceTips fades and
 * slides the tip in, holds it, then calls hideVoiceTips, which fades it out and sets it to GONE.
 * getTtsGuideParams builds overlay window params that position a tip relative to a tab view. The
 * "already shown" flag is persisted through TtsSPUtils and mirrored in a static field.
 */
package com.calbedor.mainlib.business.ttssdk.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.ttssdk.TtsSPUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * tts 新视频语音播放开关的提示 引导类
 */
public class GuideTtsWindowManager {
    private static final String TAG = "gaierlin";
    /**
     * Holds the last value read or written through getHasShowGuide and setHasShowTip; the
     * persisted value is the source of truth.
     */
    private static boolean isHasShowTip; //是否显示过
    private static final String KEY_TTS_SHOW = "tts_tips_sp";
    private static final int TIME_TIPS_SHOW = 3000; //显示3s
    private static final int TIME_SHOW_DURATION = 360; //显示时间
    private static final int TIME_HIDE_DURATION = 280; //隐藏时间

    /**
     * Must be called after tabCustomView has been laid out, since its x and width feed the
     * horizontal offset.
     */
    public static WindowManager.LayoutParams getTtsGuideParams(Context mContext,View tabCustomView){
        WindowManager.LayoutParams params ;
        // Picks one of two raw window type values depending on whether the device runs Android O
        // or later.
        int type =Build.VERSION.SDK_INT >= Build.VERSION_CODES.O? 2038 : 2007;
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtils.dpToPxInt(mContext, 47F), type,
                8,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Offsets from the bottom edge because of the BOTTOM gravity: 134dp converted to pixels,
        // minus a fixed 22 pixels. That 22 matches the starting translationY of the show
        // animation.
        params.y = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(),134f) - 22;//高
        // Centres on the tab and shifts left by 125dp, plus 20dp. For example, a tab at x=300 px
        // that is 100 px wide gives 20dp + 350 px - 125dp.
        params.x = (int)(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(),20f) + tabCustomView.getX() +  tabCustomView.getWidth() / 2 - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(),125f));//宽
        return params;
    }

    /**
     * 显示 tts tips 提示
     * @param reVoiceTips
     */
    public static void showVoiceTips(final Context mContext, final View reVoiceTips){

        reVoiceTips.setVisibility(View.VISIBLE);

        // The fade stops at 0.95 alpha rather than fully opaque; hideVoiceTips starts its fade
        // from the same 0.95, so the two animations join smoothly.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(reVoiceTips,"alpha",0.0f,0.95f);
        ObjectAnimator showAnimatorTranslationY = ObjectAnimator.ofFloat(reVoiceTips,
                "translationY",22,0);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(showAnimator,showAnimatorTranslationY);
        // The fade and the 22-pixel upward slide run together over 360 ms. Adding the 3000 ms hold
        // and the 280 ms hide gives about 3640 ms from start until the view is GONE.
        animatorSet.setDuration(TIME_SHOW_DURATION);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The Handler is created on the thread that runs the animator callbacks, so the
                // delayed hide runs on that same looper thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       hideVoiceTips(mContext,reVoiceTips);
                    }
                },TIME_TIPS_SHOW);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });

        animatorSet.start();
    }

    /**
     * 隐藏
     * @param context
     * @param reVoiceTips
     */
    public static void hideVoiceTips(final Context context,final View reVoiceTips){
        // Fades from 0.95 back to 0 over 280 ms, without any slide back down.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(reVoiceTips,"alpha",0.95f,0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(showAnimator);
        animatorSet.setDuration(TIME_HIDE_DURATION);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the fade ends, so the view keeps its space until it has
                // turned invisible.
                reVoiceTips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });

        animatorSet.start();
    }


    public static boolean getHasShowGuide(Context context){
        // Reads the persisted flag and treats a missing value as false, so the tip counts as not
        // yet shown on first run.
        isHasShowTip = (Boolean)TtsSPUtils.get(context,KEY_TTS_SHOW,false);
        LogUtil.d(TAG,"isShowTip = "+isHasShowTip);
        return isHasShowTip;
    }

    public static void setHasShowTip(Context context){
        // Updates the cached flag and the stored value together, so later reads in this process
        // agree with storage.
        isHasShowTip = true;
        TtsSPUtils.put(context,KEY_TTS_SHOW,true);
    }
}
