/*
 * Runs WeChat OAuth login. login() sends an authorization request through the WeChat SDK, and the
 * result comes back through the static onWechatLogin, which WechatHandlerActivity calls. Static
 * fields carry the listener and a random state string from that instance call to the static
 * callback, and the returned code is exchanged for an access token only when the state matches.
 * The token request then starts a user-info request, and the listener gets a Bundle with the token
 * and profile fields, or with cached token data if only the profile fetch fails. Token, ids and
 * nickname are also saved through SpHelper.
 */
package com.calbedor.ahshare.wechart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calbedor.ahshare.SHARE_MEDIA;
import com.calbedor.ahshare.ShareBlock;
import com.calbedor.ahshare.impl.AHAuthListener;
import com.calbedor.ahshare.impl.ILoginManager;
import com.calbedor.ahshare.req.AH3rdDataChecker;
import com.calbedor.ahshare.req.WechatAccessServant;
import com.calbedor.ahshare.req.WechatUserInfoServant;
import com.calbedor.ahshare.wechart.model.AccessTokenEntity;
import com.calbedor.ahshare.wechart.model.UserInfoEntity;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.logsystem.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

public class WechatLoginManager extends Activity implements ILoginManager {

    /**
     * This scope asks WeChat for access to the user's profile, not only the openid.
     */
    private static final String SCOPE = "snsapi_userinfo";

    /**
     * 是否已成功获取 accessToken
     */
    private static boolean mIsAccessTokenSuccess = false;
    private static final String STATE = "lls_engzo_wechat_login";
    private static final String TAG = "Wechat3rd";
    /**
     * One shared SecureRandom supplies the unpredictable part of every login state.
     */
    private static final SecureRandom STATE_RANDOM = new SecureRandom();
    /**
     * 本次登录请求携带的 state
     */
    private static String mLoginState;
    /**
     * This field is static so the static response callbacks can reach the listener of the latest
     * login() call; a newer login replaces it.
     */
    private static AHAuthListener mAHAuthListener;
    private String mWeChatAppId;
    private IWXAPI mIWXAPI;
    private Context mContext;

    public WechatLoginManager(Context context) {
        mWeChatAppId = ShareBlock.getInstance().getWechatAppId();
        mContext = context;

        // With an empty app id no API is created, and login() then only logs and returns.
        if (!TextUtils.isEmpty(mWeChatAppId)) {
            mIWXAPI = WXAPIFactory.createWXAPI(context, mWeChatAppId);
        }
        // registerApp runs only when WeChat is installed at construction; login() checks
        // installation again before sending.
        if (mIWXAPI != null && mIWXAPI.isWXAppInstalled()) {
            mIWXAPI.registerApp(mWeChatAppId);
        }
    }

    @Override
    public void login(AHAuthListener authListener) {
        if (mIWXAPI == null || authListener == null) {
            Log.e(TAG, "mIWXAPI or authListener is null");
            return;
        }
        LogUtil.i(TAG, "login");
        // The listener is stored before the install check so the missing-client error also reaches
        // it.
        mAHAuthListener = authListener;
        if (!mIWXAPI.isWXAppInstalled()) {
            AHCustomToast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            mAHAuthListener.onError(SHARE_MEDIA.WEIXIN, new Throwable("Didn't install Wechat Client"));
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = SCOPE;
            // Each request gets a fresh state, kept for comparison with the state WeChat echoes
            // back in SendAuth.Resp.
            mLoginState = createState();
            req.state = mLoginState;
            mIWXAPI.sendReq(req);
        }
    }


