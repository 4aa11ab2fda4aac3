/*
 * Starts a WeChat mini program through the WeChat open SDK. The constructor reads the app id from
 * ShareBlock and creates the IWXAPI only when that id is non-empty. launch then parses a JSON
 * string for userName, path and an optional type and sends a WXLaunchMiniProgram request. With no
 * API object or no WeChat app, launch shows a toast instead; missing fields are logged and nothing
 * is sent.
 */
package com.calbedor.ahshare.wechart;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calbedor.ahshare.ShareBlock;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.toast.AHUIToast;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信小程序模块
 */
public class WechatMiniProgram {
    private static final String TAG = "Wechat3rd";
    private Context mContext;
    private String mWeChatAppId;
    private IWXAPI mIWXAPI;

    /**
     * A null context throws IllegalArgumentException at once, not at launch time.
     */
    public WechatMiniProgram(Context context) {
        if(context == null){
            throw new IllegalArgumentException("拉起微信小程序 context 不能为空");
        }
        mContext = context;

        mWeChatAppId = ShareBlock.getInstance().getWechatAppId();

        // With an empty app id mIWXAPI stays null, so every launch only shows the install toast.
        if (!TextUtils.isEmpty(mWeChatAppId)) {
            mIWXAPI = WXAPIFactory.createWXAPI(context, mWeChatAppId);
        }
    }

    /**
     * 拉起微信小程序
     * @param param example:
     * {"userName":"gh_xxxxxxxxxxxx",
     * "path":"pages/index/index?id=1",
     * "type":0}
     */
    public void launch(String param) {
        LogUtil.i(TAG, "launch :"+param + param);
        if (mIWXAPI == null || !mIWXAPI.isWXAppInstalled()) {
            AHUIToast.makeNormalText(mContext,"请安装微信客户端",Toast.LENGTH_SHORT);
            return;
        }

        String userName = null;
        String path = null;
        int type = 0;

        // getString throws when a key is missing, and the catch leaves that field null, which the
        // check below turns into an early return. Without "type", debug builds use 1 and others 0.
        try {
            JSONObject jsonObject = new JSONObject(param);
            userName = jsonObject.getString("userName");
            path = jsonObject.getString("path");
            //type：0-正式版；1-开发版，2-体验版；未传时调试包默认开发版
            if (jsonObject.has("type"))
                type = jsonObject.getInt("type");
            else
                type = AHClientConfig.getInstance().isDebug() ? 1 : 0;

            Log.e(TAG, "小程序参数 userName:" + userName + " path:" + path);
        } catch (Exception e) {
            Log.e(TAG, "解析小程序参数配置错误");
        }

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(path)) {
            Log.e(TAG, "拉起应用小程序参数配置失败");
            return;
        }
        if (mIWXAPI == null) {
            return;
        }

        // miniprogramType follows the type rule above: 0 release, 1 development, 2 trial.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        mIWXAPI.sendReq(req);
    }

}
