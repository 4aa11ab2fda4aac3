package com.pingan.mini.pgmini.main;

import android.view.View;

/**
 * Close of the web page's title bar.
 */
final class n implements View.OnClickListener {

    private final PAMiniaWebActivity activity;

    n(PAMiniaWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
