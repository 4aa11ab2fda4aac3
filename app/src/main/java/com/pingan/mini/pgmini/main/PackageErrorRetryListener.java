package com.pingan.mini.pgmini.main;

import android.app.Activity;
import android.view.View;

/**
 * Retry on the tip: the opener tries again when the tip finishes with RESULT_OK.
 */
final class PackageErrorRetryListener implements View.OnClickListener {

    private final Activity activity;

    PackageErrorRetryListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
