/*
 * Provides a centred ProgressView spinner that appears only if loading lasts longer than 500 ms.
 * start schedules the reveal on a Handler. stop cancels any pending reveal, stops the spinner and
 * hides the view. The view passed to start and stop must be a ProgressView, because both methods
 * cast it.
 */
package com.calbedor.picutrewatcher.provider;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.picutrewatcher.view.ProgressView;

public class DefaultLoadingUIProvider implements LoadingUIProvider {
    /**
     * A Handler built without a Looper argument binds to the creating thread's looper, so this
     * provider must be created on a thread that has one.
     */
    private Handler mHandler = new Handler();
    private final FrameLayout.LayoutParams lpCenterInParent = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    private Runnable runDelayDisplay;

    @Override
    public View initialView(Context context) {
        lpCenterInParent.gravity = Gravity.CENTER;
        ProgressView progressView = new ProgressView(context);
        progressView.setLayoutParams(lpCenterInParent);
        return progressView;
    }

    @Override
    public void start(final View loadView) {
        // Cancelling the earlier pending reveal leaves only one scheduled, so repeated start calls
        // restart the 500 ms delay from the latest call.
        if (runDelayDisplay != null) {
            mHandler.removeCallbacks(runDelayDisplay);
        }
        runDelayDisplay = new Runnable() {
            @Override
            public void run() {
                loadView.setVisibility(View.VISIBLE);
                if (!((ProgressView) loadView).isRunning()) {
                    ((ProgressView) loadView).start();
                }
            }
        };
        mHandler.postDelayed(runDelayDisplay, 500);
    }

    @Override
    public void stop(View loadView) {
        if (runDelayDisplay != null) {
            mHandler.removeCallbacks(runDelayDisplay);
        }
        runDelayDisplay = null;

        // Stops the spinner only if it is running, then hides the view, whether or not the delayed
        // reveal ever fired.
        if (((ProgressView) loadView).isRunning()) {
            ((ProgressView) loadView).stop();
        }
        loadView.setVisibility(View.GONE);
    }
}
