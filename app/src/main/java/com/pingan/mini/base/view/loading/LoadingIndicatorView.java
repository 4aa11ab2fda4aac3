package com.pingan.mini.base.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pingan.mini.pgmini.widget.LoadingDrawable;

/**
 * The turning loading arc as a view, in the colour given.
 */
public class LoadingIndicatorView extends ImageView {

    private final LoadingDrawable drawable = new LoadingDrawable();

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(drawable);
    }

    public void setIndicatorColor(int color) {
        drawable.setColorFilter(new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN));
    }

    public void startIndicator() {
        setVisibility(VISIBLE);
        drawable.start();
    }

    public void stopIndicator() {
        drawable.stop();
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        drawable.stop();
        super.onDetachedFromWindow();
    }
}
