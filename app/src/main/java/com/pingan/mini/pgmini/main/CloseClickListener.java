package com.pingan.mini.pgmini.main;

import android.app.Activity;
import android.view.View;

/**
 * Closes the page.
 */
final class CloseClickListener implements View.OnClickListener {

    private final Activity activity;

    CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
