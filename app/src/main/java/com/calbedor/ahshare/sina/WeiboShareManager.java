/*
 * Shares a ShareInfoBean to the Weibo client through the Weibo SDK's WbShareHandler, building a
 * text, image or web-page message from the bean's type and thumbnail. The constructor registers
 * the SDK with app settings from ShareBlock and binds the handler to the hosting Activity. share()
 * stores the caller's callback and builds a WeiboMultiMessage, loading remote images through
 * AHPictureHelper before sending. The host must forward onNewIntent so the handler can report the
 * outcome to the onWbShare* methods, which relay it to the stored callback.
 */
package com.calbedor.ahshare.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareBlock;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.ahshare.impl.IShareManager;
import com.calbedor.ahshare.util.Util;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.toast.AHUIToast;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;
import java.util.ArrayList;

public class WeiboShareManager implements IShareManager, WbShareCallback {

    /**
     * Must be an Activity: the constructor casts it for WbShareHandler, and setResult only acts on
     * an Activity.
     */
    private Context mContext;

    private final String TAG = "WeiboShareManager";

    public static final int WEIBO_SHARE_TYPE = 0;
    /**
     * Fallbacks used by the constructor when ShareBlock supplies an empty redirect URL or scope.
     */
    public static final String DEFAULT_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String DEFAULT_SCOPE =
        "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog, "
            + "invitation_write";

    private String mWeiboAppId;
    private String mRedirectUrl;
    private String mScope;

    /**
     * Set by share() only after the install check passes, so the result callbacks below stay
     * silent until a share has actually been sent to Weibo.
     */
    private AHBaseShareDrawer.ShareCallback mShareCallback;

    private WbShareHandler shareHandler;

    /**
     * Limits passed to Util.compressBitmap: the thumbnail limit is used for web-page thumbnails,
     * the image limit for local image files.
     */
    private static final int MAX_THUMB_SIZE = 30;
    private static final int MAX_IMAGE_SIZE = 2000;
    /**
     * Target size for remote images loaded through AHPictureHelper in shareImage and shareWebPage.
     */
    private AHResizeOptions mImageSize;

