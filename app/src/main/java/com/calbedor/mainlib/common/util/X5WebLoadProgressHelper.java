/*
 * Drives a simulated load progress bar and a temporary blank cover over an X5WebView while pages
 * load. onPageStarted resets the state, shows a blank ImageView for 200 ms and animates the bar
 * from 0 to 60 over 500 ms. Once that animation is idle, onProgressChanged maps real progress onto
 * 60–100. onPageFinished then animates the rest of the way to 100, hides the bar and passes
 * !NetUtil.CheckNetState() to a Callback. endRemainingProcess lets a caller force that end
 * animation early. onDestory cancels everything and tears down the web view, after which the page
 * callbacks and onReceivedError return at once.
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

import com.calbedor.mainlib.common.view.WebLoadProgressBar;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.webview.view.X5WebView;

public class X5WebLoadProgressHelper {

    private static final String TAG = "WebLoadProgressHelper";

    /**
     * Hidden in the constructor; made visible again by onPageStarted or onProgressChanged.
     */
    private WebLoadProgressBar mWebLoadProgressBar;

    /**
     * Created lazily on the first normal load and reused for every later load.
     */
    private ObjectAnimator      mStartProgressAnimator;

    /**
     * Replaced by a new animator on each initAndStartEndProgressAnim call, so it always refers to
     * the latest end animation.
     */
    private ObjectAnimator      mEndProgressAnimator;

    /**
     * Set by onPageStarted and cleared by onPageFinished; one half of the gate in
     * onProgressChanged.
     */
    private boolean mHasCalledPageStarted = false;

    /**
     * Never reset, so the helper cannot be reused after onDestory.
     */
    private boolean mHasCalledOnDestory = false;

    private Context mContext;

    private X5WebView      mWebView;

    private StartEndProgressAnimTask mStartEndProgressAnimTask;

    /**
     * new Handler() binds to the looper of the thread that constructs the helper; the blank-hide
     * runnable and the end tasks run there.
     */
    private Handler mHandler = new Handler();

    /**
     * True when there is no network and the page is not from cache. onPageStarted has then already
     * scheduled the end animation, so onPageFinished and onProgressChanged ignore the load.
     */
    private boolean mInitiativeFinish = false;

    /**
     * Makes repeated onPageFinished calls no-ops until the next onPageStarted clears it.
     */
    private boolean mHasCalledPageFinished = false;

    /**
     * Set when a caller forces the end through doEndRemainingProcess. While it is set,
     * onPageFinished leaves the bar visible and only fires its callback. The running end animation
     * hides the bar and clears the flag when it ends.
     */
    private boolean mEndFinishByJS = false;

    private ImageView mBlankView;

    /**
     * A separate monitor from the synchronized methods. The URL-taking overloads hold it and then
     * enter methods synchronized on this, so they take lock first, then this.
     */
    Object lock = new Object();
    /**
     * Last URL given to onPageStarted(String, ...) other than about:blank.
     */
    String currentUrl = null;

    /**
     * Only decides whether the blank view is attached the first time. Once it has a parent, it is
     * reshown on every load regardless.
     */
    private boolean mInitBlankEnable = true;

    public X5WebLoadProgressHelper(Context context, X5WebView webView, WebLoadProgressBar webLoadProgressBar) {
        mContext = context;
        mWebView = webView;
        mWebLoadProgressBar = webLoadProgressBar;
        mWebLoadProgressBar.setVisibility(View.GONE);
    }

    /**
     * 注：onPageStarted和onPageFinished使用同步，两个方法不能同时执行
     */
    public synchronized void onPageStarted(boolean fromCache, final Callback callback) {
        LogUtil.i(TAG, "onPageStarted");
        LogUtil.i(TAG, "fromCache:" + fromCache);

        if (mHasCalledOnDestory) {
            LogUtil.i(TAG, "has called onDestory");
            return;
        }
        mHasCalledPageFinished = false;
        mHasCalledPageStarted = true;
        mInitiativeFinish = false;

        // Offline and not cached: the load is finished straight away below instead of animating
        // normally.
        if (!NetUtil.CheckNetState() && !fromCache) {
            mInitiativeFinish = true;
        }

        if (mBlankView == null) {
            mBlankView = new ImageView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mBlankView.setLayoutParams(params);
            mBlankView.setBackgroundColor(ResUtil.getColor(mContext, "ahlib_bgcolor01"));
        }
        // Hides the blank view rather than detaching it, so later loads can reshow it in place.
        if (mDelayRemoveBlankView == null) {
            mDelayRemoveBlankView = new Runnable() {
                @Override
                public void run() {
                    if (mBlankView.getParent() != null) {
                        mBlankView.setVisibility(View.GONE);
                    }
                }
            };
        }

        // If it is already attached, drop any pending hide so the delay posted below is the only
        // one.
        if (mBlankView.getParent() != null) {
            mBlankView.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mDelayRemoveBlankView);
        } else if (mInitBlankEnable) {
            // Inserted at the index of the last WebLoadProgressBar child, so the bar stays drawn
            // above it. With no such child the index is -1, which appends it.
            mWebView.addView(mBlankView, calculateProgressBarIndex());
        }
        // Posted even if the view was not attached; the runnable then sees no parent and does
        // nothing.
        mHandler.postDelayed(mDelayRemoveBlankView, 200);

        // Both animators are stopped so a previous load cannot overwrite the reset to 0 below.
        if (mStartProgressAnimator != null && mStartProgressAnimator.isRunning()) {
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

            // A forced end animation is still running: let it finish and hide the bar, and only
            // clear the flag.
            if (mEndFinishByJS && mEndProgressAnimator != null && mEndProgressAnimator.isRunning()) {
                mEndFinishByJS = false;
                return;
            }

            if (mHandler != null && mStartEndProgressAnimTask != null) {
                mHandler.removeCallbacks(mStartEndProgressAnimTask);
            }

            // Runs from 0 to 100 over 500 ms. It is posted through the handler rather than started
            // here, and earlier pending tasks are removed first, so only one runs.
            mStartEndProgressAnimTask = new StartEndProgressAnimTask(0, 500, callback);
            mHandler.post(mStartEndProgressAnimTask);
            return;
        }

        if (mStartProgressAnimator == null) {
            mStartProgressAnimator = ObjectAnimator.ofInt(mWebLoadProgressBar, "currentProgress", 0, 60);
            mStartProgressAnimator.setDuration(500);
            mStartProgressAnimator.setInterpolator(new LinearInterpolator());
        }
        mStartProgressAnimator.start();
    }

    /**
     * Returns the index of the last WebLoadProgressBar among the web view's children, or -1 if
     * there is none.
     */
    private int calculateProgressBarIndex() {
        int childCount = this.mWebView.getChildCount();
        int defaultIndex = -1;
        for (int i = 0; i < childCount; i++) {
            if (mWebView.getChildAt(i) instanceof WebLoadProgressBar) {
                defaultIndex = i;
            }
        }
        return defaultIndex;
    }


    public void onPageStarted(String url, boolean fromCache, final Callback callback) {
        synchronized (lock) {
            LogUtil.i("url","url:"+url);
            if (!"about:blank".equals(url)) {
                currentUrl = url;
            }
            onPageStarted(fromCache,callback);
        }
    }

    public synchronized void onPageFinished(final Callback callback) {
        LogUtil.i(TAG, "onPageFinished");
        if (mHasCalledOnDestory) {
            LogUtil.i(TAG, "has called onDestory");
            return;
        }

        // A duplicate finish is ignored until the next onPageStarted.
        if (mHasCalledPageFinished) {
            LogUtil.i(TAG, "has called onPageFinished");
            return;
        }

        mHasCalledPageStarted = false;
        mHasCalledPageFinished = true;

        if (mInitiativeFinish) {
            LogUtil.i(TAG, "initiative finish");
            return;
        }

        if (mStartProgressAnimator != null && mStartProgressAnimator.isRunning()) {
            LogUtil.i(TAG, "cancel mStartProgressAnimator");
            mStartProgressAnimator.cancel();
        }

        // For example, at 84 the end animation goes from 84 to 100 in 200 ms with acceleration.
        int cutrrentProgress = mWebLoadProgressBar.getCutrrentProgress();
        LogUtil.i(TAG, "cutrrentProgress:" + cutrrentProgress + " mEndFinishByJS：" + mEndFinishByJS);
        // No new animation is needed at 100 or during a forced end. In the forced case the bar
        // stays visible because that animation hides it itself.
        if (cutrrentProgress == 100 || mEndFinishByJS) {
            if (!mEndFinishByJS) {
                mWebLoadProgressBar.setVisibility(View.GONE);
                mWebLoadProgressBar.setCurrentProgress(0);
            }
            if (callback != null) {
                callback.onCallback(!NetUtil.CheckNetState());
            }
        } else {
            initAndStartEndProgressAnim(cutrrentProgress, 200,callback);
        }
    }

    /**
     * Each call builds a fresh animator from progress to 100.
     */
    private synchronized void initAndStartEndProgressAnim(int progress, int duration, final Callback currentCallback) {
        LogUtil.e(TAG, "initAndStartEndProgressAnim:" + progress + (" duration:") + duration);
        mEndProgressAnimator = ObjectAnimator.ofInt(mWebLoadProgressBar, "currentProgress", progress, 100);
        mEndProgressAnimator.setDuration(duration);
        mEndProgressAnimator.setInterpolator(new AccelerateInterpolator());
        mEndProgressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.i(TAG, "mEndProgressAnimator onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.i(TAG, "mEndProgressAnimator onAnimationEnd mEndFinishByJS:" + mEndFinishByJS);

                // The bar is hidden on the main thread, so off-main callers post the change
                // instead.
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
                // ObjectAnimator.cancel() also delivers onAnimationEnd, so a cancel in
                // onPageStarted still hides the bar and fires this callback; onPageStarted then
                // shows the bar again.
                if (currentCallback != null) {
                    currentCallback.onCallback(!NetUtil.CheckNetState());
                }

                // The listeners are stripped so this one-shot animator holds no callback after it
                // ends.
                animation.removeAllListeners();
                ((ObjectAnimator) animation).removeAllUpdateListeners();
                LogUtil.e(TAG, "mEndProgressAnimator mWebLoadProgressBar  visibility:" + mWebLoadProgressBar.getVisibility());
                mEndFinishByJS = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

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

        // Keep the cover shown and cancel its pending hide so it stays over the errored page.
        if (mBlankView != null && mBlankView.getParent() != null) {
            mBlankView.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mDelayRemoveBlankView);
        }

        // clear the current page content
        mWebView.loadUrl("javascript:document.open();document.close();");
    }

    public void onReceivedError(String url){
        synchronized (lock) {
            onReceivedError();
        }
    }

    public String getCurrentUrl(){
        synchronized (lock) {
            return currentUrl;
        }
    }

    public synchronized void onProgressChanged(int progress) {
        LogUtil.i(TAG, "onProgressChanged progress:" + progress);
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

        // && binds tighter than ||, so an idle end animator alone passes this check even when no
        // page start is pending.
        if (mHasCalledPageStarted
                && (mStartProgressAnimator != null && !mStartProgressAnimator.isRunning())
                || (mEndProgressAnimator != null && !mEndProgressAnimator.isRunning()) ) {
            //start progress animator: 0-60, 500ms
            //onProgressChanged: progress 0-100 映射到 60-100
            int customProgress = (60 + (int) (progress / 2.5f));
            // For example, progress 33 gives 60 + (int) 13.2 = 73, and 100 gives 100.
            LogUtil.i(TAG, "onProgressChanged customProgress:" + customProgress);

            mWebLoadProgressBar.setVisibility(View.VISIBLE);
            mWebLoadProgressBar.setCurrentProgress(customProgress);
        }
    }
    public synchronized void onDestory() {
        LogUtil.i(TAG, "onDestory");
        mHasCalledOnDestory = true;
        // Drops the pending blank-hide runnable and any queued end-animation task.
        mHandler.removeCallbacksAndMessages(null);

        // Cancel runs before the listeners are removed, so a running end animation still fires its
        // end listener.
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

        if (mWebView == null) {
            return;
        }

        // Teardown failures are logged and swallowed; mWebView is nulled only if every step
        // succeeded.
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
     * Kept in mStartEndProgressAnimTask so a later call can remove it from the handler before it
     * runs.
     */
    class StartEndProgressAnimTask implements Runnable {

        int process;

        int duration;

        Callback callback;

        StartEndProgressAnimTask(int p, int d, Callback c) {
            this.process = p;
            this.duration = d;
            this.callback = c;
        }

        @Override
        public void run() {
            initAndStartEndProgressAnim(process, duration, callback);
        }
    }


    public int getCutrrentProgress() {
        // Returns -1 when there is no bar.
        return null != mWebLoadProgressBar ? mWebLoadProgressBar.getCutrrentProgress() : -1;
    }

    /**
     * Acts only while the bar is visible and below 100.
     */
    public synchronized void endRemainingProcess(final int duration, final Callback callback) {
        if (null == mWebLoadProgressBar) {
            LogUtil.e(TAG, "mWebLoadProgressBar is null or mWebLoadProgressBar is gone");
            return;
        }
        int v = mWebLoadProgressBar.getVisibility();
        int currentProgress = getCutrrentProgress();
        LogUtil.e(TAG, "endRemainingProcess currentProgress:" + currentProgress + " duration：" + duration);
        if (currentProgress != 100 && v == View.VISIBLE) {
            if ( mStartProgressAnimator != null && mStartProgressAnimator.isRunning() ) {
                LogUtil.i(TAG, "cancel mStartProgressAnimator by endRemainingProcess");
                // One-shot listener: the end animation starts only after the start animator has
                // actually been cancelled, so the two never drive the bar together.
                mStartProgressAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        Log.i(TAG, "###1###");
                        animation.removeListener(this);
                        doEndRemainingProcess(duration, callback);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                mStartProgressAnimator.cancel();
            } else {
                Log.i(TAG, "###2###");
                doEndRemainingProcess(duration, callback);
            }
        }
    }

    /**
     * Not synchronized itself. It is reached from endRemainingProcess, directly or through the
     * cancel listener inside that call.
     */
    private void doEndRemainingProcess(final int duration, final Callback callback) {
        if (null != mHandler && null != mStartEndProgressAnimTask) {
            mHandler.removeCallbacks(mStartEndProgressAnimTask);
        }

        // Picks up from wherever the bar stopped, for example 45 with duration 300 animates 45 to
        // 100 over 300 ms.
        int currentProgress = getCutrrentProgress();

        Log.i(TAG, "doEndRemainingProcess currentProgress:" + currentProgress + " duration：" + duration);
        // 执行结束进度条
        mEndFinishByJS = true;
        mStartEndProgressAnimTask = new StartEndProgressAnimTask(currentProgress, duration, callback);
        mHandler.post(mStartEndProgressAnimTask);

    }

    /**
     * Null until the first onPageStarted. onReceivedError only uses it when the blank view exists,
     * and the view is created in the same call.
     */
    private Runnable mDelayRemoveBlankView;

    /**
     * Only affects a later onPageStarted, and only while the blank view has not yet been attached.
     */
    public  void setInitBlankEnable(boolean enable){
        mInitBlankEnable = enable;
    }

    /**
     * Receives !NetUtil.CheckNetState(), read when the load is treated as finished.
     */
    public interface Callback {
        void onCallback(boolean isSuc);
    }
}
