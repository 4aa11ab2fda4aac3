/*
 * Drives a staged loading bar and a short cover view over a web view as page callbacks arrive.
 * onPageStarted shows the bar, lays a full-size skin-colored view over the page for 200 ms, and
 * animates progress from 0 to 60 over 500 ms. onProgressChanged then maps real progress into the
 * 60–100 band once that animation has stopped. onPageFinished animates the rest to 100, hides the
 * bar and calls the callback with false. When there is no network and the page is not from cache,
 * start runs the end animation at once and later progress and finish calls do nothing; after
 * onDestory the page callbacks return early and the web view is torn down.
 */
package com.miravex.autohome.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.webview.view.AHWebView;
import com.miravex.autohome.common.view.WebLoadProgressBar;

/**
 * 用于webview显示载入进度条
 */
public class WebLoadProgressHelper {
	private static final String TAG = "WebLoadProgressHelper";
	private Context mContext;
	private AHWebView mWebView;
	private WebLoadProgressBar mWebLoadProgressBar;
	private ImageView mBlankView;
	/**
	 * Set by onPageStarted and cleared by onPageFinished; onProgressChanged needs it true before
	 * it applies progress after the start animation.
	 */
	private boolean mHasCalledPageStarted = false;
	/**
	 * Once true, the start, finish, error and progress callbacks return immediately.
	 */
	private boolean mHasCalledOnDestory = false;
	private Runnable mDelayRemoveBlankView;
	private ObjectAnimator mStartProgressAnimator;
	private ObjectAnimator mEndProgressAnimator;
	private Handler mHandler = new Handler();
	/**
	 * True when a page starts offline and not from cache; progress updates are then ignored and
	 * finish skips its own animation.
	 */
	private boolean mInitiativeFinish = false;
	/**
	 * Makes a second onPageFinished for the same page a no-op and stops later progress updates;
	 * onPageStarted resets it.
	 */
	private boolean mHasCalledPageFinished = false;
	/**
	 * Monitor used by the url-taking overloads and getCurrentUrl; they take it before the instance
	 * monitor that the synchronized methods use.
	 */
	Object lock = new Object();
	/**
	 * Last started url other than about:blank, so it still names the failed page after
	 * onReceivedError loads the blank page.
	 */
	String currentUrl = null;

	public WebLoadProgressHelper(Context context, AHWebView webView,
			WebLoadProgressBar webLoadProgressBar) {
		mContext = context;
		mWebView = webView;
		mWebLoadProgressBar = webLoadProgressBar;
		// Hidden until the first page start.
		mWebLoadProgressBar.setVisibility(View.GONE);
	}

