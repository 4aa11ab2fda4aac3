/*
 * Sends a ShareInfoBean from an Activity to a social platform or to an in-app page, and reports
 * the outcome. Each shareTo method checks the network and normalizes the bean. It then either
 * hands the bean to a platform manager, starts a handler activity, or fires a deep-link Intent.
 * Every platform outcome passes through commonShareCallback, which toggles a ProgressDialog,
 * forwards to the callback set by setShareCallback, and shows a toast. The host Activity must
 * forward onResume, onPause, onDestroy, onNewIntent and onActivityResult so the manager kept in
 * mShareManager can finish its flow and results from request code 0 become callbacks.
 */
package com.calbedor.ahshare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.ahshare.AHBaseShareDrawer.ShareCallback;
import com.calbedor.ahshare.AHBaseShareDrawer.SharePlatform;
import com.calbedor.ahshare.alipay.ALiPayShareManager;
import com.calbedor.ahshare.impl.IShareManager;
import com.calbedor.ahshare.qq.QQHandlerActivity;
import com.calbedor.ahshare.qq.QQShareManager;
import com.calbedor.ahshare.sina.WeiboHandlerActivity;
import com.calbedor.ahshare.sina.WeiboShareManager;
import com.calbedor.ahshare.wechart.WechatMiniProgram;
import com.calbedor.ahshare.wechart.WechatShareManager;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.uikit.toast.AHUIToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基础功能分享类
 */

public class AHBaseShare {

    private static final String TAG = "AHBaseShare";

    /**
     * Intent extra key read in onActivityResult: 1 gives onComplete, a missing value defaults to 2
     * and gives onCancel, and any other value gives onError.
     */
    private static final String SUCCESS_STATUS = "share_status";
    /**
     * Host Activity used for managers, the dialog, toasts and Intents; it may be null, and most
     * share methods then do nothing.
     */
    private Activity context;
    public static final String DEFAULT_URL = "http://app.carsite.example/apps/1.html";


    /**
     * Built once in init, and only when context is non-null; the show and dismiss helpers accept
     * null.
     */
    private ProgressDialog dialog;

    /**
     * Caller-supplied listener; it may be null, and it only receives events relayed by
     * commonShareCallback.
     */
    private ShareCallback mShareCallback;

    /**
     * Replaced on every SDK share except Alipay, so lifecycle and result forwarding reach only the
     * most recently created manager.
     */
    private IShareManager mShareManager;

    /**
     * Suffixes compared with endsWith against getLocalClassName. For example,
     * "news.ArticleHomeActivity" ends with ".ArticleHomeActivity" and matches, while a
     * root-package "ArticleHomeActivity" has no leading dot and does not match.
     */
    private static final String[] SINA_ACTIVITY_WRAPPER_LIST = {".ArticleHomeActivity", ".ClubMainActivity",".AHRNShareActivity"};
    private static final String[] QQ_ACTIVITY_WRAPPER_LIST = {".ArticlePagerActivity", ".CheJiaHaoH5Activity"};


    /**
     * Per-instance mutable copies let the constructor append the current child activity's name
     * without touching the static arrays.
     */
    private List<String> sinaWrapperActivities = new ArrayList<>(Arrays.asList(SINA_ACTIVITY_WRAPPER_LIST));
    private List<String> qqWrapperActivities = new ArrayList<>(Arrays.asList(QQ_ACTIVITY_WRAPPER_LIST));

    public ShareCallback getShareCallback() {
        return this.mShareCallback;
    }

