/*
 * Callbacks for releasing a pull and for retracting a full-screen advert.
 */
package com.calbedor.commonlib.view.refreshableview.advert;

public interface IAdvertPullLoadView {
    /**
     * 松手时回调
     */
    void onPullRefreshActionUp();

    /**
     * 收回广告，显示webview
     */
    void hideAdvertFullScreenToShowWebView();

    boolean hasAdvert();
}
