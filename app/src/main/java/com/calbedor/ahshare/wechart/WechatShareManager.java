/*
 * Sends shares to WeChat through the OpenSDK. share() checks its inputs and that the client is
 * installed, stores the callback and scene in static fields, then builds a text, picture, music,
 * mini-program or web-page request from the bean's type and URLs. Thumbnails come from a bundled
 * drawable, a local file or a bitmap loaded through AHPictureHelper. The final sendReq runs in a
 * Runnable posted to ThreadManager's main handler. Load and send failures go to the stored
 * callback's onError; the reply to a sent request arrives later through the static onWechatShare,
 * which reports it and clears the callback.
 */
package com.calbedor.ahshare.wechart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.Constants;
import com.calbedor.ahshare.ShareBlock;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.ahshare.ThreadManager;
import com.calbedor.ahshare.impl.IShareManager;
import com.calbedor.ahshare.util.Util;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.toast.AHUIToast;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.json.JSONObject;

/**
 * 微信分享
 */
public class WechatShareManager implements IShareManager {

    private static final String TAG = "Wechat3rd";

    /**
     * These values equal the scene ints that the share methods copy straight into req.scene.
     */
    public static final int WEIXIN_SHARE_TYPE_TALK = 0; //聊天界面
    public static final int WEIXIN_SHARE_TYPE_FRIENDS = 1;  //朋友圈
    public static final int WEIXIN_SHARE_TYPE_FAVORITE = 2; //收藏


    /**
     * Stays null when no app id is configured, which makes isInstalled() false so share() stops at
     * the install toast.
     */
    private IWXAPI mIWXAPI;
    private static final int THUMB_SIZE = 116;
    /**
     * Target size for every bitmap loaded through AHPictureHelper, set to 560x480 in
     * initWeixinShare.
     */
    private AHResizeOptions mImageSize;
    /**
     * Static so the static onWechatShare can map the scene of the last share() call to a platform;
     * the error paths read it too.
     */
    private static int mShareType;
    private Context mContext;
    private String mWeChatAppId;

    /**
     * Holds the callback of the most recent share() call until onWechatShare reports a reply and
     * sets it back to null, so a second share before a reply replaces the first callback.
     */
    private static AHBaseShareDrawer.ShareCallback mShareCallback;

    public WechatShareManager(Context context) {
        this.mContext = context;
        mWeChatAppId = ShareBlock.getInstance().getWechatAppId();
        if (!TextUtils.isEmpty(mWeChatAppId)) {
            initWeixinShare(context);
        }
    }

    private void initWeixinShare(Context context) {
        // The API is always created, but the app id is registered only when the client is
        // installed.
        mIWXAPI = WXAPIFactory.createWXAPI(context, mWeChatAppId);
        if (mIWXAPI.isWXAppInstalled()) {
            mIWXAPI.registerApp(mWeChatAppId);
        }
        mImageSize = AHResizeOptions.forDimensions(560, 480);
    }

    @Override
    public boolean isInstalled() {
        return mIWXAPI != null && mIWXAPI.isWXAppInstalled();
    }

    @Override
    public void share(ShareInfoBean shareInfoBean, int shareType, AHBaseShareDrawer.ShareCallback shareCallback) {

        // Null input returns without any callback, since there is no callback to report to.
        if (shareInfoBean == null || shareCallback == null) {
            Log.e(TAG, "Wechat share failed, shareInfoBean or shareCallback is null");
            return;
        }

        if (!isInstalled()) {
            AHUIToast.makeNormalText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT);
            return;
        }