    /**
     * Handed to every platform manager and handler activity. Each callback first shows or
     * dismisses the dialog, then forwards to mShareCallback, then toasts when a context exists.
     * The cancel toast reuses the failure text with a different first argument.
     */
    public ShareCallback commonShareCallback = new ShareCallback() {
        @Override
        public void onStart(SharePlatform platform) {
            showLoadingDialog();
            if (mShareCallback != null) {
                mShareCallback.onStart(platform);
            }
        }

        @Override
        public void onError(SharePlatform platform, Throwable e) {
            dismissLoadingDialog();
            if (mShareCallback != null) {
                mShareCallback.onError(platform, e);
            }
            if (context != null)
                AHUIToast.makeTopIconText(context, 2, "分享失败", "", 0);
        }

        @Override
        public void onComplete(SharePlatform platform) {
            dismissLoadingDialog();
            if (mShareCallback != null) {
                mShareCallback.onComplete(platform);
            }
            if (context != null)
                AHUIToast.makeTopIconText(context, 1, "分享成功", "", 0);
        }

        @Override
        public void onCancel(SharePlatform platform) {
            dismissLoadingDialog();
            if (mShareCallback != null) {
                mShareCallback.onCancel(platform);
            }
            if (context != null)
                AHUIToast.makeTopIconText(context, 3, "分享失败", "", 0);
        }
    };

    /**
     * An Activity embedded as a child adds its own local class name to both lists; since a name
     * always ends with itself, its QQ and Weibo shares always go through the handler activities.
     */
    public AHBaseShare(Activity ctx) {
        context = ctx;
        if (context != null && context.isChild()) {
            String child = context.getLocalClassName();
            sinaWrapperActivities.add(child);
            qqWrapperActivities.add(child);
            Log.i(TAG, "init is wrapper activity:" + child);
        }
        init();
    }