    public WeiboShareManager(Context context) {
        mContext = context;
        mWeiboAppId = ShareBlock.getInstance().getWeiboAppId();
        mRedirectUrl = ShareBlock.getInstance().getWeiboRedirectUrl();
        mScope = ShareBlock.getInstance().getWeiboScope();
        // The SDK is installed only when an app id is configured; an empty redirect URL or scope
        // falls back to the defaults above, while a configured one is passed through unchanged.
        if (!TextUtils.isEmpty(mWeiboAppId)) {
            String redirectUrl =
                TextUtils.isEmpty(mRedirectUrl) ? DEFAULT_REDIRECT_URL : mRedirectUrl;
            String scope = TextUtils.isEmpty(mScope) ? DEFAULT_SCOPE : mScope;
            WbSdk.install(context, new AuthInfo(context, mWeiboAppId, redirectUrl, scope));
        }
        mImageSize = AHResizeOptions.forDimensions(560, 480);

        // The cast throws ClassCastException when the context is not an Activity, so this manager
        // can only be created from an Activity.
        shareHandler = new WbShareHandler((Activity) mContext);
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff33b5e5);
    }

    /**
     * @see {@linkplain android.app.Activity#onNewIntent(android.content.Intent)}
     */
    public void onNewIntent(Intent intent) {
        // Lets the handler parse the Weibo client's returned intent and call onWbShareSuccess,
        // onWbShareCancel or onWbShareFail on this object.
        shareHandler.doResultIntent(intent, this);
    }

    private TextObject getTextObj(final ShareInfoBean bean) {
        TextObject textObject = new TextObject();
        // The bean's desc becomes the post text and intentUrl its action URL.
        textObject.text = bean.desc;
        textObject.title = bean.title;
        textObject.actionUrl = bean.intentUrl;
        return textObject;
    }

    private ImageObject getImageObj(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private ImageObject getImageObj(String filePath) {
        ImageObject imageObject = new ImageObject();
        // The decoded file is compressed against MAX_IMAGE_SIZE before being attached.
        Bitmap pic = AHBitmapFactory.decodeFile(filePath);
        imageObject.setImageObject(Util.compressBitmap(pic, MAX_IMAGE_SIZE));
        return imageObject;
    }

    private MultiImageObject getMultiPictureObject(String urlLink) {
        String[] images;
        // A null or empty string, or one beginning with "&", yields no object.
        if (TextUtils.isEmpty(urlLink) || urlLink.indexOf("&") == 0) {
            return null;
        } else {
            images = urlLink.split("&");
        }
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        if (images.length > 1) // 至少要2张以上！
        {
            for (String image : images) {
                if (URLUtil.isValidUrl(image)) {
                    imageUris.add(Uri.parse(image));
                }
            }
        }
        // Also null when every split entry fails the URL check.
        if (imageUris.size() == 0) {
            return null;
        }
        MultiImageObject multiImageObject = new MultiImageObject();
        multiImageObject.setImageList(imageUris);
        return multiImageObject;
    }

    private VideoSourceObject getVideoObject() {
        VideoSourceObject videoSourceObject = new VideoSourceObject();
        // Points at a fixed file name inside the app's external files directory.
        File file = new File(mContext.getExternalFilesDir(null) + "/eeee.mp4");
        Uri uri = Uri.fromFile(file);
        videoSourceObject.videoPath = uri;

        return videoSourceObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebPageObj(final ShareInfoBean shareInfoBean) {
        final WebpageObject mediaObject = new WebpageObject();
        // Each web-page object gets a fresh GUID from the SDK.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareInfoBean.title;
        mediaObject.description = shareInfoBean.desc;
        AHPictureHelper.getInstance()
            .loadBitmap(shareInfoBean.thumbImg, new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap loadedImage) {
                    Log.d(TAG, "getWebpageObj onLoadingComplete: bitmap is null : "
                        + (loadedImage == null));
                    // The thumbnail, action URL and default text are set only when the load
                    // succeeds with a non-null bitmap; otherwise only identify, title and
                    // description are filled.
                    if (loadedImage != null) {
                        // Scaled to exactly 116x116 with filtering, ignoring the source aspect
                        // ratio.
                        Bitmap thumb = AHBitmap.createScaledBitmap(loadedImage, 116, 116, true);
                        mediaObject.setThumbImage(thumb);
                        mediaObject.actionUrl = shareInfoBean.contentUrl;
                        mediaObject.defaultText = shareInfoBean.desc;
                    }
                }

                @Override
                public void onFailure(String url, Throwable failureCause) {
                    Log.e(TAG, "getWebpageObj onLoadingFailed: ");
                }
            });
        return mediaObject;
    }

    @Override
    public boolean isInstalled() {
        return WbSdk.isWbInstall(mContext);
    }

    @Override
    public void share(ShareInfoBean shareInfoBean, int shareType,
        AHBaseShareDrawer.ShareCallback shareCallback) {
        // Any null input aborts without calling the callback, since there is none to call or it
        // cannot be used.
        if (shareHandler == null || shareCallback == null || shareInfoBean == null) {
            Log.e(TAG, "share param is null");
            return;
        }

        // When the client is missing, a toast is shown and, three seconds later, setResult(4) may
        // finish the hosting activity; the callback is not invoked on this path.
        if (!isInstalled()) {
            AHUIToast.makeNormalText(mContext, "请安装微博客户端", Toast.LENGTH_SHORT);
            // new Handler() binds to the calling thread's Looper, so share() must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    setResult(4);
                }
            }, 3000L);
            return;
        }
        mShareCallback = shareCallback;
        LogUtil.i(TAG, "shareType:" + shareType + " " + shareInfoBean.toString());
        // Dispatch: type 2 with a thumbnail sends an image post, any other type with a thumbnail
        // sends a web page, and an empty thumbnail sends plain text whatever the type.
        if (shareInfoBean.type == 2 && !TextUtils.isEmpty(
            shareInfoBean.thumbImg)) {
            shareImage(shareInfoBean);
        } else if (!TextUtils.isEmpty(shareInfoBean.thumbImg)) {
            shareWebPage(shareInfoBean);
        } else {
            shareText(shareInfoBean);
        }
    }

    /**
     * 分享文本
     *
     * @param shareInfoBean
     */
    private void shareText(final ShareInfoBean shareInfoBean) {
        // 1. 初始化微博消息对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // Only the text object is attached; the handler then opens the Weibo share screen.
        weiboMessage.textObject = getTextObj(shareInfoBean);

        // 4. 发送请求消息到微博，唤起微博分享界面
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 分享图片
     *
     * @param shareInfoBean
     */
    private void shareImage(final ShareInfoBean shareInfoBean) {
        // 1. 初始化微博消息对象
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        weiboMessage.textObject = getTextObj(shareInfoBean);

        // URLs are loaded asynchronously and sent from the listener; anything else is treated as a
        // local file path and sent at once.
        if (shareInfoBean.thumbImg.startsWith("http") || shareInfoBean.thumbImg.startsWith("https")) {
            // 初始化ImageObject
            final ImageObject imageObject = new ImageObject();

            AHPictureHelper.getInstance()
                .loadBitmap(shareInfoBean.thumbImg, mImageSize, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String url, Bitmap loadedImage) {
                        Log.d(TAG,
                            "onLoadingComplete: bitmap is null: " + (loadedImage == null));

                        if (loadedImage != null) {
                            // A null bitmap still leads to sending, with an image object that
                            // holds no image.
                            imageObject.setImageObject(loadedImage);
                        }
                        // 添加图片到对话框
                        weiboMessage.imageObject = imageObject;
                        // 4. 发送请求消息到微博，唤起微博分享界面
                        shareHandler.shareMessage(weiboMessage, false);
                    }

                    @Override
                    public void onFailure(String url, Throwable failureCause) {
                        Log.d(TAG, "onLoadingFailed " + failureCause);
                        AHUIToast.makeNormalText(mContext, "图片加载错误", Toast.LENGTH_SHORT);
                        // On a load failure nothing is sent to Weibo; the error goes straight to
                        // the caller's callback.
                        if (mShareCallback != null) {
                            mShareCallback.onError(AHBaseShareDrawer.SharePlatform.Sina,
                                failureCause);
                        }
                    }
                });
        } else {
            // 3. 初始化ImageObject
            ImageObject imageObject = getImageObj(shareInfoBean.thumbImg);
            // getImageObj decodes and compresses the file on the calling thread before sending.
            weiboMessage.imageObject = imageObject;
            // 4. 发送请求消息到微博，唤起微博分享界面
            shareHandler.shareMessage(weiboMessage, false);
        }
    }

    /**
     * 分享网页
     *
     * @param shareInfoBean
     */
    private void shareWebPage(final ShareInfoBean shareInfoBean) {
        // 1. 初始化微博消息对象
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        weiboMessage.textObject = getTextObj(shareInfoBean);

        final ImageObject imageObject = new ImageObject();

        // intentUrl is parsed as an "&"-separated list of at least two image URLs; null means no
        // multi-image part is attached.
        final MultiImageObject multiImageObject =
            getMultiPictureObject(shareInfoBean.intentUrl);
        final WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareInfoBean.title;
        mediaObject.description = shareInfoBean.desc;
        mediaObject.actionUrl = shareInfoBean.contentUrl;
        mediaObject.defaultText = shareInfoBean.desc;
        // A local path is decoded first; only when decoding succeeds is the message sent
        // immediately with the full bitmap.
        if (!shareInfoBean.thumbImg.startsWith("http") && !shareInfoBean.thumbImg.startsWith(
            "https")) {
            Bitmap bitmap = AHBitmapFactory.decodeFile(shareInfoBean.thumbImg);
            if (bitmap != null) {
                weiboMessage.imageObject = getImageObj(bitmap);
                if (multiImageObject != null) {
                    weiboMessage.multiImageObject = multiImageObject;
                }
                weiboMessage.mediaObject = mediaObject;
                // 4. 发送请求消息到微博，唤起微博分享界面
                shareHandler.shareMessage(weiboMessage, false);
                // Returning here skips the AHPictureHelper load below, which handles URLs and
                // local files that failed to decode.
                return;
            }
        }

        AHPictureHelper.getInstance()
            .loadBitmap(shareInfoBean.thumbImg, mImageSize, new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap loadedImage) {
                    Log.d(TAG, "onLoadingComplete: bitmap is null: " + (loadedImage == null));
                    if (loadedImage != null) {
                        imageObject.setImageObject(loadedImage);
                        // The loaded image is attached at full size, while the link thumbnail is a
                        // copy compressed against MAX_THUMB_SIZE.
                        mediaObject.setThumbImage(Util.compressBitmap(loadedImage, MAX_THUMB_SIZE));
                    }
                    // 添加图片到对话框
                    weiboMessage.imageObject = imageObject;
                    if (multiImageObject != null) {
                        weiboMessage.multiImageObject = multiImageObject;
                    }
                    weiboMessage.mediaObject = mediaObject;

                    // 4. 发送请求消息到微博，唤起微博分享界面
                    shareHandler.shareMessage(weiboMessage, false);
                }

                @Override
                public void onFailure(String url, Throwable failureCause) {
                    Log.d(TAG, "onLoadingFailed " + failureCause);
                    AHUIToast.makeNormalText(mContext, "图片加载错误", Toast.LENGTH_SHORT);
                    if (mShareCallback != null) {
                        mShareCallback.onError(AHBaseShareDrawer.SharePlatform.Sina, failureCause);
                    }
                }
            });
    }

    /**
     * Reports the status only when the host activity's local class name ends in
     * ".WeiboHandlerActivity": it returns RESULT_CANCELED with "isSinaShare" true and
     * "share_status" set to the given status, then finishes the activity. Other hosts are left
     * untouched.
     */
    private void setResult(int status) {
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = ((Activity) mContext);
            String name = activity.getLocalClassName();
            Log.e(TAG, "postDelayed name:" + name);
            if (name.endsWith(".WeiboHandlerActivity")) {
                Intent intent = new Intent();
                intent.putExtra("isSinaShare", true);
                intent.putExtra("share_status", status);
                activity.setResult(Activity.RESULT_CANCELED, intent);
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Called by the handler from doResultIntent once onNewIntent receives the client's result.
     */
    @Override
    public void onWbShareSuccess() {
        Log.d(TAG, "onWbShareSuccess");
        if (mShareCallback != null) {
            mShareCallback.onComplete(AHBaseShareDrawer.SharePlatform.Sina);
        }
    }

    @Override
    public void onWbShareCancel() {
        Log.d(TAG, "onWbShareCancel");
        if (mShareCallback != null) {
            mShareCallback.onCancel(AHBaseShareDrawer.SharePlatform.Sina);
        }
    }

    @Override
    public void onWbShareFail() {
        Log.d(TAG, "onWbShareFail");
        if (mShareCallback != null) {
            // The SDK gives no cause here, so a generic Throwable is passed to the callback.
            mShareCallback.onError(AHBaseShareDrawer.SharePlatform.Sina,
                new Throwable("onWbShareFail: Weibo share failed!"));
        }
    }

}