        LogUtil.i(TAG, "shareType:" + shareType + " " + shareInfoBean.toString());
        // Both statics are written before dispatch because the async loaders and onWechatShare
        // read them later.
        mShareCallback = shareCallback;
        mShareType = shareType;
        // Order matters: type 1 wins first, then && binds tighter than ||, so a bean of type 4
        // with empty contentUrl and a non-empty thumbImg is shared as a picture, not music.
        if (shareInfoBean.type == 1) {//文本
            shareText(shareType, shareInfoBean.desc);
        } else if (shareInfoBean.type == 2
                || TextUtils.isEmpty(shareInfoBean.contentUrl) && !TextUtils.isEmpty(shareInfoBean.thumbImg)) {//图文
            sharePicture(shareType, shareInfoBean.thumbImg);
        } else if (shareInfoBean.type == 4) {//音乐
            shareMusic(shareType, shareInfoBean);
        } else if (shareInfoBean.type == 6) {//小程序
            shareApp(shareType, shareInfoBean);
        } else {//链接网页
            shareWebPage(shareType, shareInfoBean);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "WechatShareManager >> onActivityResult");
    }

    /**
     * Appends the current millis to the type, e.g. "img" at millis 1234 gives "img1234"; a null
     * type gives just the millis.
     */
    public String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Static so it can be called without the manager instance; it does nothing when no share()
     * call has stored a callback or after a reply has already been handled.
     */
    public static void onWechatShare(final BaseResp resp) {
        Log.e(TAG, "WechatShareManager >> onWechatShare() >> " + (mShareCallback == null ? "mShareCallback is null" : "mShareCallback not null"));
        if (resp == null || mShareCallback == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.i(TAG, "onWechatShare: ERR_OK");
                // Success, cancel and failure all resolve the platform from the stored scene.
                mShareCallback.onComplete(getSharePlatform(mShareType));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i(TAG, "onWechatShare: ERR_USER_CANCEL");
                mShareCallback.onCancel(getSharePlatform(mShareType));
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                Log.e(TAG, "onWechatShare: ERR_SENT_FAILED");
                mShareCallback.onError(getSharePlatform(mShareType), new Throwable(resp.errStr));
                break;
            // Codes other than the three above only log, yet the callback is still cleared below.
            default:
                Log.e(TAG, "onWechatShare unknown error!");
        }
        // Cleared so a later reply without a new share() call reaches no stale callback.
        mShareCallback = null;
    }

    /**
     * 分享文本
     *
     * @param shareType
     * @param content
     */
    private void shareText(int shareType, String content) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text is used both as the payload and as the message description.
        msg.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("textshare");
        req.message = msg;
        req.scene = shareType;

        mIWXAPI.sendReq(req);
        // Completion is reported when WeChat answers, through onWechatShare.
    }

    /**
     * 分享图片
     *
     * @param shareType
     * @param imgUrl
     */
    private void sharePicture(final int shareType, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            Log.e(TAG, "sharePicture imageUrl is null");
            return;
        }
        LogUtil.i(TAG, "sharePicture imageUrl " + imgUrl);
        final WXImageObject imgObj = new WXImageObject();
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");

        // A URL is downloaded and cached to a file path for the image object; anything else is
        // treated as a local file path.
        if (imgUrl.startsWith("http") || imgUrl.startsWith("https")) {
            try {
                AHPictureHelper.getInstance().loadBitmap(imgUrl, mImageSize, new BitmapLoadListener() {
                    @Override
                    public void onStart(String imageUri) {
                        LogUtil.i(TAG, "loadImage onLoadingStarted");
                    }

                    @Override
                    public void onSuccess(String imageUri, Bitmap loadedImage) {
                        LogUtil.i(TAG, imageUri + " loadImage onLoadingComplete");
                        // A null bitmap ends the flow silently, with neither a send nor an error
                        // callback.
                        if (loadedImage != null) {
                            String imagePath = Util.saveCacheForRaw(loadedImage);
                            imgObj.setImagePath(imagePath);
                            // Message and scene are set only once the image is ready, just before
                            // sending.
                            req.message = msg;
                            req.scene = shareType;
                            sendShare(loadedImage, req);
                        }
                    }

                    @Override
                    public void onFailure(String imageUri, Throwable error) {
                        LogUtil.e(TAG, "loadImage onLoadingFailed " + error);
                        if (mShareCallback != null) {
                            mShareCallback.onError(getSharePlatform(shareType), error);
                        }
                        AHUIToast.makeNormalText(mContext, "图片加载错误", Toast.LENGTH_SHORT);
                    }
                });
            } catch (Exception e) {
                LogUtil.e(TAG, "loadImage exception " + e.getMessage());
                if (mShareCallback != null) {
                    mShareCallback.onError(getSharePlatform(shareType), new Throwable(e.getMessage()));
                }
            }
        } else {
            final File imgFile = new File(imgUrl);
            if (imgFile.exists()) {
                imgObj.setImagePath(imgUrl);
                req.message = msg;
                req.scene = shareType;
                // The same file is decoded again only to build the thumbnail; if decoding returns
                // null, sendShare returns before sending.
                Bitmap bmp = BitmapFactory.decodeFile(imgUrl);
                sendShare(bmp, req);
            } else {
                if (mShareCallback != null) {
                    mShareCallback.onError(getSharePlatform(shareType), new Throwable("需要分享的图片不存在"));
                }
            }

        }
    }

    /**
     * 分享链接
     *
     * @param shareType
     * @param wechat
     */
    private void shareWebPage(final int shareType, ShareInfoBean wechat) {
        if (TextUtils.isEmpty(wechat.contentUrl)) {
            LogUtil.e(TAG, "shareWebPage contentUrl is null");
            return;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = wechat.contentUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = wechat.title;
        msg.description = wechat.desc;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = shareType;

        Bitmap tempBitmap = null;

        // Thumbnail choice: an empty thumbImg uses the bundled share icon, a local path is decoded
        // here, and a URL leaves tempBitmap null so it is loaded by sendShare(String).
        if (TextUtils.isEmpty(wechat.thumbImg)) {
            tempBitmap = BitmapFactory.decodeResource(mContext.getResources(), Constants.SHARE_ICON_DRAWABLE_RES);
        } else if (!wechat.thumbImg.startsWith("http") && !wechat.thumbImg.startsWith("https")) {
            tempBitmap = BitmapFactory.decodeFile(wechat.thumbImg);
        }
        if (tempBitmap != null) {
            sendShare(tempBitmap, req);
        } else {
            // Also reached when a local path fails to decode, so that path is then handed to the
            // image loader.
            sendShare(wechat.thumbImg, req);
        }
    }

    /**
     * 分享微信小程序
     *
     * @param shareType
     * @param wechat
     */
    private void shareApp(final int shareType, ShareInfoBean wechat) {

        // Mini-programs go only to scene 0, the chat scene; any other scene, or an empty
        // contentUrl, returns without a callback.
        if (TextUtils.isEmpty(wechat.contentUrl) || shareType != 0) {//微信分享到聊天才可以用
            LogUtil.e(TAG, "请检查跳转url设置及分享类型");
            return;
        }

        if (TextUtils.isEmpty(wechat.intentUrl)) {
            LogUtil.e(TAG, "小程序分享未配置参数,请传入原始Id和页面路径的json字符串");
            return;
        }

        //获取小程序原始Id和页面路径的json格式字符串, {"userName": "gh_xxxxxxx","path":"/pages/index/main"}
        String userName = null;
        String path = null;
        String messageExt = null;
        JSONObject jsonObject;
        try {
            // JSONObject.getString throws when a key is missing; the catch leaves the fields null
            // so the check below returns.
            jsonObject = new JSONObject(wechat.intentUrl);
            userName = jsonObject.getString("userName");
            path = jsonObject.getString("path");
            if(jsonObject.has("path")){
                messageExt = jsonObject.getString("path");
            }
            Log.e(TAG, "小程序参数 userName:"+userName+" path:"+path);
        } catch (Exception e) {
            Log.e(TAG, "解析小程序参数配置失败");
        }

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(path)) {
            Log.e(TAG, "小程序参数配置失败");
            return;
        }

        WXMiniProgramObject miniObj = new WXMiniProgramObject();
        // Debug builds send the preview mini-program type, others the release type.
        miniObj.miniprogramType = AHClientConfig.getInstance().isDebug()? WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW:WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;

        miniObj.webpageUrl = wechat.contentUrl;
        miniObj.userName = userName;
        miniObj.path = path;

        //打印小程序参数
        Log.e(TAG, "*** userName = " + miniObj.userName);
        Log.e(TAG, "*** path = " + miniObj.path);
        Log.e(TAG, "*** miniprogramType = " + miniObj.miniprogramType);

        WXMediaMessage msg = new WXMediaMessage(miniObj);
        msg.title = wechat.title;
        msg.description = wechat.desc;
        msg.messageExt = messageExt;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Fixed to 0, matching the scene check at the top of this method.
        req.scene = 0;//小程序只分享到微信好友场景

        Bitmap tempBitmap = null;
        if (TextUtils.isEmpty(wechat.thumbImg)) {
            tempBitmap = BitmapFactory.decodeResource(mContext.getResources(), Constants.SHARE_ICON_DRAWABLE_RES);
        } else if (!wechat.thumbImg.startsWith("http") && !wechat.thumbImg.startsWith("https")) {
            tempBitmap = BitmapFactory.decodeFile(wechat.thumbImg);
        }
        if (tempBitmap != null) {
            sendAppShare(tempBitmap, req);
        } else {
            sendAppShare(wechat.thumbImg, req);
        }
    }

    /**
     * 分享音乐
     *
     * @param shareType
     * @param wechat
     */
    private void shareMusic(int shareType, ShareInfoBean wechat) {
        WXMusicObject music = new WXMusicObject();
        // The music URL is contentUrl, then a fragment carrying intentUrl, e.g. "A" and "B" give
        // "A#wechat_music_url=B".
        music.musicUrl = wechat.contentUrl + "#wechat_music_url=" + wechat.intentUrl;
        WXMediaMessage msg = new WXMediaMessage(music);
        msg.title = wechat.title;
        msg.description = wechat.desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = shareType;
        // There is no fallback thumbnail here. When thumbImg is empty, the request is sent
        // without a thumbnail.
        if (TextUtils.isEmpty(wechat.thumbImg)) {
            sendShare(req);
        } else {
            sendShare(wechat.thumbImg, req);
        }
    }

    /**
     * Maps scene 0 to Wechat and 1 to Wechatfriends; any other value, the favorite scene 2
     * included, gives null.
     */
    private static AHBaseShareDrawer.SharePlatform getSharePlatform(int shareType) {
        if (shareType == 0)
            return AHBaseShareDrawer.SharePlatform.Wechat;
        else if (shareType == 1)
            return AHBaseShareDrawer.SharePlatform.Wechatfriends;
        return null;
    }

    /**
     * Loads a URL or path at mImageSize and passes the bitmap to the Bitmap overload; an empty uri
     * returns without sending or reporting.
     */
    private void sendShare(String imageUri, final SendMessageToWX.Req req) {
        if (TextUtils.isEmpty(imageUri)) {
            Log.e(TAG, "sendShare imageUrl is null");
            return;
        }
        AHPictureHelper.getInstance().loadBitmap(imageUri, mImageSize, new BitmapLoadListener() {
            @Override
            public void onSuccess(String imageUri, Bitmap loadedImage) {
                LogUtil.i(TAG, imageUri + " loadImage onLoadingComplete");
                if (loadedImage != null) {
                    sendShare(loadedImage, req);
                }
            }

            @Override
            public void onFailure(String imageUri, Throwable error) {
                LogUtil.e(TAG, "loadImage onLoadingFailed " + error);
                AHUIToast.makeNormalText(mContext, "图片加载错误", Toast.LENGTH_SHORT);
                if (mShareCallback != null) {
                    // Uses the stored mShareType, not req.scene, to name the platform.
                    mShareCallback.onError(getSharePlatform(mShareType), error);
                }
            }
        });
    }

    /**
     * Builds the mini-program thumbnail on the main handler, then sends; a null bitmap returns
     * with no send and no callback.
     */
    private void sendAppShare(final Bitmap bitmap, final SendMessageToWX.Req req) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap == null) {
                        return;
                    }
                    // Very wide or very tall bitmaps go straight to Util.getWechatThumb without
                    // trying the bitmap2Bytes encoding.
                    if (bitmap.getWidth() >= 1080 || bitmap.getHeight() > 5000) {
                        req.message.thumbData = Util.getWechatThumb(bitmap);
                    } else {
                        byte[] bytes = Util.bitmap2Bytes(bitmap, 120);
                        // Integer division gives whole kilobytes, e.g. 123,000 bytes gives 120 and
                        // keeps the bytes, while 124,000 gives 121 and falls back to
                        // getWechatThumb.
                        if (bytes.length / 1024 > 120) {
                            req.message.thumbData = Util.getWechatThumb(bitmap);
                        } else {
                            req.message.thumbData = bytes;
                        }
                    }
                    // The bitmap is recycled once thumbData holds its bytes, so it must not be
                    // used after this point.
                    Util.recycleBitmap(bitmap);
                    boolean shareRet = mIWXAPI.sendReq(req);
                    LogUtil.e(TAG, "sendAppShare shareRet " + shareRet);
                    // A false result from sendReq is reported through onError, since no reply from
                    // the client will follow.
                    if (!shareRet && mShareCallback != null) {
                        mShareCallback.onError(getSharePlatform(mShareType), new Throwable("分享的图片过大"));

                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "sendShare Exception " + e.getMessage());
                    if (mShareCallback != null) {
                        mShareCallback.onError(getSharePlatform(mShareType), e);
                    }
                }
            }
        });
    }

    //小程序发送分享
    private void sendAppShare(String imageUrl, final SendMessageToWX.Req req) {
        // Same flow as sendShare(String), but the loaded bitmap goes through the mini-program
        // thumbnail rules.
        if (TextUtils.isEmpty(imageUrl)) {
            Log.e(TAG, "sendAppShare imageUrl is null");
            return;
        }

        AHPictureHelper.getInstance().loadBitmap(imageUrl, mImageSize, new BitmapLoadListener() {
            @Override
            public void onSuccess(String imageUri, Bitmap loadedImage) {
                LogUtil.i(TAG, imageUri + " loadImage onLoadingComplete");
                if (loadedImage != null) {
                    sendAppShare(loadedImage, req);
                }
            }

            @Override
            public void onFailure(String imageUri, Throwable error) {
                LogUtil.e(TAG, "sendAppShare loadImage onLoadingFailed " + error);
                AHUIToast.makeNormalText(mContext, "图片加载错误", Toast.LENGTH_SHORT);
                if (mShareCallback != null) {
                    mShareCallback.onError(getSharePlatform(mShareType), error);
                }
            }
        });
    }

    /**
     * Sends a request with no thumbnail, used by shareMusic when thumbImg is empty; exceptions
     * from sendReq go to onError.
     */
    private void sendShare(SendMessageToWX.Req req) {
        final SendMessageToWX.Req reqFinal = req;
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    mIWXAPI.sendReq(reqFinal);
                } catch (Throwable e) {
                    if (mShareCallback != null) {
                        mShareCallback.onError(getSharePlatform(mShareType), e);
                    }
                }
            }
        });
    }

    /**
     * Shared final step for text-less image shares: encodes the thumbnail with
     * Util.getWeChatThumb, recycles the bitmap, then sends.
     */
    private void sendShare(final Bitmap bitmap, final SendMessageToWX.Req req) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap == null) {
                        return;
                    }
                    req.message.thumbData = Util.getWeChatThumb(bitmap, 30);
                    Util.recycleBitmap(bitmap);
                    boolean shareRet = mIWXAPI.sendReq(req);
                    LogUtil.e(TAG, "sendShare shareRet " + shareRet);
                    if (!shareRet && mShareCallback != null) {
                        mShareCallback.onError(getSharePlatform(mShareType), new Throwable("分享的图片过大"));
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "sendShare Exception " + e.getMessage());
                    if (mShareCallback != null) {
                        mShareCallback.onError(getSharePlatform(mShareType), e);
                    }
                }
            }
        });
    }

}