	public synchronized void onPageStarted(boolean isFromCache,
			Callback callback) {
		LogUtil.i(TAG, "onPageStarted");
		LogUtil.i(TAG, "fromCache:" + isFromCache);
		if (mHasCalledOnDestory) {
			LogUtil.i(TAG, "has called onDestory");
			return;
		}
		// Reset the per-page flags so the previous page's finish doesn't block this load.
		mHasCalledPageFinished = false;
		mHasCalledPageStarted = true;
		mInitiativeFinish = false;
		if (!NetUtil.CheckNetState() && !isFromCache) {
			mInitiativeFinish = true;
		}
		// Created once and reused for every later page start.
		if (mBlankView == null) {
			mBlankView = new ImageView(mContext);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mBlankView.setLayoutParams(layoutParams);
			mBlankView.setBackgroundColor(SkinsUtil.getColor(mContext,
					"bgcolor01"));
		}
		if (mDelayRemoveBlankView == null) {
			mDelayRemoveBlankView = new Runnable() {
				@Override
				public void run() {
					if (mBlankView.getParent() != null) {
						mWebView.removeView(mBlankView);
					}
				}
			};
		}
		// A start within 200 ms of the last one finds the cover still attached; detaching it and
		// dropping the pending removal avoids adding it twice and restarts the 200 ms window.
		if (mBlankView.getParent() != null) {
			mWebView.removeView(mBlankView);
			mHandler.removeCallbacks(mDelayRemoveBlankView);
		}
		mWebView.addView(mBlankView);
		mHandler.postDelayed(mDelayRemoveBlankView, 200);
		if (mStartProgressAnimator != null && mStartProgressAnimator.isRunning()) {
			LogUtil.i(TAG, "cancel mStartProgressAnimator");
			mStartProgressAnimator.cancel();
		}
		if (mEndProgressAnimator != null && mEndProgressAnimator.isRunning()) {
			LogUtil.i(TAG, "cancel mEndProgressAnimator");
			mEndProgressAnimator.cancel();
		}
		// Made visible after the cancels because cancelling the end animator runs its end
		// listener, which hides the bar.
		mWebLoadProgressBar.setVisibility(View.VISIBLE);
		mWebLoadProgressBar.setCurrentProgress(0);
		// Offline path: fills 0 to 100 in 500 ms, then the end listener hides the bar and reports
		// false.
		if (mInitiativeFinish) {
			LogUtil.i(TAG, "initiative finish");
			initAndStartEndProgressAnim(0, 500, callback);
		} else {
			// Built once and reused; the animator drives the bar's currentProgress setter.
			if(mStartProgressAnimator == null){				
				mStartProgressAnimator = ObjectAnimator.ofInt(mWebLoadProgressBar,
						"currentProgress", 0, 60);
				mStartProgressAnimator.setDuration(500);
				mStartProgressAnimator.setInterpolator(new LinearInterpolator());
			}
			mStartProgressAnimator.start();
		}
	}
	
	/**
	 * 在锁中执行onPageStarted
	 */
	public void onPageStarted(String url,boolean isFromCache,Callback callback){
		synchronized (lock) {
			// about:blank is what onReceivedError loads, so it is not recorded.
			if(!"about:blank".equals(url))
			{
				currentUrl = url;
			}
			onPageStarted(isFromCache, callback);
		}
	}

	public synchronized void onPageFinished(Callback callback) {
		LogUtil.i(TAG, "onPageFinished");
		if (mHasCalledOnDestory) {
			LogUtil.i(TAG, "has called onDestory");
			return;
		}
		if (mHasCalledPageFinished) {
			LogUtil.i(TAG, "has called onPageFinished");
			return;
		}
		mHasCalledPageStarted = false;
		mHasCalledPageFinished = true;
		// The end animation started in onPageStarted already handles hiding and the callback.
		if (mInitiativeFinish) {
			LogUtil.i(TAG, "initiative finish");
		} else {
			if (mStartProgressAnimator != null && mStartProgressAnimator.isRunning()) {
				LogUtil.i(TAG, "cancel mStartProgressAnimator");
				mStartProgressAnimator.cancel();
			}
			int cutrrentProgress = mWebLoadProgressBar.getCutrrentProgress();
			LogUtil.i(TAG, "cutrrentProgress:" + cutrrentProgress);
			// Example: at 84 the bar animates from 84 to 100 in 200 ms; at exactly 100 it is
			// hidden and the callback runs at once.
			if (cutrrentProgress != 100) {
				initAndStartEndProgressAnim(cutrrentProgress, 200, callback);
			} else {
				mWebLoadProgressBar.setVisibility(View.GONE);
				if (callback != null) {
					callback.onCallback(false);
				}
			}
		}

	}

	/**
	 * Builds a fresh animator on each call, replacing the field, so the listener only ever belongs
	 * to this run.
	 */
	private void initAndStartEndProgressAnim(int from, int duration, final Callback callback) {
		mEndProgressAnimator = ObjectAnimator.ofInt(mWebLoadProgressBar,
				"currentProgress", from, 100);
		mEndProgressAnimator.setDuration(duration);
		mEndProgressAnimator.setInterpolator(new AccelerateInterpolator());
		mEndProgressAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				LogUtil.i(TAG, "mEndProgressAnimator onAnimationStart");
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				LogUtil.i(TAG, "mEndProgressAnimator onAnimationEnd");
				mWebLoadProgressBar.setVisibility(View.GONE);
				if (callback != null) {
					callback.onCallback(false);
				}
				// Detach the listeners once this run ends; a later run builds its own animator.
				mEndProgressAnimator.removeAllListeners();
				mEndProgressAnimator.removeAllUpdateListeners();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		mEndProgressAnimator.start();
	}
	
