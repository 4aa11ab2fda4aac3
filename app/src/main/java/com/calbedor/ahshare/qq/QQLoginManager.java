/*
 * Runs QQ login through the Tencent SDK and reports the outcome to an AHAuthListener as a Bundle.
 * login starts the SDK flow with loginListener, and the host Activity must forward its results to
 * onActivityResult, which hands the matching request codes back to the SDK and so to
 * loginListener. BaseUiListener turns null or empty responses, errors and cancels into listener
 * calls, and passes real responses to doComplete. doComplete stores the token and open id, fetches
 * the user profile, saves the fields through SpHelper and delivers them. The listener set by the
 * latest login receives the later callbacks.
 */
package com.calbedor.ahshare.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.ahshare.SHARE_MEDIA;
import com.calbedor.ahshare.ShareBlock;
import com.calbedor.ahshare.impl.AHAuthListener;
import com.calbedor.ahshare.impl.ILoginManager;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.toast.AHUIToast;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginManager implements ILoginManager {
    private final String TAG = QQLoginManager.class.getSimpleName();

    private Context mContext;
    /**
     * Stays null when no QQ app id is configured, in which case login only logs an error.
     */
    private Tencent mTencent;
    private String mAppId;

    private AHAuthListener mAHAuthListener;

    public QQLoginManager(Context context) {
        mContext = context;
        mAppId = ShareBlock.getInstance().getQQAppId();

        if (!TextUtils.isEmpty(mAppId)) {
            mTencent = Tencent.createInstance(mAppId, context);
        }
    }

    /**
     * Applies token, expiry and open id to mTencent only when all three are non-empty, then saves
     * pfkey under third_qq_unionid. getString throws on a missing key and the catch ends the
     * method silently, so a response without pfkey, for example, leaves the token set but saves
     * nothing.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
            SpHelper.commitString("third_qq_unionid", jsonObject.getString("pfkey"));
        } catch (Exception e) {
        }
    }

    /**
     * Receives the SDK login result through BaseUiListener, which calls doComplete only for a
     * non-empty JSON response.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d(TAG, "QQ login doComplete AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            // Must run first, because the UserInfo request below is built from mTencent's QQ
            // token.
            initOpenidAndToken(values);
            UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
            // A second SDK request for the profile; its outcome, not the login's, decides what the
            // listener receives.
            info.getUserInfo(new IUiListener() {

                @Override
                public void onError(UiError e) {
                    Log.d(TAG, "mTencent.login onError: " + e.errorMessage);
                    if (mAHAuthListener != null) {
                        mAHAuthListener.onError(SHARE_MEDIA.QQ, new Throwable(e.errorMessage));
                    }
                }

                @Override
                public void onComplete(Object response) {
                    try {
                        // A response that is not a JSONObject, or one with no nickname, throws
                        // here or below and is reported through onError before any value is saved.
                        JSONObject data = (JSONObject) response;
                        Log.d(TAG, "QQ login onComplete: " + response.toString());
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", mTencent.getOpenId());
                        bundle.putString("access_token", mTencent.getAccessToken());
                        // Reads back what initOpenidAndToken stored under this key.
                        bundle.putString("unionid", SpHelper.getString("third_qq_unionid"));

                        String userName = data.getString("nickname");

                        bundle.putString("userName", userName);
                        bundle.putLong("expires", mTencent.getExpiresIn());

                        // Saved only after the bundle is complete, so a failed profile request
                        // leaves the stored openid, token and name as they were.
                        SpHelper.commitString("third_qq_openid", bundle.getString("uid"));
                        SpHelper.commitString("third_qq_token", bundle.getString("access_token"));
                        SpHelper.commitString("third_qq_name", bundle.getString("userName"));

                        if (mAHAuthListener != null) {
                            mAHAuthListener.onComplete(SHARE_MEDIA.QQ, bundle);
                        }
                    } catch (Exception e) {
                        if (mAHAuthListener != null) {
                            mAHAuthListener.onError(SHARE_MEDIA.QQ, e);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel");
                    if (mAHAuthListener != null) {
                        mAHAuthListener.onCancel(SHARE_MEDIA.QQ);
                    }
                }
            });
        }
    };

    @Override
    public void login(AHAuthListener authListener) {
        // Both must be non-null; the listener is kept in the field so the later SDK callbacks
        // reach it.
        if (mTencent != null && authListener != null) {
            mAHAuthListener = authListener;
            if (!mTencent.isQQInstalled(mContext)) {
                AHUIToast.makeNormalText(mContext, "请安装QQ客户端", 0);
                mAHAuthListener.onError(SHARE_MEDIA.QQ, new Throwable("Didn't install QQ Client"));
                return;
            }

            boolean isSessionValid = mTencent.isSessionValid();

            LogUtil.i(TAG, "login isSessionValid " + isSessionValid);
            if (!isSessionValid) {
                // The scope string all is passed as is; mContext must be an Activity here or the
                // cast throws.
                mTencent.login((Activity)mContext, "all", loginListener);
            } else {
                // drop the old session before logging in again
                mTencent.logout(mContext);
                mTencent.login((Activity)mContext, "all", loginListener);
            }
        } else {
            Log.e(TAG, "mTencent or authListener is null");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // only QQ SDK request codes are handed to the login listener
        if (requestCode == 11101 || requestCode == 10102) {
            // The SDK routes the result to loginListener, whose onComplete, onError or onCancel
            // then runs.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Log.i(TAG, "QQ login onComplete");
            // A null response and an empty JSON object end in the same error, so doComplete only
            // sees a JSON object with at least one key.
            if (null == response) {
                if (mAHAuthListener != null) {
                    mAHAuthListener.onError(SHARE_MEDIA.QQ, new Throwable("返回为空, 登录失败"));
                }
                return;
            }
            JSONObject jsonResponse = (JSONObject)response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                if (mAHAuthListener != null) {
                    mAHAuthListener.onError(SHARE_MEDIA.QQ, new Throwable("返回为空, 登录失败"));
                }
                return;
            }
            doComplete((JSONObject)response);
        }

        /**
         * Empty hook; loginListener overrides it with the real handling.
         */
        protected void doComplete(JSONObject values) {
            
        }

        @Override
        public void onError(UiError e) {
            // Reports errorDetail, while the profile request's onError reports errorMessage.
            if (mAHAuthListener != null) {
                mAHAuthListener.onError(SHARE_MEDIA.QQ, new Throwable(e.errorDetail));
            }
        }

        @Override
        public void onCancel() {
            if (mAHAuthListener != null) {
                mAHAuthListener.onCancel(SHARE_MEDIA.QQ);
            }
        }
    }

}
