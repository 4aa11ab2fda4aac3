package com.miravex.autohome.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.ahshare.wechart.WechatHandlerActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WXEntryActivity extends WechatHandlerActivity {
    private static final String TAG = "WXEntryActivity";

    @Override
    public void onReq(BaseReq req) {
    	super.onReq(req);
        // Only ShowMessageFromWX requests whose media is a WXAppExtendObject are routed here.
        // Other requests get only the superclass handling above.
        if (req != null && req instanceof ShowMessageFromWX.Req) {
            WXMediaMessage message = ((ShowMessageFromWX.Req) req).message;
            if (message != null && message.mediaObject != null && message.mediaObject instanceof WXAppExtendObject) {
                String extInfo = ((WXAppExtendObject) message.mediaObject).extInfo;
                // Any other scheme, or an empty extInfo, is ignored, so only the app's own links
                // are started.
                if (!TextUtils.isEmpty(extInfo) && extInfo.startsWith("autohome://")) {
                    startActivity(new Intent().setData(Uri.parse(extInfo)));
                }
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        // response to launching a mini program
        if (resp.getType() == 19) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            if (launchMiniProgramResp != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String extraData = "{\"payResult\":\"" + launchMiniProgramResp.extMsg + "\"}";
                try {
                    Intent intent = new Intent();
                    // extMsg is URL-encoded so that characters such as & or = stay inside the url
                    // query value.
                    intent.setData(Uri.parse("autohome://insidebrowser?url=" + URLEncoder.encode(launchMiniProgramResp.extMsg, "utf-8")));
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not the launch succeeded, once the type has matched.
            finish();
        }

    }
}
