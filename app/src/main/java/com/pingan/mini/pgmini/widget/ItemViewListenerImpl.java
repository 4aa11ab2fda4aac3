package com.pingan.mini.pgmini.widget;

import android.view.View;

import com.pingan.mini.pgmini.login.auth.AuthManager;
import com.pingan.mini.pgmini.login.auth.AuthType;
import com.pingan.mini.sdk.core.track.AuthTracker;

/**
 * Stores a permission switched on the setting page, for the item's AuthType tag.
 */
final class ItemViewListenerImpl implements SettingItemView.ItemViewListener {

    private final SettingPageView page;

    ItemViewListenerImpl(SettingPageView page) {
        this.page = page;
    }

    @Override
    public void onSwitcherChanged(View view, boolean open) {
        if (page.authSetting == null || !(view.getTag() instanceof AuthType)) {
            return;
        }
        AuthType type = (AuthType) view.getTag();
        page.authSetting.grant(type, open).save();
        AuthTracker.trackAuthChange(page.minaInfo != null ? page.minaInfo.appId : "", page.appId,
                page.appVersion, AuthManager.getScopeName(type), open);
    }
}