    /**
     * Dispatches a login response by errCode. A cancel goes to onCancel, a send failure to onError
     * with errStr, and success to the token exchange. Any other code, such as an auth denial,
     * produces no callback, and nothing happens while no listener is set.
     */
    public static void onWechatLogin(BaseResp baseResp) {

        if (baseResp != null && mAHAuthListener != null) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.i(TAG, "onResp: ERR_USER_CANCEL");
                    mAHAuthListener.onCancel(SHARE_MEDIA.WEIXIN);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The response must be a SendAuth.Resp whose state equals the one from
                    // login(). A null saved state, meaning no pending login or one already
                    // consumed, also fails the check.
                    if (!(baseResp instanceof SendAuth.Resp)
                            || mLoginState == null
                            || !mLoginState.equals(((SendAuth.Resp) baseResp).state)) {
                        Log.e(TAG, "onResp: ERR_OK state mismatch");
                        mAHAuthListener.onError(SHARE_MEDIA.WEIXIN, new Throwable("state mismatch"));
                        break;
                    }
                    // Clearing the state makes it single-use, so a second response carrying the
                    // same state is rejected.
                    mLoginState = null;
                    Log.i(TAG, "onResp: ERR_OK " + ((SendAuth.Resp) baseResp).state);
                    getAccessToken(baseResp);
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    Log.i(TAG, "onResp: ERR_SENT_FAILED");
                    mAHAuthListener.onError(SHARE_MEDIA.WEIXIN, new Throwable(baseResp.errStr));
                    break;
                default:
                    break;
            }
        }
    }


    private static String createState() {
        // Builds STATE, an underscore and 16 random bytes as 32 lowercase hex digits. %02x prints
        // a byte as its unsigned value, so -1 gives "ff" and 10 gives "0a", and the result is
        // always 55 characters long.
        byte[] bytes = new byte[16];
        STATE_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(STATE).append('_');
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * 获取AccessToken
     */
    private static void getAccessToken(final BaseResp resp) {
        LogUtil.i(TAG, "getAccessToken");
        WechatAccessServant wechatAccessServant = new WechatAccessServant();
        AH3rdDataChecker ah3rdDataChecker = new AH3rdDataChecker();
        wechatAccessServant.setDataChecker(ah3rdDataChecker);
        // Exchanges the code from SendAuth.Resp, together with the app id and secret, for a token
        // using the authorization_code grant.
        wechatAccessServant.requestAccessToken(ShareBlock.getInstance().getWechatAppId(), ShareBlock.getInstance().getWechatSecret(),
                ((SendAuth.Resp) resp).code, "authorization_code", new ResponseListener<AccessTokenEntity>() {
                    @Override
                    public void onReceiveData(AccessTokenEntity accessTokenEntity, EDataFrom eDataFrom, Object requestTag) {
                        // A null entity ends the flow with no listener callback.
                        if (null != accessTokenEntity) {
                            //获取个人信息
                            getUserInfo(accessTokenEntity.access_token, accessTokenEntity.openid);
                            Log.i(TAG, "getAccessToken onReceiveData");
                            // getUserInfo is started before this flag and the SpHelper values
                            // below are set, yet its callbacks read both. They see the new values
                            // only if they run after this block.
                            mIsAccessTokenSuccess = true;

                            // These stored values supply the token and ids placed in getUserInfo's
                            // bundles.
                            SpHelper.commitString("third_wx_token", accessTokenEntity.access_token);
                            SpHelper.commitString("third_wx_openid", accessTokenEntity.openid);
                            SpHelper.commitString("third_wx_unionid", accessTokenEntity.unionid);
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        LogUtil.e(TAG, "getAccessToken >> onFailure " + error.errorMsg);
                        // A token failure skips the profile request and reports the server's error
                        // message to the listener.
                        if (mAHAuthListener != null) {
                            mAHAuthListener.onError(SHARE_MEDIA.WEIXIN, new Throwable("requestAccessToken " + error.errorMsg));
                        }
                    }
                });
    }

    /**
     * 获取微信用户信息
     *
     * @param access_token 微信 accessToken
     * @param openid       微信 openid
     */
    private static void getUserInfo(String access_token, String openid) {
        LogUtil.i(TAG, "getUserInfo");
        WechatUserInfoServant wechatUserInfoServant = new WechatUserInfoServant();
        AH3rdDataChecker ah3rdDataChecker = new AH3rdDataChecker();
        wechatUserInfoServant.setDataChecker(ah3rdDataChecker);
        wechatUserInfoServant.getUserInfo(access_token, openid, new ResponseListener<UserInfoEntity>() {
            @Override
            public void onReceiveData(UserInfoEntity userInfoEntity, EDataFrom eDataFrom, Object requestTag) {
                // A null entity produces no callback at all.
                if (null != userInfoEntity) {
                    Bundle bundle = new Bundle();
                    bundle.putString("plantfrom_name", "wechat");
                    // The token is read back from SpHelper rather than passed in, so it is
                    // whatever value was committed there last.
                    bundle.putString("access_token", SpHelper.getString("third_wx_token"));
                    bundle.putString("uid", userInfoEntity.openid);
                    bundle.putString("unionid", userInfoEntity.unionid);
                    bundle.putString("userName", userInfoEntity.nickname);
                    bundle.putString("headimgurl", userInfoEntity.headimgurl);
                    bundle.putInt("sex", userInfoEntity.sex);
                    bundle.putString("province", userInfoEntity.province);
                    bundle.putString("city", userInfoEntity.city);
                    bundle.putString("country", userInfoEntity.country);

                    if (mAHAuthListener != null) {
                        mAHAuthListener.onComplete(SHARE_MEDIA.WEIXIN, bundle);
                    }
                    // Profile values overwrite the openid and unionid stored from the token
                    // response.
                    SpHelper.commitString("third_wx_name", userInfoEntity.nickname);
                    SpHelper.commitString("third_wx_openid", userInfoEntity.openid);
                    SpHelper.commitString("third_wx_unionid", userInfoEntity.unionid);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                LogUtil.e(TAG, "getUserInfo >> onFailure " + error.errorMsg);
                if (mAHAuthListener != null) {
                    // The flag is static and is only ever set to true. Once any token exchange has
                    // succeeded, later profile failures in this process also report completion.
                    if (mIsAccessTokenSuccess) {
                        // This bundle lacks the userName, headimgurl, sex and location keys, so
                        // receivers must allow them to be missing.
                        Bundle bundle = new Bundle();
                        //已获取 token 但用户信息获取失败时，使用缓存的 token 信息回调成功
                        bundle.putString("plantfrom_name", "wechat");
                        bundle.putString("access_token", SpHelper.getString("third_wx_token"));
                        bundle.putString("uid", SpHelper.getString("third_wx_openid"));
                        bundle.putString("unionid", SpHelper.getString("third_wx_unionid"));
                        mAHAuthListener.onComplete(SHARE_MEDIA.WEIXIN, bundle);
                    } else {
                        mAHAuthListener.onError(SHARE_MEDIA.WEIXIN, new Throwable("getUserInfo " + error.errorMsg));
                    }
                }
            }
        });
    }

    /**
     * Left empty because login results arrive through onWechatLogin, not through activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
