package com.calbedor.webview.jsbridge.v2;

/**
 * What the app asks of, or tells, the page of a web view through the JS bridge.
 */
public interface JavaCallJsProtocol {

    interface ShareInfo {
        String getPlatform();

        String getTitle();

        String getContent();

        String getImgUrl();

        String getUrl();
    }

    interface GetShareInfoCallback {
        void onCallback(ShareInfo shareInfo);
    }

    void getShareInfo(GetShareInfoCallback callback);

    void shareSuccessNotify(String platform);

    void shareFailureNotify(String message);

    void chooseCitySuccessNotify(int provId, int cityId);

    void chooseCityFailureNotify(String message);
}
