package com.pingan.mini.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pingan.mini.sdk.PAMiniConfigManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a page to WeChat with the host's WeChat app id.
 */
public class ShareHelper {

    /** Whether the host gave a WeChat app id to share with. */
    public static boolean wechatEnabled = false;

    private static IWXAPI api(Context context) {
        String wxAppId = PAMiniConfigManager.getInstance().getMiniConfig().wxAppId;
        if (context == null || TextUtils.isEmpty(wxAppId)) {
            return null;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        return api;
    }

    /** False when WeChat can't be reached. */
    public static boolean shareToWechat(String url, String title, String description, Bitmap thumb, boolean timeline) {
        IWXAPI api = api(PAMiniConfigManager.getInstance().getContext());
        if (api == null || !api.isWXAppInstalled()) {
            return false;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
