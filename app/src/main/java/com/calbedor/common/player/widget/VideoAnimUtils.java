/*
 * Static helpers that run short property animations on player overlay views. There are three
 * kinds: one view sliding in from an edge or out to it, a pair of views swapping places where one
 * slides in as the other slides out, and alpha fades. Each call builds and starts its own
 * AnimatorSet and returns nothing, so the caller cannot keep, cancel or chain it. Entry animations
 * make the view VISIBLE when motion starts. Exit animations hide the view only once they end. The
 * brightness methods reuse the volume ones unchanged.
 */
package com.calbedor.common.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.calbedor.common.player.utils.ScreenUtils;

/**
 * 播放器动画
 *
 */
public class VideoAnimUtils
{
	/**
	 * Slides the view in from one view-width off to the left back to translationX 0 over 400 ms, a
	 * little slower than the 300 ms used by the other single-view slides. The width is read at
	 * call time, so if the view has not been laid out yet its width is 0 and the view just appears
	 * in place.
	 */
	public static void leftInAnim(final View animView)
	{
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(animView, "translationX", -animView.getWidth(), 0f);
		inAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Showing the view only when the animation starts lets callers pass a GONE or
				// INVISIBLE view; it becomes visible already at the start offset.
				animView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(inAnim);
		animatorSet.setDuration(400);
		animatorSet.start();
	}

