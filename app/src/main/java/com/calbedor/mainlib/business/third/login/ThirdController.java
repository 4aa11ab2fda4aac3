package com.calbedor.mainlib.business.third.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.third.login.IF.UMengListener;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.common.third.QQConstants;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Direct sharing for the share drawer (SharePresenter): WeChat, Moments, QQ, Qzone and Weibo
 * through the social SDK, e-mail and SMS through the system's apps. Each SDK share reports to
 * its listener once: onComplete on status 200, otherwise onError(4, status, media). Text shares
 * (e-mail, SMS) report nothing: the system app takes over.
 */
public class ThirdController {

    private static final String TAG = "ThirdController";
    /** Error code passed to onError for a share that did not go through. */
    private static final int ERROR_SHARE = 4;

    private static ThirdController instance;
    private final UMSocialService mController;

    private ThirdController() {
        mController = UMServiceFactory.getUMSocialService("http://app.sharehost.example/apps/1.html",
                RequestType.SOCIAL);
        mController.getConfig().closeToast();
    }

    public static ThirdController getInstance() {
        if (instance == null) {
            instance = new ThirdController();
        }
        return instance;
    }

    /** Nothing to do when the share page resumes; kept for the page's lifecycle calls. */
    public void onResume() {
    }

    /** Nothing to do when the share page pauses; kept for the page's lifecycle calls. */
    public void onPause() {
    }

    /** The Weibo text for a title: the title itself, or "" when there is none. */
    public String generateSinaWBContent(String title) {
        return TextUtils.isEmpty(title) ? "" : title.trim();
    }

    public void directShareToWX(Activity act, String title, String content, UMImage image,
                                String url, UMengListener listener) {
        new UMWXHandler(act, "YOUR_WX_APP_ID").addToSocialSDK();
        WeiXinShareContent shareContent = new WeiXinShareContent();
        fill(shareContent, title, content, url);
        // WeChat and Moments always take the image, even a null one.
        shareContent.setShareImage(image);
        post(act, shareContent, SHARE_MEDIA.WEIXIN, listener);
    }

    public void directShareToWXCircle(Activity act, String title, String content, UMImage image,
                                      String url, UMengListener listener) {
        UMWXHandler circleHandler = new UMWXHandler(act, "YOUR_WX_APP_ID");
        circleHandler.setToCircle(true);
        circleHandler.addToSocialSDK();
        CircleShareContent shareContent = new CircleShareContent();
        fill(shareContent, title, content, url);
        shareContent.setShareImage(image);
        post(act, shareContent, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
    }

    /**
     * Shares a radio programme to WeChat as its web page; the share SDK in use has no music
     * media, so musicUrl is not sent.
     */
    public void directShareToMusicWX(Activity act, String title, String content, UMImage image,
                                     String url, String musicUrl, UMengListener listener) {
        directShareToWX(act, title, content, image, url, listener);
    }

    /** As directShareToMusicWX, to Moments. */
    public void directShareToMusicWXCircle(Activity act, String title, String content, UMImage image,
                                           String url, String musicUrl, UMengListener listener) {
        directShareToWXCircle(act, title, content, image, url, listener);
    }

    public void directShareToQQ(Activity act, String title, String content, UMImage image,
                                String url, UMengListener listener) {
        UMQQSsoHandler qqHandler = new UMQQSsoHandler(act, QQConstants.APP_ID, QQConstants.APP_SECRET);
        qqHandler.addToSocialSDK();
        QQShareContent shareContent = new QQShareContent();
        fill(shareContent, title, content, url);
        if (image != null) {
            shareContent.setShareImage(image);
        }
        post(act, shareContent, SHARE_MEDIA.QQ, listener);
    }

    public void directShareToQZone(Activity act, String title, String content, UMImage image,
                                   String url, UMengListener listener) {
        QZoneSsoHandler qZoneHandler = new QZoneSsoHandler(act, QQConstants.APP_ID, QQConstants.APP_SECRET);
        qZoneHandler.addToSocialSDK();
        QZoneShareContent shareContent = new QZoneShareContent();
        fill(shareContent, title, content, url);
        if (image != null) {
            shareContent.setShareImage(image);
        }
        post(act, shareContent, SHARE_MEDIA.QZONE, listener);
    }

    public void directShareToSinaWB(Activity act, String title, String content, UMImage image,
                                    String url, UMengListener listener) {
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        SinaShareContent shareContent = new SinaShareContent();
        fill(shareContent, title, content, url);
        if (image != null) {
            shareContent.setShareImage(image);
        }
        post(act, shareContent, SHARE_MEDIA.SINA, listener);
    }

    /** Opens the mail app with the subject and body; the listener is not called. */
    public void directShareToEmail(Context context, String subject, String body, UMengListener listener) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    /** Opens the messaging app with the text; the listener is not called. */
    public void directShareToSMS(Context context, String body, UMengListener listener) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        start(context, intent);
    }

    private static void fill(BaseShareContent shareContent, String title, String content, String url) {
        if (!TextUtils.isEmpty(title)) {
            shareContent.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            shareContent.setShareContent(content);
        }
        if (!TextUtils.isEmpty(url)) {
            shareContent.setTargetUrl(url);
        }
    }

    /** Sends the content; listeners left by an earlier share are cleared first. */
    private void post(Activity act, BaseShareContent shareContent, SHARE_MEDIA media,
                      final UMengListener listener) {
        mController.setShareMedia(shareContent);
        mController.getConfig().cleanListeners();
        mController.directShare(act, media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
                try {
                    mController.unregisterListener(this);
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                }
                LogUtil.d(TAG, "share to " + platform + ": status = " + status);
                if (listener == null) {
                    return;
                }
                if (status == 200) {
                    listener.onComplete(null, platform);
                } else {
                    listener.onError(ERROR_SHARE, status, platform);
                }
            }
        });
    }

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no app for " + intent.getData());
        }
    }
}
