package com.pingan.mini.pgmini.widget;

import com.pingan.mini.pgmini.login.HostLoginHelper;

/**
 * The host's login that a favorite asked for: once logged in, the favorite is toggled.
 */
final class HostLoginCallback implements HostLoginHelper.OnHostLoginCallback {

    private final PAMiniMainTitleView view;

    HostLoginCallback(PAMiniMainTitleView view) {
        this.view = view;
    }

    @Override
    public void onSuccess() {
        if (view.favoriteRequested) {
            view.favoriteRequested = false;
            view.setFavouriteStatus(!view.getFavoriteUIStatus());
            view.removeCallbacks(view.favoriteResetTask);
            view.postDelayed(view.favoriteResetTask, 500);
        }
    }

    @Override
    public void onFail() {
        view.favoriteRequested = false;
    }
}