	public static void rightInAnim(final View animView)
	{
		// The start offset is a fixed value from ScreenUtils.dpToPx(context, 430), not the view's
		// width, so it matches the end offset used by rightOutAnim.
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(animView, "translationX", ScreenUtils.dpToPx(animView.getContext(),430.0f), 0f);
		inAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				animView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(inAnim);
		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Moves the view from translationX 0 to the same fixed offset rightInAnim starts from, then
	 * sets it GONE. translationX stays at that offset afterward, so setting the view VISIBLE alone
	 * would leave it shifted; rightInAnim resets it.
	 */
	public static void rightOutAnim(final View animView)
	{
		ObjectAnimator outAnim = ObjectAnimator.ofFloat(animView, "translationX", 0f, ScreenUtils.dpToPx(animView.getContext(), 430.0f));
		outAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				animView.setVisibility(View.GONE);
			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(outAnim);
		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Drops the view from one view-height above its place to translationY 0. The height is read at
	 * call time, so a view not yet laid out does not move.
	 */
	public static void topInAnim(final View animView)
	{
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(animView, "translationY", -animView.getHeight(), 0f);
		inAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				animView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(inAnim);
		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Ends with INVISIBLE rather than GONE, so the view keeps its layout space while hidden.
	 * translationY stays at -height until topInAnim animates it back.
	 */
	public static void topOutAnim(final View animView)
	{
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(animView, "translationY", 0f, -animView.getHeight());
		inAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				animView.setVisibility(View.INVISIBLE);
			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(inAnim);
		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Raises the view from one view-height below its place up to translationY 0.
	 */
	public static void bottomInAnim(final View animView)
	{
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(animView, "translationY", animView.getHeight(), 0f);
		inAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				animView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(inAnim);
		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Counterpart of topOutAnim, moving downward: the view ends INVISIBLE and translated by its
	 * height.
	 */
	public static void bottomOutAnim(final View animView)
	{
		ObjectAnimator outAnim = ObjectAnimator.ofFloat(animView, "translationY", 0f, animView.getHeight());
		outAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				animView.setVisibility(View.INVISIBLE);
			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(outAnim);
		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Swaps two views horizontally over 200 ms. left slides in from -width while fading from 0.6
	 * to 1, and right slides out by its width while fading from 1 to 0. All four animators share
	 * one set, so they start together and the set's listener fires once for the pair.
	 */
	public static void volumeToNoneLeftAndRightAnim(final View left,
									   final View right)
	{

		ObjectAnimator lefttranslationX = ObjectAnimator.ofFloat(left, "translationX", -left.getWidth(), 0);
		ObjectAnimator leftalpha = ObjectAnimator.ofFloat(left, "alpha", 0.6f, 1f);
		ObjectAnimator righttranslationX = ObjectAnimator.ofFloat(right, "translationX", 0, right.getWidth());
		ObjectAnimator rightalpha = ObjectAnimator.ofFloat(right, "alpha", 1f, 0f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(lefttranslationX, leftalpha, righttranslationX, rightalpha);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Both views are shown at start: the outgoing right view must stay visible while
				// it leaves, and left may have been hidden by an earlier swap.
				left.setVisibility(View.VISIBLE);
				right.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// right is left GONE at alpha 0 and shifted by its width.
				// noneToVolumeRightAndLeftAnim animates both properties back to 0 translation and
				// alpha 1.
				right.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animatorSet.setDuration(200);
		animatorSet.start();
	}

	/**
	 * Mirror of volumeToNoneLeftAndRightAnim. left slides out to -width and fades from 1 to 0,
	 * then ends GONE. right slides in from +width and fades from 0 to 1.
	 */
	public static void noneToVolumeRightAndLeftAnim(final View left, final View right)
	{
		ObjectAnimator lefttranslationX = ObjectAnimator.ofFloat(left, "translationX", 0, -left.getWidth());
		ObjectAnimator leftalpha = ObjectAnimator.ofFloat(left, "alpha", 1f, 0f);
		ObjectAnimator righttranslationX = ObjectAnimator.ofFloat(right, "translationX", right.getWidth(), 0);
		ObjectAnimator rightalpha = ObjectAnimator.ofFloat(right, "alpha", 0f, 1f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(lefttranslationX, leftalpha, righttranslationX, rightalpha);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				left.setVisibility(View.VISIBLE);
				right.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				left.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animatorSet.setDuration(200);
		animatorSet.start();
	}

	/**
	 * Vertical form of the horizontal swap. The top view drops in from -height while fading from
	 * 0.6 to 1. The bottom view slides down by its own height, fades out and ends GONE.
	 */
	public static void volumeToNoneTopAndBottomAnim(final View animTopView,
													final View animBottomView)
	{

		ObjectAnimator topYAnim = ObjectAnimator.ofFloat(animTopView, "translationY", -animTopView.getHeight(), 0);
		ObjectAnimator topAAnim = ObjectAnimator.ofFloat(animTopView, "alpha", 0.6f, 1f);
		ObjectAnimator bottomYAnim = ObjectAnimator.ofFloat(animBottomView, "translationY", 0, animBottomView.getHeight());
		ObjectAnimator bottomAAnim = ObjectAnimator.ofFloat(animBottomView, "alpha", 1f, 0f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(topYAnim, topAAnim, bottomYAnim, bottomAAnim);
		animatorSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				animTopView.setVisibility(View.VISIBLE);
				animBottomView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				animBottomView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}
		});
		animatorSet.setDuration(200);
		animatorSet.start();
	}

	/**
	 * Reverse of the vertical swap. The top view slides up out of view, fades to 0 and ends GONE.
	 * The bottom view rises from +height while fading from 0.6 to 1.
	 */
	public static void noneToVolumeBottomAndTopAnim(final View animTopView, final View animBottomView)
	{
		ObjectAnimator topYAnim = ObjectAnimator.ofFloat(animTopView, "translationY", 0, -animTopView.getHeight());
		ObjectAnimator topAAnim = ObjectAnimator.ofFloat(animTopView, "alpha", 1f, 0f);
		ObjectAnimator bottomYAnim = ObjectAnimator.ofFloat(animBottomView, "translationY", animBottomView.getHeight(), 0);
		ObjectAnimator bottomAAnim = ObjectAnimator.ofFloat(animBottomView, "alpha", 0.6f, 1f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(topYAnim, topAAnim, bottomYAnim, bottomAAnim);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				animTopView.setVisibility(View.VISIBLE);
				animBottomView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animTopView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animatorSet.setDuration(200);
		animatorSet.start();
	}

	// 播放器中间的动画

	public static void brightnessToNoneLeftAndRightAnim(final View left, final View right)
	{
		// The brightness transitions delegate to the matching volume animations, so they use the
		// same timing and the same visibility at the end.
		volumeToNoneLeftAndRightAnim(left, right);
	}

	public static void noneToBrightnessRightAndLeftAnim(final View left, final View right)
	{
		noneToVolumeRightAndLeftAnim(left, right);
	}

	public static void brightnessToNoneTopAndBottomAnim(final View animTopView, final View animBottomView)
	{
		volumeToNoneTopAndBottomAnim(animTopView, animBottomView);
	}

	public static void noneToBrightnessBottomAndTopAnim(final View animTopView, final View animBottomView)
	{
		noneToVolumeBottomAndTopAnim(animTopView, animBottomView);
	}

	/**
	 * 透明渐变动画IN
	 */
	public static void inAlphaAnim(final View animView, boolean inVisible)
	{
		// When the flag is true the method does nothing, and the view keeps whatever alpha and
		// visibility it already has.
		if (inVisible)
		{
			return;
		}
		// Starts the fade at alpha 0 even if the view is already showing, so a visible view blinks
		// out and fades back in over 200 ms.
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(animView, "alpha", 0f, 1f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(inAnim);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				animView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animatorSet.setDuration(200);
		animatorSet.start();

	}

	/**
	 * 透明渐变动画OUT
	 */
	public static void outAlphaAnim(final View animView, boolean outVisible)
	{
		// As in inAlphaAnim, a true flag skips the animation entirely.
		if (outVisible)
		{
			return;
		}
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(animView, "alpha", 1f, 0f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(inAnim);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The view is forced visible so the fade can be seen, then set GONE at the end.
				// Its alpha stays 0 afterward, which inAlphaAnim undoes by animating from 0 to 1.
				animView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animatorSet.setDuration(200);
		animatorSet.start();

	}

}
