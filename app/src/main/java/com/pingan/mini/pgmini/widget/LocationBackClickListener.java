package com.pingan.mini.pgmini.widget;

import android.view.View;

/**
 * Back on the location page: goes back to the setting page.
 */
final class LocationBackClickListener implements View.OnClickListener {

    private final SettingLocationPageView page;

    LocationBackClickListener(SettingLocationPageView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.activity != null) {
            page.activity.onBackPressed();
        }
    }
}