    /**
     * Registers every platform key with ShareBlock on each call; calling it again keeps any
     * existing dialog.
     */
    public void init() {
        Log.i(TAG, "init");
        ShareBlock.getInstance().initWeibo(Constants.SINA_APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
        ShareBlock.getInstance().initQQ(Constants.QQ_APP_ID);
        ShareBlock.getInstance().initWechat(Constants.WX_APP_ID, Constants.WX_APP_SECRET);
        ShareBlock.getInstance().initAliPay(Constants.ALIPAY_APP_ID, false);
        if (dialog == null) {
            if (null != context)
                dialog = new ProgressDialog(context);
        }
    }

    /**
     * 分享QQ好友
     */
    public void shareToQQ(ShareInfoBean sharedInfo) {
        // A null bean returns silently, with no callback and no toast.
        if (sharedInfo == null)
            return;

        // On no network, a toast is shown but no callback fires, so the caller never sees onStart
        // or onError.
        if (!isNetworkAvailable(context)) {
            return;
        }
        // Mutates the caller's bean in place, filling in the defaults and decoded URLs.
        shareInfoCheck(sharedInfo);
        boolean isWrapperActivity = isQQWrapperActivity();
        // On the wrapper path, the bean and callback are stored statically on QQHandlerActivity
        // before it starts; that activity must read them, because nothing is passed through the
        // Intent.
        if (isWrapperActivity) {
            QQHandlerActivity.setShareInfo(sharedInfo, commonShareCallback);
            IntentHelper.invokeActivityForResult(context, new Intent(context, QQHandlerActivity.class), 0);
        } else {
            // Passes mode 1 where shareToQzone passes 0 to the same manager class.
            mShareManager = new QQShareManager(context);
            mShareManager.share(sharedInfo, 1, commonShareCallback);
        }
    }

    /**
     * 分享QQ空间
     */
    public void shareToQzone(ShareInfoBean sharedInfo) {
        // Unlike shareToQQ, this method has no wrapper-list check, so Qzone always uses the
        // manager directly.
        if (sharedInfo != null && context != null) {
            if (!isNetworkAvailable(context)) {
                return;
            }
            shareInfoCheck(sharedInfo);
            mShareManager = new QQShareManager(context);
            mShareManager.share(sharedInfo, 0, commonShareCallback);
        }
    }

    /**
     * 分享微信
     */
    public void shareToWechat(ShareInfoBean sharedInfo) {
        // The three Wechat methods differ only in the mode passed: 0 here, 1 for friends and 2 for
        // favorite.
        if (sharedInfo != null && context != null) {
            if (!isNetworkAvailable(context)) {
                return;
            }
            shareInfoCheck(sharedInfo);
            mShareManager = new WechatShareManager(context);
            mShareManager.share(sharedInfo, 0, commonShareCallback);
        }
    }

    /**
     * 分享微信朋友圈
     */
    public void shareToWechatFriends(ShareInfoBean sharedInfo) {
        if (sharedInfo != null && context != null) {
            if (!isNetworkAvailable(context)) {
                return;
            }
            shareInfoCheck(sharedInfo);
            mShareManager = new WechatShareManager(context);
            mShareManager.share(sharedInfo, 1, commonShareCallback);
        }
    }

    /**
     * 分享微信朋友收藏
     */
    public void shareToWechatFavorite(ShareInfoBean sharedInfo) {
        if (sharedInfo != null && context != null) {
            if (!isNetworkAvailable(context)) {
                return;
            }
            shareInfoCheck(sharedInfo);
            mShareManager = new WechatShareManager(context);
            mShareManager.share(sharedInfo, 2, commonShareCallback);
        }
    }

    /**
     * 启动微信小程序
     */
    public void launchMiniProgram(String appID) {
        // Launches directly, with no network check, no dialog and no callback.
        if (appID != null && context != null) {
            new WechatMiniProgram(context).launch(appID);
        }
    }

    /**
     * 判断新浪微博sdk调用anctivity是否在 wrapper名单内 true-不能使用sdk分享，false-使用sdk分享
     */
    private boolean isSinaWrapperActivity() {

        // A null context yields false, which selects the direct SDK path in shareToSina.
        if (context == null)
            return false;
        String name = context.getLocalClassName();
        for (String wrapper : sinaWrapperActivities) {
            if (name.endsWith(wrapper))
                return true;
        }
        return false;
    }

    /**
     * 判断qqsdk调用anctivity是否在 wrapper名单内 true-不能使用sdk分享，false-使用sdk分享
     */
    private boolean isQQWrapperActivity() {

        if (context == null)
            return false;
        String name = context.getLocalClassName();

        for (String wrapper : qqWrapperActivities) {
            if (name.endsWith(wrapper))
                return true;
        }
        return false;
    }


    /**
     * 分享到微博
     */
    public void shareToSina(ShareInfoBean sharedInfo) {
        // Uses sinaShareInfoCheck, which rewrites the description and clears the title before
        // either path runs.
        if (sharedInfo != null && context != null) {
            if (!isNetworkAvailable(context)) {
                return;
            }
            sinaShareInfoCheck(sharedInfo);
            boolean isWrapperActivity = isSinaWrapperActivity();
            // Wrapper path mirrors QQ: static hand-off to WeiboHandlerActivity, started with
            // request code 0.
            if (isWrapperActivity) {
                WeiboHandlerActivity.setShareInfo(sharedInfo, commonShareCallback);
                IntentHelper.startActivityForResult(context, new Intent(context, WeiboHandlerActivity.class), 0);
            } else {
                mShareManager = new WeiboShareManager(context);
                mShareManager.share(sharedInfo, 2, commonShareCallback);
            }
        }
    }

    /**
     * 分享到支付宝好友
     */

    public void shareToAlipay(ShareInfoBean sharedInfo) {
        // The manager is created per call and not kept in mShareManager, so onActivityResult,
        // onNewIntent and onDestroy never reach it.
        if (sharedInfo != null && context != null) {
            if (!isNetworkAvailable(context)) {
                return;
            }
            shareInfoCheck(sharedInfo);
            new ALiPayShareManager(context).share(sharedInfo, 3, commonShareCallback);
        }
    }

    /**
     * 设置分享回调
     */
    public void setShareCallback(ShareCallback callback) {
        this.mShareCallback = callback;
    }

    /**
     * CarFriend, CarFriendDynamic, MyUpdate and any other platform return null.
     */
    public SHARE_MEDIA getShareMedia(SharePlatform platform) {
        if (platform == SharePlatform.Sina) {
            return SHARE_MEDIA.SINA;
        } else if (platform == SharePlatform.QQ) {
            return SHARE_MEDIA.QQ;
        } else if (platform == SharePlatform.Wechat) {
            return SHARE_MEDIA.WEIXIN;
        } else if (platform == SharePlatform.Wechatfriends) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (platform == SharePlatform.WechatFavorite) {
            return SHARE_MEDIA.WEIXIN_FAVORITE;
        } else if (platform == SharePlatform.QQzone) {
            return SHARE_MEDIA.QZONE;
        } else if (platform == SharePlatform.Alipay) {
            return SHARE_MEDIA.ALIPAY;
        } else {
            return null;
        }
    }

    /**
     * WEIXIN_FAVORITE has no branch here, so WechatFavorite → WEIXIN_FAVORITE → null on a round
     * trip.
     */
    public SharePlatform getPlatform(SHARE_MEDIA share_media) {
        if (share_media == SHARE_MEDIA.SINA) {
            return SharePlatform.Sina;
        } else if (share_media == SHARE_MEDIA.QQ) {
            return SharePlatform.QQ;
        } else if (share_media == SHARE_MEDIA.WEIXIN) {
            return SharePlatform.Wechat;
        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            return SharePlatform.Wechatfriends;
        } else if (share_media == SHARE_MEDIA.QZONE) {
            return SharePlatform.QQzone;
        } else if (share_media == SHARE_MEDIA.ALIPAY) {
            return SharePlatform.Alipay;
        } else {
            return null;
        }
    }

    /**
     * Defaults are set in a fixed order. The title fallback for desc runs before title gets its
     * default. With a URL, title "A" and empty desc, desc becomes "A". With a URL and both empty,
     * desc copies the empty title and then falls to "爱车资讯".
     */
    private void shareInfoCheck(ShareInfoBean infoBean) {
        if (infoBean != null) {
            if (!TextUtils.isEmpty(infoBean.contentUrl)) {
                if (TextUtils.isEmpty(infoBean.desc))
                    infoBean.desc = infoBean.title;
            }
            if (TextUtils.isEmpty(infoBean.title))
                infoBean.title = "爱车资讯";
            if (TextUtils.isEmpty(infoBean.desc))
                infoBean.desc = "爱车资讯";

            if (!TextUtils.isEmpty(infoBean.contentUrl)) {
                if (!infoBean.contentUrl.startsWith("http://") && !infoBean.contentUrl.startsWith("https://"))
                    infoBean.setContentUrl(URLDecoder.decode(infoBean.contentUrl));
            }

            if (!TextUtils.isEmpty(infoBean.thumbImg)) {
                if (!infoBean.thumbImg.startsWith("http://") && !infoBean.thumbImg.startsWith("https://"))
                    infoBean.setThumbImg(URLDecoder.decode(infoBean.thumbImg));
            }
        }
    }

    /**
     * 分享到车友圈
     */

    private static final String IS_CARFRIENDDYNAMICSHARE = "isCarfriendDynamicShare";

    /**
     * A null bean or empty intentUrl toasts a failure without any callback. This path never calls
     * onStart, so no dialog is shown. The result arrives in onActivityResult under request code 0
     * with the isCarfriendDynamicShare flag.
     */
    public void shareToCarFriendDynamic(ShareInfoBean sharedInfo) {
        if (sharedInfo != null && !TextUtils.isEmpty(sharedInfo.intentUrl)) {
            if (!isNetworkAvailable(context)) {
                return;
            }
            try {
                Uri uri = null;
                Intent intent;
                // A full scheme URL just gets "&sharetype=1" appended. Otherwise intentUrl is
                // treated as a query: "id=5" becomes SHARE_SCHEME +
                // "carfriend/ownercarfriendlistshare?id=5&sharetype=1".
                if (sharedInfo.intentUrl.startsWith(Constants.SHARE_SCHEME)) {
                    uri = Uri.parse(sharedInfo.intentUrl + "&sharetype=1");
                } else {
                    uri = Uri.parse(Constants.SHARE_SCHEME + "carfriend/ownercarfriendlistshare?" + sharedInfo.intentUrl + "&sharetype=1");
                }
                intent = new Intent(Intent.ACTION_VIEW, uri);
                IntentHelper.invokeActivityForResult(context, intent, 0);
                LogUtil.d(TAG, "shareToCarFriendDynamic action = " + uri.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            AHUIToast.makeTopIconText(context, 2, "分享失败", "", 0);
        }
    }

    /**
     * 分享到车友圈
     */

    private static final String IS_CARFRIENDSHARE = "isCarfriendShare";

    /**
     * Same flow as shareToCarFriendDynamic, but with sharetype=0; results come back under the
     * isCarfriendShare flag.
     */
    public void shareToCarFriend(ShareInfoBean sharedInfo) {
        if (sharedInfo != null && !TextUtils.isEmpty(sharedInfo.intentUrl)) {
            if (!isNetworkAvailable(context)) {
                return;
            }
            try {
                Uri uri = null;
                Intent intent;
                if (sharedInfo.intentUrl.startsWith(Constants.SHARE_SCHEME)) {
                    uri = Uri.parse(sharedInfo.intentUrl + "&sharetype=0");
                } else {
                    uri = Uri.parse(Constants.SHARE_SCHEME + "carfriend/ownercarfriendlistshare?" + sharedInfo.intentUrl + "&sharetype=0");
                }
                intent = new Intent(Intent.ACTION_VIEW, uri);
                IntentHelper.invokeActivityForResult(context, intent, 0);
                LogUtil.d(TAG, "shareToCarFriend action = " + uri.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            AHUIToast.makeTopIconText(context, 2, "分享失败", "", 0);
        }
    }

    /**
     * 分享到我的动态
     */

    private static final String IS_MYUPDATESHARE = "isMyUpdateShare";

    /**
     * Always prefixes the publishtopic path, even if intentUrl already carries the scheme, and
     * adds no sharetype; results come back under the isMyUpdateShare flag.
     */
    public void shareToMyUpdate(ShareInfoBean sharedInfo) {
        if (sharedInfo != null && !TextUtils.isEmpty(sharedInfo.intentUrl)) {
            if (!isNetworkAvailable(context)) {
                return;
            }
            try {
                String uri;
                Intent intent;
                uri = Constants.SHARE_SCHEME + "attention/publishtopic?" + sharedInfo.intentUrl;

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                IntentHelper.startActivityForResult(context, intent, 0);
                LogUtil.d(TAG, "shareToCarFriend action = " + uri);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            AHUIToast.makeTopIconText(context, 2, "分享失败", "", 0);
        }
    }

    //sina

    private void sinaShareInfoCheck(ShareInfoBean infoBean) {
        // Applies the same defaults and decoding as shareInfoCheck. Because desc is never empty
        // after the defaults, the tag check alone decides the rewrite. Title "X" yields desc "//X
        // 分享自@爱车资讯 " and a null title, while a desc already holding the tag is left as is.
        if (infoBean != null) {
            if (!TextUtils.isEmpty(infoBean.contentUrl)) {
                if (TextUtils.isEmpty(infoBean.desc))
                    infoBean.desc = infoBean.title;
            }
            if (TextUtils.isEmpty(infoBean.title))
                infoBean.title = "爱车资讯";
            if (TextUtils.isEmpty(infoBean.desc))
                infoBean.desc = "爱车资讯";

            if (!TextUtils.isEmpty(infoBean.contentUrl)) {
                if (!infoBean.contentUrl.startsWith("http://") && !infoBean.contentUrl.startsWith("https://"))
                    infoBean.setContentUrl(URLDecoder.decode(infoBean.contentUrl));
            }

            if (!TextUtils.isEmpty(infoBean.thumbImg)) {
                if (!infoBean.thumbImg.startsWith("http://") && !infoBean.thumbImg.startsWith("https://"))
                    infoBean.setThumbImg(URLDecoder.decode(infoBean.thumbImg));
            }
            if (!TextUtils.isEmpty(infoBean.desc) && !infoBean.desc.contains("分享自@爱车资讯")) {
                infoBean.setDesc(generateSinaDesc(infoBean.title));
                //图文分享新浪不显示标题
                infoBean.setTitle(null);
            }
        }
    }
    /**
     * Returning from the external app clears the dialog even when the SDK never delivers a
     * callback.
     */
    public void onResume() {
        dismissLoadingDialog();
    }

    public void onPause() {
        dismissLoadingDialog();
    }

    /**
     * Only a QQ manager receives onDestroy; other managers are left as they are.
     */
    public void onDestroy() {
        if (mShareManager != null && mShareManager instanceof QQShareManager) {
            ((QQShareManager) mShareManager).onDestroy();
        }
    }

    /**
     * Only a Weibo manager receives the new Intent; this is how its response reaches the SDK.
     */
    public void onNewIntent(Intent intent) {
        if (mShareManager != null && mShareManager instanceof WeiboShareManager) {
            ((WeiboShareManager) mShareManager).onNewIntent(intent);
        }
    }

    /**
     * The current manager sees every result first. Request code 0 then also carries in-app share
     * results. For example, isCarfriendShare=true with share_status=1 gives onComplete(CarFriend),
     * which dismisses the dialog, forwards the event and shows the success toast.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mShareManager != null) {
            mShareManager.onActivityResult(requestCode, resultCode, data);
        }
        if (null != data) {
            if (requestCode == 0) {
                int result = data.getIntExtra(SUCCESS_STATUS, 2);
                if (data.getBooleanExtra(IS_CARFRIENDSHARE, false)) {
                    // Results are dispatched only when a caller callback is set, so without one no
                    // toast appears either; commonShareCallback is a public field and could be
                    // reassigned.
                    if (mShareCallback != null && commonShareCallback != null) {
                        switch (result) {
                            case 1:
                                commonShareCallback.onComplete(SharePlatform.CarFriend);
                                break;
                            case 2:
                                commonShareCallback.onCancel(SharePlatform.CarFriend);
                                break;
                            default:
                                commonShareCallback.onError(SharePlatform.CarFriend, null);
                                break;
                        }
                    }
                }
                // The flags are checked independently, so an Intent carrying several of them fires
                // one callback per flag.
                if (data.getBooleanExtra(IS_CARFRIENDDYNAMICSHARE, false)) {
                    if (mShareCallback != null && commonShareCallback != null) {
                        switch (result) {
                            case 1:
                                commonShareCallback.onComplete(SharePlatform.CarFriendDynamic);
                                break;
                            case 2:
                                commonShareCallback.onCancel(SharePlatform.CarFriendDynamic);
                                break;
                            default:
                                commonShareCallback.onError(SharePlatform.CarFriendDynamic, null);
                                break;
                        }
                    }
                }
                if (data.getBooleanExtra(IS_MYUPDATESHARE, false)) {
                    if (mShareCallback != null && commonShareCallback != null) {
                        switch (result) {
                            case 1:
                                commonShareCallback.onComplete(SharePlatform.MyUpdate);
                                break;
                            case 2:
                                commonShareCallback.onCancel(SharePlatform.MyUpdate);
                                break;
                            default:
                                commonShareCallback.onError(SharePlatform.MyUpdate, null);
                                break;
                        }
                    }
                }
            }
        }
        LogUtil.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
    }
    /**
     * An empty title gives just "分享自@爱车资讯 " with no leading "//" part.
     */
    public String generateSinaDesc(String title)
    {
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(title))
        {
            sb.append("//").append(title).append(" ");
        }
        sb.append("分享自@爱车资讯").append(" ");

        return sb.toString();
    }
    /**
     * Failures such as a window that is no longer attached are only logged, so the share continues
     * without the dialog.
     */
    public void showLoadingDialog() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                LogUtil.e(TAG,"show dialog");
            }
        } catch (Exception e) {
            LogUtil.e(TAG,"show dialog error");
        }
    }

    /**
     * The isShowing check avoids dismissing twice when several callbacks or lifecycle events
     * arrive.
     */
    @Deprecated
    public void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                LogUtil.i(TAG,"dismiss dialog");
            } catch (Exception e) {
                LogUtil.e(TAG,"dismiss dialog error");
            }
        }
    }

    /**
     * The network check itself is static; ctx is used only for the failure toast.
     */
    private boolean isNetworkAvailable(Context ctx) {
        boolean result = NetUtil.CheckNetState();
        if (!result) {
            AHUIToast.makeNormalText(ctx, "无法连接到网络，请稍后再试", 0);
        }
        return result;
    }
}
