package com.calbedor.mainlib.business.third.login.IF;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Callbacks for third-party auth, share and upload. The REQUEST_* codes identify which request a
 * callback belongs to, so each must stay distinct.
 */
public interface UMengListener {
    //auth
    public final int REQUEST_CODE_OAUTH_VERIFY = 0x01;//获取token
    public final int REQUEST_PLATFORM_INFO = 0x02;//获取授权平台的信息（昵称、头像）
    //share
    public final int REQUEST_USER_INFO = 0x03;//获取用户分享的信息(标题、首图等)
    public final int REQUEST_DIRECT_SHARE = 0x04;//分享功能请求码
    //upload
    public final int REQUEST_UPLOAD_TOKEN = 0x05;//获取微信上传token值

    /**
     * 第三方登录回调
     *
     * @param data  返回的信息
     * @param which 第三方名称
     */
    void onComplete(Bundle data, SHARE_MEDIA which);

    /**
     * 第三方回调异常
     *
     * @param requestCode 异常状态主要是token无效
     * @param status      是否已经授权
     * @param media       第三方名称
     */
    void onError(int requestCode, int status, SHARE_MEDIA media);

    /**
     * 第三方登录回调取消
     *
     * @param media
     */
    void onCancel(SHARE_MEDIA media);
}
