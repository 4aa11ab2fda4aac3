package com.calbedor.ahshare;

/**
 * The app ids of the share platforms, set once at start.
 */
public class ShareBlock {

    private static final ShareBlock sInstance = new ShareBlock();

    private String mWechatAppId;
    private String mWechatSecret;
    private String mQQAppId;
    private String mWeiboAppId;
    private String mWeiboRedirectUrl;
    private String mWeiboScope;
    private String mZFBAppId;
    private boolean mZFBSandbox;

    public static ShareBlock getInstance() {
        return sInstance;
    }

    public void initWechat(String appId, String secret) {
        mWechatAppId = appId;
        mWechatSecret = secret;
    }

    public void initQQ(String appId) {
        mQQAppId = appId;
    }

    public void initWeibo(String appKey, String redirectUrl, String scope) {
        mWeiboAppId = appKey;
        mWeiboRedirectUrl = redirectUrl;
        mWeiboScope = scope;
    }

    /**
     * sandbox marks the payment platform's test environment.
     */
    public void initAliPay(String appId, boolean sandbox) {
        mZFBAppId = appId;
        mZFBSandbox = sandbox;
    }

    public String getWechatAppId() {
        return mWechatAppId;
    }

    public String getWechatSecret() {
        return mWechatSecret;
    }

    public String getQQAppId() {
        return mQQAppId;
    }

    public String getWeiboAppId() {
        return mWeiboAppId;
    }

    public String getWeiboRedirectUrl() {
        return mWeiboRedirectUrl;
    }

    public String getWeiboScope() {
        return mWeiboScope;
    }

    public String getZFBAppId() {
        return mZFBAppId;
    }
}
