package com.pingan.mini.pgmini.widget;

import com.pingan.mini.pgmini.login.HostLoginHelper;

/**
 * The host's login state for a favorite: logged in, the favorite is toggled; else the host's
 * login starts.
 */
final class HostLoginStateCallback implements HostLoginHelper.OnHostLoginStateCallback {

    private final PAMiniMainTitleView view;

    HostLoginStateCallback(PAMiniMainTitleView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(boolean isLogin) {
        if (!view.favoriteRequested) {
            return;
        }
        if (isLogin) {
            view.favoriteRequested = false;
            view.setFavouriteStatus(!view.getFavoriteUIStatus());
            view.removeCallbacks(view.favoriteResetTask);
            view.postDelayed(view.favoriteResetTask, 500);
        } else {
            view.performHostLogin(false);
        }
    }

    @Override
    public void onFail() {
        view.favoriteRequested = false;
    }
}