	public synchronized void onReceivedError() {
		LogUtil.i(TAG, "onReceivedError");
		if (mHasCalledOnDestory) {
			LogUtil.i(TAG, "has called onDestory");
			return;
		}
		// Loading the blank page replaces the failed content; its start callback leaves currentUrl
		// unchanged.
		mWebView.loadUrl("about:blank");
	}
	
	/**
	 * 在锁中执行onReceivedError
	 */
	public void onReceivedError(String failingUrl) {
		synchronized (lock) {
			// failingUrl is not used; this only runs the error handling under the url lock.
			onReceivedError();
		}
	}
	
	/**
	 * 获取当前url
	 */
	public String getCurrentUrl()
	{
		synchronized (lock) {
			return currentUrl;
		}
	}

	public synchronized void onProgressChanged(int progress) {
		LogUtil.i(TAG, "onProgressChanged");
		if (mHasCalledOnDestory) {
			LogUtil.i(TAG, "has called onDestory");
			return;
		}
		if (mHasCalledPageFinished) {
			LogUtil.i(TAG, "has called onPageFinished");
			return;
		}
		if (mInitiativeFinish) {
			LogUtil.i(TAG, "initiative finish");
			return;
		}
		// Applies real progress only after the start animation has stopped on a started page, or
		// after an end animation exists and has stopped.
		if ((mHasCalledPageStarted && mStartProgressAnimator != null && !mStartProgressAnimator.isRunning())
				|| (mEndProgressAnimator != null && !mEndProgressAnimator.isRunning())) {
			// Maps 0–100 into 60–100: progress 50 gives 20 + 60 = 80, progress 100 gives 40 + 60 =
			// 100.
			int customProgress = (int) (progress / 2.5f) + 60;
			LogUtil.i(TAG, "onProgressChanged customProgress:" + customProgress);
			mWebLoadProgressBar.setVisibility(View.VISIBLE);
			mWebLoadProgressBar.setCurrentProgress(customProgress);
		}
	}

	public synchronized void onDestory() {
		LogUtil.i(TAG, "onDestory");
		// Set first so callbacks arriving during or after teardown return early.
		mHasCalledOnDestory = true;
		if (mBlankView != null && mBlankView.getParent() != null) {
			mWebView.removeView(mBlankView);
			mHandler.removeCallbacks(mDelayRemoveBlankView);
		}
		if (mStartProgressAnimator != null) {
			if (mStartProgressAnimator.isRunning()) {
				mStartProgressAnimator.cancel();
			}
			mStartProgressAnimator.removeAllListeners();
			mStartProgressAnimator.removeAllUpdateListeners();
		}
		if (mEndProgressAnimator != null) {
			if (mEndProgressAnimator.isRunning()) {
				mEndProgressAnimator.cancel();
			}
			mEndProgressAnimator.removeAllListeners();
			mEndProgressAnimator.removeAllUpdateListeners();
		}
		mWebLoadProgressBar.setVisibility(View.GONE);
		if (mWebView != null) {
			// Stop, clear, detach from the parent, then destory and drop the reference; any
			// failure is only logged.
			try {
				mWebView.stopLoading();
				mWebView.clearCache(false);
				mWebView.clearHistory();
				mWebView.removeAllViews();
				ViewParent p = mWebView.getParent();
				if (p != null) {
					((ViewGroup) p).removeView(mWebView);
				}
				mWebView.destory();
				mWebView = null;
			} catch (Exception e) {
				LogUtil.e(TAG, null, e);
			}
		}
	}

	/**
	 * Both completion paths in this class pass false.
	 */
	public interface Callback {
		public void onCallback(boolean error);
	}

}
