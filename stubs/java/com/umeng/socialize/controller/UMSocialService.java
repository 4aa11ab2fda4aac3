/*
 * Stand-in for the Umeng social SDK's service, which no registry serves in this version. No
 * platform or server stands behind it: nobody is signed in, so every sign-in, lookup, upload
 * and share answers a failure.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    /** The status of each request: the platform is not available (200 would be success). */
    public static final int STATUS_NOT_AVAILABLE = -1;

    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent shareMedia;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        shareMedia = content;
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        listener.onComplete(STATUS_NOT_AVAILABLE, null);
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(new SocializeException("sign-in not available"), platform);
    }

    public void getUserInfo(Context context, SocializeListeners.FetchUserListener listener) {
        listener.onStart();
        listener.onComplete(STATUS_NOT_AVAILABLE, null);
    }

    public void uploadToken(Context context, UMToken token, SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        listener.onComplete(STATUS_NOT_AVAILABLE, null);
    }

    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, STATUS_NOT_AVAILABLE, null);
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
    }
}
