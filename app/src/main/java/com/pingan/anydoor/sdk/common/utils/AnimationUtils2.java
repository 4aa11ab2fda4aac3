/*
 * Runs short UI animations and reports their start and end through AnimationCallback. Three
 * helpers drive an ObjectAnimator over an int property: a Drawable's alpha, and the bottom-left
 * corner radius or the width of a View through the ViewCornerAnimObj and ViewAnimObj wrappers. The
 * fourth plays a view animation that scales about the view's centre while fading, then applies the
 * given visibility. Each helper returns at once on a null target and starts its animation
 * immediately, and the cancel and repeat listener methods do nothing.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.pingan.anydoor.sdk.common.view.ViewAnimObj;
import com.pingan.anydoor.sdk.common.view.ViewCornerAnimObj;

/**
 *
 * 动画工具类(补充)
 */
public class AnimationUtils2 {

	/**
	 * 动画部分回调接口
	 */
	public interface AnimationCallback {
		/**
		 * Each helper checks for a null callback before calling this or onAnimationEnd2, so
		 * passing null is allowed.
		 */
		void onAnimationStart2();  //动画开始

		void onAnimationEnd2();  //动画结束
	}

	/**
	 * 透明度数值动画
	 */
	public static void animateAlpha(Drawable object, int from, int to, int duration, final AnimationCallback callback) {
		if (object == null) {
			return;
		}
		// ObjectAnimator resolves "alpha" to the Drawable's setAlpha(int) and calls it on every
		// frame, so from and to follow the Drawable's 0–255 alpha range.
		Animator alphaAnimator = ObjectAnimator.ofInt(object, "alpha", from, to);
		alphaAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if(callback!=null){
					callback.onAnimationStart2();
				}
			}

			// Animator calls onAnimationEnd after onAnimationCancel as well, so a cancelled
			// animation still reaches onAnimationEnd2.
			@Override
			public void onAnimationEnd(Animator animation) {
				if(callback!=null){
					callback.onAnimationEnd2();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		alphaAnimator.setDuration(duration);
		alphaAnimator.start();
	}

	/**
	 * 左下角圆角
	 */
	public static void animateCornerRadius(View object, int from, int to, int duration, final AnimationCallback callback) {
		if (object == null) {
			return;
		}
		// ObjectAnimator looks up a setLeftBottomRadius setter on this wrapper by the property
		// name, so the wrapper must expose it for the animation to change anything.
		ViewCornerAnimObj viewCornerAnimObj = new ViewCornerAnimObj(object);
		Animator animator = ObjectAnimator.ofInt(viewCornerAnimObj, "leftBottomRadius", from, to);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if(callback!=null){
					callback.onAnimationStart2();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(callback!=null){
					callback.onAnimationEnd2();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.setDuration(duration);
		animator.start();
	}


	/**
	 * 宽度变化动画
	 */
	public static void animateWidth(View object, int from, int to, int duration, final AnimationCallback callback) {
		if (object == null) {
			return;
		}
		// ObjectAnimator needs a setWidth setter on this wrapper, found by reflection from the
		// "width" property name.
		ViewAnimObj viewAnimObj = new ViewAnimObj(object);
		Animator animator = ObjectAnimator.ofInt(viewAnimObj, "width", from, to);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if(callback!=null){
					callback.onAnimationStart2();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(callback!=null){
					callback.onAnimationEnd2();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.setDuration(duration);
		animator.start();
	}

	/**
	 * 缩放及透明度动画，结束后设置可见性
	 */
	public static void animateScaleAlphaThenHide(final View view, float scalefrom, float scaleTo, int alphafrom, int alphaTo, int duration, final int visibility, final AnimationCallback callback){
		if (view == null) {
			return;
		}
		// Passing true makes the scale and alpha children share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		//伸缩动画
		ScaleAnimation scale = new ScaleAnimation(scalefrom, scaleTo, scalefrom, scaleTo,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		//透明度值改变动画
		AlphaAnimation alp = new AlphaAnimation(alphafrom, alphaTo);

		animationSet.addAnimation(scale);
		animationSet.addAnimation(alp);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if(callback!=null){
					callback.onAnimationStart2();
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(callback!=null){
					callback.onAnimationEnd2();
				}
				// Visibility is applied after onAnimationEnd2 returns, so the callback still sees
				// the view with its old visibility.
				view.setVisibility(visibility);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// The set pushes this duration to both children, so scaling and fading run in step.
		animationSet.setDuration(duration);
		// Keeps the final scale and alpha after the set ends; without it the view would snap back
		// to its untransformed look before the visibility change.
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);

	}
}
