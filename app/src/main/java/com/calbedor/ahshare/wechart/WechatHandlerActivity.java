package com.calbedor.ahshare.wechart;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.ahshare.ShareBlock;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 处理微信回调的 Activity
 */
public class WechatHandlerActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 微信登录
     */
    public static final int TYPE_LOGIN = 1;

    /**
     * 微信分享
     */
    public static final int TYPE_SHARE = 2;

    private static final String CONTENT = "autohome://";
    private static final String TAG = "Wechat3rd";
    private IWXAPI mIWXAPI;
    private int mType = TYPE_SHARE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from ShareBlock, and the final false turns off the SDK's signature
        // check. handleIntent parses the launching intent and calls back onReq or onResp on this
        // activity.
        mIWXAPI = WXAPIFactory.createWXAPI(this, ShareBlock.getInstance().getWechatAppId(), false);
        if (mIWXAPI != null) {
            mIWXAPI.handleIntent(getIntent(), this);
        }
        // Finishing at once keeps this callback-only activity off the back stack.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "WechatHandlerActivity >> onNewIntent() " + mType);
        // setIntent makes getIntent return the new callback rather than the one that first
        // launched the activity.
        setIntent(intent);
        if (mIWXAPI != null) {
            mIWXAPI.handleIntent(getIntent(), this);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "WechatHandlerActivity >> onActivityResult() " + requestCode);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i(TAG, "WechatHandlerActivity >> onReq:" + baseReq.getType());
        // Only the get-message and show-message commands are acted on; any other request type is
        // ignored.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) baseReq);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            Log.i(TAG, "WechatHandlerActivity >> onResp mType:" + baseResp.getType() + " code:" + baseResp.errCode);
            // Only a response whose type equals TYPE_LOGIN goes to the login flow. Every other
            // type, including unknown ones, is treated as a share result.
            if (baseResp.getType() == TYPE_LOGIN) {
                WechatLoginManager.onWechatLogin(baseResp);
            } else {
                WechatShareManager.onWechatShare(baseResp);
            }
        }
    }


    private void goToGetMsg() {

        goToAutohome(CONTENT);
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // The media object is cast to WXAppExtendObject. Its extInfo is only logged, while the
        // link is built from messageExt.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        Log.i(TAG, "goToShowMsg title:" + wxMsg.title + " messageExt:" + wxMsg.messageExt + " extInfo:" + obj.extInfo);

        String content;
        // A null or empty messageExt leaves only the bare prefix, so WeChat still opens the app at
        // its default link.
        if (!TextUtils.isEmpty(wxMsg.messageExt)) {
            content = CONTENT.concat(wxMsg.messageExt);
        } else {
            content = CONTENT;
        }
        goToAutohome(content);
    }


    private void goToAutohome(String content) {
        Log.i(TAG, "go2app content:" + content);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
        // FLAG_ACTIVITY_NEW_TASK is set so the link opens in its own task, apart from this
        // short-lived activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }

}
