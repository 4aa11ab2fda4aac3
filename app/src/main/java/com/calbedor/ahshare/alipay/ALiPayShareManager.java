/*
 * Shares a link or an image to the Alipay app through the Alipay share SDK. The constructor
 * creates the SDK handle only when ShareBlock supplies a non-empty app id. isInstalled and share
 * treat a missing handle as not installed. share sends a web-page message when contentUrl is set
 * and an image message otherwise. Before sending, it stores the result callback in a static field
 * of ShareEntryActivity.
 */
package com.calbedor.ahshare.alipay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareBlock;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.ahshare.impl.IShareManager;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.miravex.autohome.apshare.ShareEntryActivity;

/**
 * 支付宝第三方分享
 */
public class ALiPayShareManager implements IShareManager {

    private Context mContext;

    /**
     * Null when no app id was configured; the send helpers are only reached after share has
     * checked isInstalled.
     */
    private IAPApi mAliAPI;

    private String mZFBAppId;

    public ALiPayShareManager(Context context){
        mContext = context;
        mZFBAppId = ShareBlock.getInstance().getZFBAppId();
        if (!TextUtils.isEmpty(mZFBAppId)) {
            initZFBShare(context);
        }
    }

    private void initZFBShare(Context context) {
        mAliAPI = APAPIFactory.createZFBApi(context.getApplicationContext(), "ZFB_APP_ID_PLACEHOLDER", false);
    }

    @Override
    public boolean isInstalled() {
        // Returns false both when the handle was never created and when the SDK reports the app
        // missing.
        if (mAliAPI != null && mAliAPI.isZFBAppInstalled()) {
            return true;
        }
        return false;
    }

    @Override
    public void share(ShareInfoBean shareInfoBean, final int shareStyle, final AHBaseShareDrawer.ShareCallback shareCallback) {
        // This runs before the null checks, so a missing app shows the toast even for a null bean;
        // neither early return calls shareCallback.
        if (!isInstalled()) {
            AHCustomToast.makeText(mContext,"请安装支付宝客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        if (shareInfoBean == null || shareCallback == null) {
            Log.e("AHShare", "ALiPay share failed, shareInfoBean or shareCallback is null");
            return;
        }

        ShareEntryActivity.OnAliShareCallback aliShareCallback = new ShareEntryActivity.OnAliShareCallback() {
            @Override
            public void onError() {
                shareCallback.onError(AHBaseShareDrawer.SharePlatform.Alipay, new Throwable("ALiPay share failed！"));
            }

            @Override
            public void onComplete() {
                shareCallback.onComplete(AHBaseShareDrawer.SharePlatform.Alipay);
            }

            @Override
            public void onCancel() {
                shareCallback.onCancel(AHBaseShareDrawer.SharePlatform.Alipay);
            }
        };
        // Set before sending so that ShareEntryActivity can find it when the reply comes back; a
        // second share before the first replies overwrites it.
        ShareEntryActivity.aliShareCallback = aliShareCallback;
        // An empty or null contentUrl means an image share of thumbImg; otherwise a link card is
        // sent with title, desc and thumbImg as its thumbnail.
        if (TextUtils.isEmpty(shareInfoBean.contentUrl)) {
            sendImageToAlipay(shareInfoBean);
        } else {
            sendWebPageToAlipay(shareInfoBean.title, shareInfoBean.desc, shareInfoBean.contentUrl, shareInfoBean.thumbImg);
        }
    }

    /**
     * Alipay results come back through the callback stored on ShareEntryActivity, so nothing is
     * handled here.
     */
    @Override
    public void onActivityResult(int uiRequestCode, int resultCode, Intent data) {
        // do nothing
    }

    private void sendImageToAlipay(ShareInfoBean shareInfoBean) {
        // Writes the default logo back into the caller's bean, so the change remains after the
        // share.
        if (TextUtils.isEmpty(shareInfoBean.thumbImg)) {
            shareInfoBean.thumbImg = "http://images.example/app/dis/logo180.png";
        }
        APImageObject imageObject = new APImageObject();
        imageObject.imageUrl = shareInfoBean.thumbImg;
        APMediaMessage mediaMessage = new APMediaMessage();
        mediaMessage.mediaObject = imageObject;
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = mediaMessage;
        // The tag is the message kind plus the current time in milliseconds, e.g. a time of 1000
        // gives image1000; two sends in the same millisecond get equal tags.
        req.transaction = "image" + System.currentTimeMillis();
        mAliAPI.sendReq(req);
    }

    private void sendWebPageToAlipay(String title, String desc, String sInUrl, String imgUrl) {
        // Only the local parameter gets the default logo; unlike the image path, the bean itself
        // is left unchanged.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "http://images.example/app/dis/logo180.png";
        }
        APMediaMessage mediaMessage = new APMediaMessage();
        mediaMessage.title = title;
        mediaMessage.description = desc;
        APWebPageObject webPage = new APWebPageObject();
        webPage.webpageUrl = sInUrl;
        mediaMessage.mediaObject = webPage;
        mediaMessage.thumbUrl = imgUrl;
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = mediaMessage;
        req.transaction = "webpage" + System.currentTimeMillis();
        mAliAPI.sendReq(req);
    }
}
