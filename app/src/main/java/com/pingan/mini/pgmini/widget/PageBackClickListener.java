package com.pingan.mini.pgmini.widget;

import android.view.View;

/**
 * Back on the setting page: leaves the settings.
 */
final class PageBackClickListener implements View.OnClickListener {

    private final SettingPageView page;

    PageBackClickListener(SettingPageView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.activity != null) {
            page.activity.onBackPressed();
        }
    }
}
