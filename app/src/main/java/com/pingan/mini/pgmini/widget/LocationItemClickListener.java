package com.pingan.mini.pgmini.widget;

import android.view.View;

import com.pingan.mini.pgmini.login.auth.AuthSetting;

/**
 * The location item of the setting page: opens the location page over it.
 */
final class LocationItemClickListener implements View.OnClickListener {

    private final SettingPageView page;
    private final AuthSetting authSetting;

    LocationItemClickListener(SettingPageView page, AuthSetting authSetting) {
        this.page = page;
        this.authSetting = authSetting;
    }

    @Override
    public void onClick(View v) {
        if (page.swipeLayout == null) {
            return;
        }
        page.swipeLayout.addView(new SettingLocationPageView(page.activity, page.swipeLayout,
                page.minaInfo, authSetting, page.appId, page.appVersion));
    }
}
