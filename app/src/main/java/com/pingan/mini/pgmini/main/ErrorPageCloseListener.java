package com.pingan.mini.pgmini.main;

import android.app.Activity;
import android.view.View;

/**
 * Closes the page.
 */
final class ErrorPageCloseListener implements View.OnClickListener {

    private final Activity activity;

    ErrorPageCloseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
