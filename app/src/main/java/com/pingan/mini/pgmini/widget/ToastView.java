/*
 * Shows a toast as an overlay view rather than a system Toast. init inflates the layout and starts
 * the view hidden. show reads the title, icon, image, duration and mask from JSON and picks the
 * indicator. A timed toast hides itself through hideRunnable after the duration. A toast shown
 * with fromAPI true shows a spinner and stays up until hideForLoading is called with the same
 * flag. cancelHide removes the pending hide and runs on show, on hide and on detach.
 */
package com.pingan.mini.pgmini.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pingan.mini.image.loader.PicLoaderHolder;
import com.pingan.mini.pgmini.R;

import org.json.JSONObject;

/**
 * Toast，以浮层方式显示
 */
public class ToastView extends FrameLayout {

    private ImageView imageView;
    private TextView textView;
    private ProgressBar loadingView;
    private Handler handler;

    private boolean loading;

    /**
     * One shared instance, so handler.removeCallbacks in cancelHide can find and drop the hide
     * that was posted earlier.
     */
    private Runnable hideRunnable = new ToastHideRunnable(this);

    private void init(Context context) {
        // Stays hidden until show makes it visible.
        setVisibility(GONE);
        inflate(context, R.layout.pamini_toast_view, this);
        imageView = (ImageView) findViewById(R.id.pamini_toast_image);
        loadingView = (ProgressBar) findViewById(R.id.pamini_toast_loading);
        textView = (TextView) findViewById(R.id.pamini_toast_text);

        handler = new Handler();
    }

    /**
     * An empty value hides both indicators. "success" uses the built-in drawable and "loading"
     * shows the progress bar. Any other string goes to PicLoaderHolder as an image source.
     */
    private void setImage(String image) {
        if (TextUtils.isEmpty(image)) {
            loadingView.setVisibility(GONE);
            imageView.setVisibility(GONE);
        } else if ("success".equals(image)) {
            loadingView.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(R.drawable.pamini_success);
        } else if ("loading".equals(image)) { // loading, progressbar
            loadingView.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
        } else {
            loadingView.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            PicLoaderHolder.loadImage(getContext(), image, imageView);
        }
    }

    private void setMask(boolean mask) {
        if (mask) {
            // With a mask, a touch listener covers the whole overlay; passing null removes it, so
            // touches reach it as normal again.
            setOnTouchListener(new ToastMaskTouchListener(this));
        } else {
            setOnTouchListener(null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the pending hide before the view leaves the window, so the timer does not fire on
        // a detached view.
        cancelHide();
        super.onDetachedFromWindow();
    }

    public ToastView(Context context) {
        super(context);
        init(context);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void show(boolean fromAPI, JSONObject data) {
        // Cancels the timer of the toast shown before. For example, show at 0 ms with 1500, then
        // again at 1000 ms with 1500: the toast hides at 2500 ms, not at 1500.
        cancelHide();
        String title = null;
        String icon = null;
        String image = null;
        long duration = 1500;
        boolean mask = false;

        if (data != null) {
            // optString returns an empty string for a missing key, so the TextUtils.isEmpty checks
            // below treat a missing image or icon as empty.
            title = data.optString("title");
            icon = data.optString("icon");
            image = data.optString("image");
            // Without data, or without a duration key, the toast stays up for 1500 ms.
            duration = data.optLong("duration", 1500);
            mask = data.optBoolean("mask", false);
        }

        textView.setText(title);
        setMask(mask);

        // Records what kind of toast is shown so hideForLoading can hide only its own kind. An API
        // toast always shows the spinner, ignores image and icon, and posts no timer.
        loading = fromAPI;
        if (fromAPI) {
            setImage("loading");
        } else {
            // A non-empty image wins over icon; icon is used only when image is empty.
            if (!TextUtils.isEmpty(image)) {
                setImage(image);
            } else {
                setImage(icon);
            }

            handler.postDelayed(hideRunnable, duration);
        }
        setVisibility(VISIBLE);
    }

    public void hideForLoading(boolean fromAPI) {
        // The flags must match. For example, hideForLoading(true) leaves a timed toast from
        // show(false, ...) alone.
        if (loading == fromAPI) {
            setVisibility(GONE);
            cancelHide();
        }
    }

    public void cancelHide() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }
}
