/*
 * Applies the same fade-in and fade-out transition pair when an activity opens or finishes.
 * overridePendingTransition only takes effect when called right after startActivity or finish.
 */
package com.calbedor.mainlib.common.view.swipemenu.util;

import android.app.Activity;

import com.calbedor.mainlib.R;

/**
 * Marked deprecated; both methods use the same two animation resources.
 */
@Deprecated
public class ActivityAnimationUtils {

	/**
	 * 设置finish Activity的动画效果
	 * @param activity 需要被设置的Activity
	 */
	public static void finishActivityAnimation(Activity activity){
		//动画效果
		activity.overridePendingTransition(R.anim.record_fade_in, R.anim.record_fade_out);
	}
	/**
	 * 设置创建Activity的动画效果
	 * @param activity 需要被创建的Activity
	 */
	public static void createActivityAnimation(Activity activity){
		//动画效果:
		activity.overridePendingTransition(R.anim.record_fade_in, R.anim.record_fade_out);
	}
}
