package com.pingan.anydoor.sdk.common.view.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.anydoor.sdk.common.view.loadingview.LoadingView;

/**
 * The dots shown on the entry's left icon while the login is checked; see LoadingView.
 */
public class TipLoadingdicatorView extends LoadingView {

    public TipLoadingdicatorView(Context context) {
        super(context);
    }

    public TipLoadingdicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void show() {
        startAnimation();
    }

    public void hide() {
        stopAnimation();
    }
}
