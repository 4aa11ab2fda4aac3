package com.calbedor.picutrewatcher.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while a picture loads: start shows it turning, stop hides it.
 */
public class ProgressView extends ProgressBar {

    private boolean mRunning;

    public ProgressView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void start() {
        mRunning = true;
        setVisibility(VISIBLE);
    }

    public void stop() {
        mRunning = false;
        setVisibility(GONE);
    }
}
