/*
 * Shows a text tip either in the top area of a refreshable list holder or directly on a given tip
 * view, and hides it again by click, by timer or when its host activity comes back or stops. Each
 * holder variant returns early on a null holder or empty text, switches an AHUIRefreshView into
 * the WITH_TIP model, asks the holder for its top view, adds a tip view there and shows the text.
 * Every shown tip then gets its own Application lifecycle callback. That callback finds the tip's
 * activity through its context chain, hides the tip when that activity resumes or stops, and
 * unregisters itself on the first stop or destroy of any activity.
 */
package com.calbedor.uikit.tipview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.uikit.AHUiKitContext;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;
import com.calbedor.uikit.refresh.base.IRefreshableTopViewHolder;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

public class AHUITipViewController {

	private static final String TAG = "AHUITipViewController";

	/**
	 * 展示在 oList 顶部的提示，点击dismiss
	 *
	 * @param viewHolder
	 */
	public static void showTip(final IRefreshableTopViewHolder viewHolder, String content, View.OnClickListener onClickListener) {
		if (viewHolder == null || TextUtils.isEmpty(content)) {
			return;
		}

		// 重置viewModel为WITH_TIP
		if (viewHolder instanceof AHUIRefreshView){
			((AHUIRefreshView)viewHolder).setModel(AHUIRefreshView.Model.WITH_TIP);
		}
		LogUtil.i(TAG, "showTip " + content + " " + viewHolder.hashCode());

		// A null top view means nothing is shown and no lifecycle callback is registered.
		AHUIRefreshableTopView topView = viewHolder.getRefreshableTopView();
		if (topView != null) {
			final AHUITipView tipView = topView.addTipView();
			// The duration is a fixed value, not a caller value; this tip goes away through the
			// click handler below or through the lifecycle callbacks.
			tipView.show(content, 10000000L);
			tipView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tip is hidden through the holder before the caller's listener runs, so
					// the listener sees the tip already gone.
					AHUITipViewController.hideTip(viewHolder);
					if (onClickListener != null) {
						onClickListener.onClick(view);
					}
				}
			});
			registerActivityLifecycleCallbacks(tipView);
		}
	}

	/**
	 * 展示在 oList 顶部的提示，点击dismiss
	 *
	 * @param viewHolder
	 */
	public static void showTip(final IRefreshableTopViewHolder viewHolder, String content, int drawableRes, View.OnClickListener onClickListener,long duration) {
		if (viewHolder == null || TextUtils.isEmpty(content)) {
			return;
		}

		LogUtil.i(TAG, "showTip " + content + " " + viewHolder.hashCode());
		// 重置viewModel为WITH_TIP
		if (viewHolder instanceof AHUIRefreshView){
			((AHUIRefreshView)viewHolder).setModel(AHUIRefreshView.Model.WITH_TIP);
		}
		AHUIRefreshableTopView topView = viewHolder.getRefreshableTopView();
		if (topView != null) {

			final AHUITipView tipView = topView.addTipView();
			// Zero or negative resource ids skip the icon. Otherwise the drawable is sized to a
			// 12dp square and placed left of the text with 5dp padding; any failure is printed and
			// the tip is still shown without an icon.
			if (drawableRes > 0){
				try {
					Context context = tipView.getContext();
					if (context != null){
						Drawable drawable = context.getResources().getDrawable(drawableRes);
						if (drawable != null){
							drawable.setBounds(0,0, ScreenUtils.dpToPxInt(context,12),ScreenUtils.dpToPxInt(context,12));
							tipView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(context,5));
							tipView.setCompoundDrawables(drawable,null,null,null);
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			tipView.show(content, duration);
			tipView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AHUITipViewController.hideTip(viewHolder);
					if (onClickListener != null) {
						onClickListener.onClick(view);
					}
				}
			});
			registerActivityLifecycleCallbacks(tipView);
		}
	}

	/**
	 * 展示在 oList 顶部的提示，点击不dismiss
	 *
	 * @param viewHolder
	 */
	public static void showTip(final IRefreshableTopViewHolder viewHolder, String content, long duration) {
		if (viewHolder == null || TextUtils.isEmpty(content)) {
			return;
		}

		LogUtil.i(TAG, "showTip " + content + " " + viewHolder.hashCode());

		if (viewHolder instanceof AHUIRefreshView){
			((AHUIRefreshView)viewHolder).setModel(AHUIRefreshView.Model.WITH_TIP);
		}
		AHUIRefreshableTopView topView = viewHolder.getRefreshableTopView();
		if (topView != null) {
			AHUITipView tipView = topView.addTipView();

			tipView.show(content, duration);
			registerActivityLifecycleCallbacks(tipView);
		}
	}

	/**
	 * 隐藏 oList 顶部提示，
	 *
	 * @param viewHolder
	 */
	public static void hideTip(IRefreshableTopViewHolder viewHolder) {
		if (viewHolder == null) {
			return;
		}

		LogUtil.i(TAG, "hideTip " + viewHolder.hashCode());
		AHUIRefreshableTopView topView = viewHolder.getRefreshableTopView();

		if (topView != null) {
			topView.hideTipView();
		}
	}


	/**
	 * Sets style 1 on the tip view before showing it. For a positive duration, a timer ticking
	 * every 100 ms calls hideTip when it ends, e.g. 3000 hides the tip about three seconds later;
	 * zero or negative durations start no timer.
	 */
	public static void showTip(@NonNull final AHUITipView tipView, String content, long duration) {
		LogUtil.i(TAG, "showTip " + content + " duration:" + duration);
		tipView.setStyle(1);
		tipView.show(content, duration);
		registerActivityLifecycleCallbacks(tipView);

		if (duration > 0) {
			new CountDownTimer(duration, 100) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					hideTip(tipView);
				}
			}.start();
		}
	}

	/**
	 * 展示在 anchor 顶部的提示，点击不dismiss
	 *
	 * @param tipView
	 */
	public static void showTip(@NonNull final AHUITipView tipView, String content) {

		LogUtil.i(TAG, "showTip " + content + " " + tipView.hashCode());
		tipView.show(content);
		registerActivityLifecycleCallbacks(tipView);
	}

	/**
	 * 隐藏 anchor 顶部提示，
	 *
	 * @param tipView
	 */
	public static void hideTip(@NonNull final AHUITipView tipView) {
		tipView.hide();
	}

	/**
	 * Each call registers a new anonymous callback bound to this one tip view. Nothing is
	 * registered when AHUiKitContext has no instance.
	 */
	private static void registerActivityLifecycleCallbacks(AHUITipView tipView) {
		if (tipView == null) {
			return;
		}
		// The hash code is captured only so the log lines at register and unregister time can be
		// matched.
		final int viewHashCode = tipView.hashCode();
		LogUtil.i(TAG, "registerActivityLifecycleCallbacks " + viewHashCode);
		final AHUITipView mTipView = tipView;
		Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {
				Context context = mTipView.getContext();
				Activity acitivty = null;
				// Walks down the ContextWrapper chain from the tip's context; the last Activity
				// met on the way is kept as the host.
				while (context instanceof ContextWrapper) {
					if (context instanceof Activity) {
						acitivty = (Activity) context;
					}
					context = ((ContextWrapper) context).getBaseContext();
                }
				// Reference comparison, so only the exact activity instance hosting the tip hides
				// it, not another instance of the same class.
				if (acitivty != null && activity == acitivty) {
					mTipView.hide();
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				Context context = mTipView.getContext();
				Activity acitivty = null;
				while (context instanceof ContextWrapper) {
					if (context instanceof Activity) {
						acitivty = (Activity) context;
					}
					context = ((ContextWrapper) context).getBaseContext();
                }
				if (acitivty != null && activity == acitivty) {
					mTipView.hide();
				}
				// Unregisters on any activity's stop, not only the host's, so the callback lives
				// at most until the first stop or destroy of any activity after the tip was shown.
				unregister(viewHashCode, this);
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				unregister(viewHashCode, this);
			}
		};
		if (AHUiKitContext.getInstance() != null){
			AHUiKitContext.getInstance().getContext().registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}

	private static void unregister(int hashCode, Application.ActivityLifecycleCallbacks lifecycleCallbacks) {
		if (AHUiKitContext.getInstance() != null) {
			LogUtil.i(TAG, "unregisterActivityLifecycleCallbacks " + hashCode);
			AHUiKitContext.getInstance().getContext().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}
}
