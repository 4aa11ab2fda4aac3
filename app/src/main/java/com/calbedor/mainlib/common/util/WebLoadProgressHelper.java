/*
 * Drives a web page's load progress bar and a plain cover view from page lifecycle callbacks. A
 * page start runs a linear 0-to-60 animation, page progress maps into the 60-to-100 band, and a
 * page finish or endRemainingProcess runs an accelerating animation to 100 that hides the bar and
 * fires a Callback. A blank ImageView sits in the web view just under the bar for 200 ms after
 * each start and is re-added to cover error pages. Shared flags decide which callbacks still act:
 * onDestory stops later entry points, a repeated finish is ignored, and an offline load without
 * cache jumps straight to the end animation. Most entry points synchronize on the instance; the
 * url-taking overloads and getCurrentUrl also hold a separate lock.
 */
package com.calbedor.mainlib.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.logsystem.web2.WebAspecter;
import com.calbedor.mainlib.common.view.WebLoadProgressBar;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.webview.view.AHWebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WebLoadProgressHelper {

	private static final String TAG = "WebLoadProgressHelper";
	private AHWebView mWebView;
	private WebLoadProgressBar mWebLoadProgressBar;
	private Context mContext;
	private ObjectAnimator mStartProgressAnimator;
	private ObjectAnimator mEndProgressAnimator;

	// 标志变量
	private boolean mHasCalledPageStarted = false;
	/**
	 * Set by onDestory and never cleared here, so every guarded entry point returns early
	 * afterwards.
	 */
	private boolean mHasCalledOnDestory = false;

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * this helper; blank-view removal and the end-animation tasks run there.
	 */
	private Handler mHandler = new Handler();
	private ImageView mBlankView;
	private Runnable mDelayRemoveBlankView;

	// 若为true，说明已经认为加载结束
	private boolean mInitiativeFinish = false;

	/**
	 * Set by onPageFinished and cleared only by onPageStarted, so a second finish for the same
	 * load, and any later progress updates, are ignored.
	 */
	private boolean mHasCalledPageFinished = false;

	/**
	 * Set when endRemainingProcess drives the finish; onPageFinished then skips hiding the bar
	 * itself, and the end animator's listener clears the flag.
	 */
	private boolean mEndFinishByJS = false;

	public WebLoadProgressHelper(Context context, AHWebView webView,
			WebLoadProgressBar webLoadProgressBar) {
		this.mContext = context;
		this.mWebView = webView;
		this.mWebLoadProgressBar = webLoadProgressBar;
		this.mWebLoadProgressBar.setVisibility(View.GONE);
	}

	public synchronized void onPageStarted(boolean fromCache,
			Callback callback) {
		LogUtil.i(TAG, "onPageStarted");
		LogUtil.i(TAG, "fromCache:" + fromCache);
		
		if (mHasCalledOnDestory) {
			LogUtil.i(TAG, "has called onDestory");
			return;
		}
		
		this.mHasCalledPageFinished = false;

		this.mHasCalledPageStarted = true;
		this.mInitiativeFinish = false;

		// With no network and no cached copy, the load counts as finished at once: the start
		// animation is skipped and an end animation from 0 to 100 over 500 ms is posted instead.
		if (!NetUtil.CheckNetState()) {
			// 无网络
			if (!fromCache) {
				// 非从缓存中读取
				mInitiativeFinish = true;
			}
		}

		/* webView空白背景 */
		if (mBlankView == null) {
			// Built on the first start and reused afterwards; it fills the web view with a plain
			// background colour.
			mBlankView = new ImageView(mContext);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			mBlankView.setLayoutParams(layoutParams);
			mBlankView.setBackgroundColor(ResUtil.getColor(mContext,
					"ahlib_bgcolor01"));
		}

		if (mDelayRemoveBlankView == null) {
			mDelayRemoveBlankView = new Runnable() {
				@Override
				public void run() {
					// The parent check lets the task run harmlessly if the view was already
					// detached, for example by onDestory.
					if (mBlankView.getParent() != null) {
						mWebView.removeView(mBlankView);
					}
				}
			};
		}

		// If the cover is still attached from the previous start, its pending removal is cancelled
		// and re-posted below, so the 200 ms restarts; otherwise the cover is added only when
		// mInitBlankEnable allows it.
		if (mBlankView.getParent() != null) {
			mHandler.removeCallbacks(mDelayRemoveBlankView);
		} else {
			if (mInitBlankEnable) {
				// Inserting at the bar's index pushes the bar up one slot, so the cover sits
				// directly beneath the bar; with no bar, -1 appends it at the end.
				mWebView.addView(mBlankView, calculateProgressBarIndex());
			}
		}

		/*
		 * 延迟200毫秒移除空白view
		 */
		mHandler.postDelayed(mDelayRemoveBlankView, 200);

		// Cancelling a running end animator also runs its end listener, which hides the bar and
		// fires its callback; the bar is made visible again below.
		if (mStartProgressAnimator != null
				&& mStartProgressAnimator.isRunning()) {
			LogUtil.i(TAG, "cancel mStartProgressAnimator");
			mStartProgressAnimator.cancel();
		}

		if (mEndProgressAnimator != null && mEndProgressAnimator.isRunning()) {
			LogUtil.i(TAG, "cancel mEndProgressAnimator");
			mEndProgressAnimator.cancel();
		}

		mWebLoadProgressBar.setVisibility(View.VISIBLE);
		mWebLoadProgressBar.setCurrentProgress(0);

		if (mInitiativeFinish) {
			LogUtil.i(TAG, "initiative finish");
			if (mEndFinishByJS && mEndProgressAnimator != null
					&& mEndProgressAnimator.isRunning()) {
				mEndFinishByJS = false;
				return;
			}

			// 移除尚未执行的结束动画任务
			if (mHandler != null && mStartEndProgressAnimTask != null) {
				mHandler.removeCallbacks(mStartEndProgressAnimTask);
			}

			mStartEndProgressAnimTask = new StartEndProgressAnimTask(0, 500,
					callback);
			mHandler.post(mStartEndProgressAnimTask);
			return;
		}

		// Created once and restarted on each load, always running 0 to 60 over 500 ms at a
		// constant rate.
		if (mStartProgressAnimator == null) {
			mStartProgressAnimator = ObjectAnimator
					.ofInt(mWebLoadProgressBar, "currentProgress", 0, 60);
			mStartProgressAnimator.setDuration(500);
			mStartProgressAnimator.setInterpolator(new LinearInterpolator());
		}

		mStartProgressAnimator.start();

	}

	/**
	 * Returns the index of the last WebLoadProgressBar child, or -1 if there is none; for example,
	 * children [page, bar] give 1.
	 */
	private int calculateProgressBarIndex() {
		int index = -1;
		for (int i = 0; i < mWebView.getChildCount(); i++) {
			if (mWebView.getChildAt(i) instanceof WebLoadProgressBar) {
				index = i;
			}
		}

		return index;
	}
	
	String currentUrl = null;
	Object lock = new Object();
	
	public void onPageStarted(String url, boolean fromCache, Callback callback) {
		
		synchronized (lock) {
			LogUtil.i("url", "url:" + url);
			// about:blank is skipped, so getCurrentUrl keeps returning the last real page.
			if (!"about:blank".equals(url)) {
				currentUrl = url;
			}
			
			onPageStarted(fromCache, callback);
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

		this.mHasCalledPageStarted = false;
		this.mHasCalledPageFinished = true;

		if (mInitiativeFinish) {
			LogUtil.i(TAG, "initiative finish");
			return;
		}

		if (mStartProgressAnimator != null
				&& mStartProgressAnimator.isRunning()) {
			LogUtil.i(TAG, "cancel mStartProgressAnimator");
			mStartProgressAnimator.cancel();
		}

		// At 100, or when endRemainingProcess is already finishing, the callback fires at once.
		// Otherwise the bar animates from its current value to 100 over 200 ms, and the callback
		// waits for that animation to end.
		final int cutrrentProgress = mWebLoadProgressBar.getCutrrentProgress();
		LogUtil.i(TAG, "cutrrentProgress:" + cutrrentProgress + " mEndFinishByJS："
				+ mEndFinishByJS);
		if (cutrrentProgress == 100 || mEndFinishByJS) {
			if (!mEndFinishByJS) {
				/* 进度条已经完成100% */
				mWebLoadProgressBar.setVisibility(View.GONE);
				mWebLoadProgressBar.setCurrentProgress(0);
			}
			
			if (callback != null) {
				callback.onCallback(!NetUtil.CheckNetState());
			}
			
			return;
		}

		initAndStartEndProgressAnim(cutrrentProgress, 200, callback);
	}

	private synchronized void initAndStartEndProgressAnim(
			final int startProgress, final int duration,
			final Callback currentCallback) {
		LogUtil.e(TAG, "initAndStartEndProgressAnim:" + startProgress + " duration:" + duration);
		// A fresh animator is built on each call and replaces the field, so later cancels reach
		// only the most recent one.
		mEndProgressAnimator = ObjectAnimator.ofInt(mWebLoadProgressBar,
				"currentProgress", startProgress, 100);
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
				LogUtil.i(TAG, "mEndProgressAnimator onAnimationEnd mEndFinishByJS:" + mEndFinishByJS);
				// Visibility must change on the main thread, so when this runs off it, the change
				// is posted to the bar.
				if (Looper.getMainLooper() != Looper.myLooper()) {
					mWebLoadProgressBar.post(new Runnable() {
						@Override
						public void run() {
							mWebLoadProgressBar.setVisibility(View.GONE);
						}
					});
				} else {
					mWebLoadProgressBar.setVisibility(View.GONE);
				}

				
				if (currentCallback != null) {
					currentCallback.onCallback(!NetUtil.CheckNetState());
				}

				// Removing the listeners after the first end means this callback fires at most
				// once for this animator.
				animation.removeAllListeners();
				((ObjectAnimator) animation).removeAllUpdateListeners();
				LogUtil.e(TAG, "mEndProgressAnimator mWebLoadProgressBar  visibility:" + mWebLoadProgressBar.getVisibility());
				mEndFinishByJS = false;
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

		/* 重新添加空白view遮盖出错页面 */
		if (mBlankView != null && mBlankView.getParent() != null) {
			// The cover is detached first because adding a child that already has a parent throws.
			// Its pending removal is also cancelled, so it stays until the next onPageStarted
			// schedules removal.
			mWebView.removeView(mBlankView);
			mHandler.removeCallbacks(mDelayRemoveBlankView);
		}

		// The cover exists only if onPageStarted has run at least once; mInitBlankEnable is not
		// consulted here.
		if (mBlankView != null) {
			mWebView.addView(mBlankView, calculateProgressBarIndex());
		}

		// Reports the upcoming loadUrl call to the WebAspecter aspect, using the static join point
		// built in initJoinPoints.
		WebAspecter.aspectOf().onLoadUrlBefore(Factory.makeJP(loadUrlJoinPoint, this, mWebView, "javascript:document.open();document.close();"));
		
		// Opening and closing the document replaces the error page's content with an empty
		// document.
		mWebView.loadUrl("javascript:document.open();document.close();");
	}
	
	private static JoinPoint.StaticPart loadUrlJoinPoint;
	static {
		initJoinPoints();
	}

	/**
	 * Builds, once per class load, the description of the AHWebView.loadUrl(String) call that
	 * onReceivedError reports.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory(
				"WebLoadProgressHelper.java", WebLoadProgressHelper.class);
		
		loadUrlJoinPoint = factory.makeSJP("method-call",
				factory.makeMethodSig("1", "loadUrl", "com.calbedor.webview.view.AHWebView", "java.lang.String", "url", "", "void"),
				297);
	}
	
	public void onReceivedError(String url) {
		synchronized (lock) {
			onReceivedError();
		}
	}
	
	public String getCurrentUrl(){
		synchronized (lock) {
			return currentUrl;
		}
	}

	public synchronized void onProgressChanged(int newProgress) {
		LogUtil.i(TAG, "onProgressChanged progress:" + newProgress);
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

		// Page progress is applied only after the start animation has stopped, whether it
		// completed or was cancelled, or while an end animator exists but is idle.
		if ((mHasCalledPageStarted && mStartProgressAnimator != null && !mStartProgressAnimator
				.isRunning())
				|| (mEndProgressAnimator != null && !mEndProgressAnimator
						.isRunning())) {

			// Maps 0..100 into 60..100: 50 gives 60 + 20 = 80, and 100 gives 60 + 40 = 100.
			int customProgress = 60 + (int) (newProgress / 2.5f);
			LogUtil.i(TAG, "onProgressChanged customProgress:" + customProgress);

			mWebLoadProgressBar.setVisibility(View.VISIBLE);
			mWebLoadProgressBar.setCurrentProgress(customProgress);

		}
	}

	public synchronized void onDestory() {
		LogUtil.i(TAG, "onDestory");
		mHasCalledOnDestory = true;
		// Clears every pending task on the handler, including the blank-view removal and any
		// queued end animation.
		mHandler.removeCallbacksAndMessages(null);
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

		// Cancelling before removing the listeners means a running end animator still delivers its
		// end callback once.
		if (mEndProgressAnimator != null) {
			if (mEndProgressAnimator.isRunning()) {
				mEndProgressAnimator.cancel();
			}

			mEndProgressAnimator.removeAllListeners();
			mEndProgressAnimator.removeAllUpdateListeners();
		}

		mWebLoadProgressBar.setVisibility(View.GONE);

		if (mWebView == null) {
			return;
		}

		// Teardown errors are logged, not rethrown; on success the web view is dropped, so a
		// second call returns at the null check.
		try {
			mWebView.stopLoading();
			mWebView.clearCache(false);
			mWebView.clearHistory();
			mWebView.removeAllViews();

			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}

			mWebView.destory();
			mWebView = null;
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}

	}

	/**
	 * noNetwork is the negation of NetUtil.CheckNetState at the moment the end is reached.
	 */
	public interface Callback {
		public void onCallback(boolean noNetwork);
	}

	public int getCutrrentProgress() {
		if (mWebLoadProgressBar != null) {
			return mWebLoadProgressBar.getCutrrentProgress();
		}

		// -1 signals that no bar is attached.
		return -1;
	}

	public synchronized void endRemainingProcess(final int duration,
			final Callback callback) {
		if (mWebLoadProgressBar == null) {
			LogUtil.e(TAG,
					"mWebLoadProgressBar is null or mWebLoadProgressBar is gone");
			return;
		}

		int mWebLoadProgressBarVisibility = mWebLoadProgressBar.getVisibility();
		final int currentProgress = getCutrrentProgress();
		LogUtil.e(TAG, "endRemainingProcess currentProgress:" + currentProgress + " duration：" + duration);
		// There is nothing to finish if the bar already reached 100 or is not showing.
		if (currentProgress == 100 || mWebLoadProgressBarVisibility != View.VISIBLE) {
			return;
		}

		// With no start animation running, the end begins now. Otherwise a one-shot cancel
		// listener starts it from wherever the cancelled start animation stopped, for example 42
		// up to 100.
		if (mStartProgressAnimator == null
				|| !mStartProgressAnimator.isRunning()) {
			Log.i(TAG, "###2###");
			doEndRemainingProcess(duration, callback);
			return;
		}

		LogUtil.i(TAG, "cancel mStartProgressAnimator by endRemainingProcess");
		mStartProgressAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {
				Log.i(TAG, "###1###");
				// Removing itself keeps later cancels of the reused start animator from triggering
				// this finish again.
				animation.removeListener(this);
				doEndRemainingProcess(duration, callback);
			}
		});
		mStartProgressAnimator.cancel();
	}

	private void doEndRemainingProcess(final int duration, final Callback callback) {
		if (mHandler != null && mStartEndProgressAnimTask != null) {
			mHandler.removeCallbacks(mStartEndProgressAnimTask);
		}

		int currentProgress = getCutrrentProgress();
		Log.i(TAG, "doEndRemainingProcess currentProgress:" + currentProgress + " duration：" + duration);
		// Marks the finish as driven from here, so onPageFinished leaves the bar to this animation
		// and calls back at once.
		mEndFinishByJS = true;
		mStartEndProgressAnimTask = new StartEndProgressAnimTask(currentProgress, duration, callback);
		mHandler.post(mStartEndProgressAnimTask);
	}

	// 通过Handler启动结束进度动画
	class StartEndProgressAnimTask implements Runnable {

		int process;
		int duration;
		Callback callback;

		StartEndProgressAnimTask(int process, int duration, Callback callback) {
			this.process = process;
			this.duration = duration;
			this.callback = callback;
		}

		@Override
		public void run() {
			// Posting through the handler starts the end animation on the handler's thread.
			// Keeping the task in mStartEndProgressAnimTask lets a newer request remove it before
			// it runs.
			initAndStartEndProgressAnim(process, duration, callback);
		}
	}

	private StartEndProgressAnimTask mStartEndProgressAnimTask;
	/**
	 * Controls only whether onPageStarted adds the cover; it defaults to true.
	 */
	private boolean mInitBlankEnable = true;
	
	public void setInitBlankEnable(boolean initBlankEnable) {
		this.mInitBlankEnable = initBlankEnable;
	}
}
