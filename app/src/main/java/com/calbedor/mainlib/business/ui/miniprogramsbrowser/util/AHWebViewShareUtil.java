package com.calbedor.mainlib.business.ui.miniprogramsbrowser.util;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.ahshare.AHBaseShare;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.AHShareItemAdapter;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.ahshare.bean.ExSharePlatform;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.ShareInfo2;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.view.MiniProgramsWebView;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JavaCallJsProtocolV2;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AHWebViewShareUtil {
    /**
     * Name of the page JS function that receives {"result":1} on success or {"result":0} on error
     * or cancel; while empty, completion only refreshes the web view and failures only send the
     * platform notifications.
     */
    private String shareFinishedCallBackName = "";
    private static final String TAG = AHWebViewShareUtil.class.getSimpleName();
    private static volatile AHWebViewShareUtil instance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two racing threads from each
     * creating one.
     */
    public static AHWebViewShareUtil getInstance() {
        if (instance == null) {
            synchronized (AHWebViewShareUtil.class) {
                if (instance == null) {
                    instance = new AHWebViewShareUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a platform to the name reported to the page, e.g. Wechatfriends gives "weixincircle";
     * any platform not listed gives null, so failure messages then read "null share error".
     * setSharePlateform uses the same names in reverse.
     */
    public String getPlatformStr(AHBaseShareDrawer.SharePlatform type) {
        int go = type.value();
        if (go == AHBaseShareDrawer.SharePlatform.Wechat.value()) {
            return "weixin";
        }
        if (go == AHBaseShareDrawer.SharePlatform.Wechatfriends.value()) {
            return "weixincircle";
        }
        if (go == AHBaseShareDrawer.SharePlatform.QQ.value()) {
            return "qq";
        }
        if (go == AHBaseShareDrawer.SharePlatform.QQzone.value()) {
            return "qqzone";
        }
        if (go == AHBaseShareDrawer.SharePlatform.Sina.value()) {
            return "weibo";
        }
        if (go == AHBaseShareDrawer.SharePlatform.Alipay.value()) {
            return "zhifubao";
        }
        if (go == AHBaseShareDrawer.SharePlatform.CarFriend.value()) {
            return "carfriend";
        }
        if (go == AHBaseShareDrawer.SharePlatform.MyUpdate.value()) {
            return "myupdate";
        }
        return null;
    }

    /**
     * Numeric platform code for the analytics typeid: Wechat 2, Wechatfriends 3, QQ 1, QQzone 5,
     * Alipay 8, and 0 for Sina and every other platform. Checked case by case, this gives the same
     * numbers as getShareType.
     */
    public int getPlatformInt(AHBaseShareDrawer.SharePlatform type) {
        int go = type.value();
        if (go != AHBaseShareDrawer.SharePlatform.Wechat.value()) {
            if (go == AHBaseShareDrawer.SharePlatform.Wechatfriends.value()) {
                return 3;
            }
            if (go == AHBaseShareDrawer.SharePlatform.QQ.value()) {
                return 1;
            }
            if (go == AHBaseShareDrawer.SharePlatform.QQzone.value()) {
                return 5;
            }
            if (go == AHBaseShareDrawer.SharePlatform.Sina.value()) {
                return 0;
            }
            if (go == AHBaseShareDrawer.SharePlatform.Alipay.value()) {
                return 8;
            }
            return 0;
        }
        return 2;
    }

    /**
     * 记录web页分享成功的内部PV
     */
    public void postWebShareSuccessPV(String url, String typeId) {
        UmsParams params = new UmsParams();
        User user = UserHelper.getUser();
        // Posts "0" as the user id when no user is logged in; the third argument of each put is
        // the parameter's position, 1 to 3.
        params.put("userid", user != null ? String.valueOf(user.getUserId()) : "0", 1);
        params.put("url", url, 2);
        params.put("typeid", typeId, 3);
        UmsAnalytics.postEventWithSuccessParams("web_share", params);
    }

    /**
     * Posts the "share_return_state" event; callers here always pass 51 as objectTypeId and the
     * page URL as passParam. A null passParam is sent as the text "null" because of the string
     * concatenation.
     */
    public void RecordShareSuccessPV(int objectTypeId, String passParam, String seriesId, String specId, int shareType) {
        LogUtil.d(TAG, "RecordShareSuccessPV.objecttypeid:" + objectTypeId);
        LogUtil.d(TAG, "RecordShareSuccessPV.objectid:" + passParam);
        LogUtil.d(TAG, "RecordShareSuccessPV.sharetype:" + shareType);

        UmsParams params = new UmsParams();
        params.put("objecttypeid", objectTypeId + "", 1);
        params.put("objectid", passParam + "", 2);
        params.put("seriesid", seriesId, 3);
        params.put("specid", specId, 4);
        params.put("share_type", shareType + "", 5);
        UmsAnalytics.postEventWithSuccessParams("share_return_state", params);
    }

    /**
     * @param multiPlatformOption js可配置的多平台分享选项（小程序、C2C分享），只有微信分享平台生效，其它平台忽略
     * @param exPlatformsJson     遍历此json-array，构造ExSharePlatform对象放入set, 以配置扩展分享平台，
     *                            每项包含title、image（图标地址）和jsFunction（点击时执行的js方法名）
     */
    public void shareToAllPlatform(final Activity mActivity, final Handler mHandler, final MiniProgramsWebView webView, String multiPlatformOption, String exPlatformsJson, final CommJsCallJavaProtocolImplV1.ShareFrom currentShareFrom, ShareInfoBean shareInfoBean, ShareInfo2 shareInfo2, final AHShareDrawer mShareDrawer) {
        Log.i("sharelib", "shareToAllPlatform");
        final ShareInfoBean infoBean;
        // shareInfo2 takes precedence over shareInfoBean, and at least one of them must be
        // non-null, because the next line dereferences the result.
        if (shareInfo2 != null) {
            infoBean = shareInfo2.getShareInfoBean();
        } else {
            infoBean = shareInfoBean;
        }
        // Read once here, so later rewrites of contentUrl by the click interceptor, which appends
        // the tracking parameters, do not change the URL sent in analytics.
        final String currentUrl = infoBean.contentUrl;
        // 1 自定义点击分享 分享事件监听
        AHBaseShareDrawer.ShareCallback shareCallback = new AHBaseShareDrawer.ShareCallback() {
            @Override
            public void onStart(final AHBaseShareDrawer.SharePlatform media) {
            }

            @Override
            public void onComplete(AHBaseShareDrawer.SharePlatform media) {
                // On success, records analytics first, then notifies the page. The JS notification
                // uses the string code, while the two analytics events use the numeric code (e.g.
                // Wechat gives share type 2, "weixin" to JS and typeid "2").
                RecordShareSuccessPV(51, currentUrl, "", "", getShareType(media));
                String platform = getPlatformStr(media);
                int platformInt = getPlatformInt(media);
                postWebShareSuccessPV(currentUrl, String.valueOf(platformInt));

                // H5-originated shares notify both the V1 and V2 static callbacks; other shares go
                // through the web view's own Java-to-JS protocol.
                if (currentShareFrom == CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                    CommJsCallJavaProtocolImplV1.h5ShareSuccessCallback(platform);
                    CommJsCallJavaProtocolImplV2.h5ShareSuccessCallback(platform);
                } else {
                    webView.getJavaCallJsProtocol().shareSuccessNotify(platform);
                }
                // The web view is auto-refreshed on success whether or not a finish callback is
                // named; error and cancel never refresh.
                if (TextUtils.isEmpty(shareFinishedCallBackName))
                    webView.autoRefresh();
                else {
                    JSONObject result = null;
                    try {
                        result = new JSONObject("{\"result\":1}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, null, e);
                    }
                    webView.invokeMethod(shareFinishedCallBackName, result, null);
                    webView.autoRefresh();
                }
            }

            @Override
            public void onError(final AHBaseShareDrawer.SharePlatform media, Throwable error) {
                // Error and cancel are reported 500 ms later on mHandler instead of inside the
                // callback. The payload is the platform string plus a suffix, e.g. "qq share
                // error".
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String platform = getPlatformStr(media) + " share error";
                        if (currentShareFrom == CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                            CommJsCallJavaProtocolImplV1.h5ShareFailureCallback(platform);
                            CommJsCallJavaProtocolImplV2.h5ShareFailureCallback(platform);
                        } else {
                            webView.getJavaCallJsProtocol().shareFailureNotify(platform);
                        }
                        // With no finish callback named, only the failure notification above is
                        // sent.
                        if (TextUtils.isEmpty(shareFinishedCallBackName)) {
                            return;
                        }
                        JSONObject result = null;
                        try {
                            result = new JSONObject("{\"result\":0}");
                        } catch (JSONException e) {
                            LogUtil.e(TAG, null, e);
                        }
                        webView.invokeMethod(shareFinishedCallBackName, result, null);
                    }
                }, 500);
            }

            @Override
            public void onCancel(final AHBaseShareDrawer.SharePlatform media) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel is reported through the same failure callbacks as an error and is
                        // told apart only by the " share cancel" suffix.
                        String platform = getPlatformStr(media) + " share cancel";
                        if (currentShareFrom == CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                            CommJsCallJavaProtocolImplV1.h5ShareFailureCallback(platform);
                            CommJsCallJavaProtocolImplV2.h5ShareFailureCallback(platform);
                        } else {
                            webView.getJavaCallJsProtocol().shareFailureNotify(platform);
                        }
                        if (TextUtils.isEmpty(shareFinishedCallBackName)) {
                            return;
                        }

                        JSONObject result = null;
                        try {
                            result = new JSONObject("{\"result\":0}");
                        } catch (JSONException e) {
                            LogUtil.e(TAG, null, e);
                        }
                        webView.invokeMethod(shareFinishedCallBackName, result, null);
                    }
                }, 500);
            }

        };
        //2 点击是否拦截事件
        mShareDrawer.setItemClickInterceptor(null);
        // The drawer may still carry an interceptor from an earlier call, so it is cleared just
        // above; only a "pic" share with an empty binaryimage installs a new one.
        boolean isEmptyPic = shareInfo2 != null && "pic".equals(shareInfo2.shareType) && TextUtils.isEmpty(shareInfo2.binaryimage);
        if (isEmptyPic) {
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, "设置item点击监听" + infoBean);
            }
            mShareDrawer.setItemClickInterceptor(new AHShareItemAdapter.ItemClickInterceptor() {
                @Override
                public boolean onInterceptShare(AHBaseShareDrawer.SharePlatform platform, int pos) {
                    // Only Wechatfriends is intercepted; returning false lets every other platform
                    // share the empty picture normally.
                    if (platform == AHBaseShareDrawer.SharePlatform.Wechatfriends) {
                        LogUtils.d(TAG, "拦截微信朋友圈的空图片分享");
                        //拦截分享
                        return true;
                    } else {
                        LogUtils.d(TAG, "放行其他类型分享，onInterceptShare");
                    }
                    return false;
                }

                @Override
                public void doInterceptShare(final AHBaseShare share, ShareInfoBean shareInfoBean, AHBaseShareDrawer.SharePlatform platform) {
                    if (platform == AHBaseShareDrawer.SharePlatform.Wechatfriends && mShareDrawer != null) {
                        LogUtils.d(TAG, "微信朋友圈的空图片分享，关闭分享抽屉");
                        mShareDrawer.closeDrawer();
                        // For an intercepted Wechatfriends share, the drawer closes and the page
                        // is asked again for share data, which is shared straight to Wechatfriends
                        // through the given AHBaseShare.
                        webView.getJavaCallJsProtocol().getShareInfoWhenClick(new JavaCallJsProtocolV2.GetShareInfoCallback2() {
                            @Override
                            public void onCallback(ShareInfo2 info) {
                                if (LogUtils.isDebug) {
                                    LogUtils.d(TAG, "收到二次分享数据：" + info);
                                }
                                // If the second set of data is still a picture share with no
                                // image, nothing is shared and no result callback is fired.
                                if ("pic".equals(info.shareType) && TextUtils.isEmpty(info.binaryimage)) {
                                    //图片分享时，图片无效，不能分享
                                    return;
                                }
                                share.shareToWechatFriends(info.getShareInfoBean());
                            }
                        });
                    }
                }
            });
        }
        //3 自定义分享 点击事件监听
        mShareDrawer.setShareInfo(infoBean, new AHBaseShareDrawer.ShareClickInteceptor() {
            @Override
            public void intercept(AHBaseShareDrawer.SharePlatform t, ShareInfoBean shareInfoBean) {
                // Every platform in the switch gets its value() as "go", and all platforms get
                // "cont"=51; e.g. QQ yields {go: QQ.value(), cont: "51"}. Other platforms such as
                // CarFriend get only "cont".
                HashMap<String, String> shareParams = new HashMap<>();
                switch (t) {
                    case QQ:
                        shareParams.put("go", AHBaseShareDrawer.SharePlatform.QQ.value() + "");
                        break;
                    case QQzone:
                        shareParams.put("go", AHBaseShareDrawer.SharePlatform.QQzone.value() + "");
                        break;
                    case Wechat:
                        shareParams.put("go", AHBaseShareDrawer.SharePlatform.Wechat.value() + "");
                        break;
                    case Wechatfriends:
                        shareParams.put("go", AHBaseShareDrawer.SharePlatform.Wechatfriends.value() + "");
                        break;

                    case Sina:
                        shareParams.put("go", AHBaseShareDrawer.SharePlatform.Sina.value() + "");
                        break;
                    case Alipay:
                        shareParams.put("go", AHBaseShareDrawer.SharePlatform.Alipay.value() + "");
                        break;

                    default:
                        break;
                }
                //为分享链接添加<cont>
                shareParams.put("cont", String.valueOf(51));

                new AHShare(mActivity);
                if (shareInfoBean != null) {
                    // Rewrites contentUrl in place on the bean handed to the interceptor, so the
                    // share that follows uses the tagged URL.
                    String shareurl = AHShare.generateUrl(shareInfoBean.contentUrl, shareParams);
                    shareInfoBean.contentUrl = shareurl;
                    LogUtil.i("860share", "shareurl:" + shareurl);
                }
                //微博分享时，用标题重新生成描述并去掉标题
                if (AHBaseShareDrawer.SharePlatform.Sina.equals(t) && shareInfoBean != null && !TextUtils.isEmpty(shareInfoBean.desc)
                        && !shareInfoBean.desc.contains("分享自@汽车之家")) {
                    // For Sina, a non-empty description without the fixed attribution text is
                    // rebuilt from the title and the title is cleared. The contains check stops a
                    // description that already carries the text from being rebuilt again.
                    shareInfoBean.setDesc(AHShare.generateSinaWBDesc(shareInfoBean.title));
                    shareInfoBean.setTitle(null);
                }
                // Logs the platform the user picked, before the share runs; the result is logged
                // separately in onComplete.
                AHWebViewSharePvUtil.getInstance().RecordShareSelectedPV(51, currentUrl, "", "", getShareType(t));
                int platform = getPlatformInt(t);
                AHWebViewSharePvUtil.getInstance().postWebSharePlatformPV(currentUrl, String.valueOf(platform));
            }
        }, shareCallback);
        //5 js配置微信小程序分享通道数据
        if (!TextUtils.isEmpty(multiPlatformOption)) {
            try {
                // Only the "wx_mini_program" and "car_friend" keys are copied; if neither is
                // present, an empty map is still set. Invalid JSON is printed and skipped.
                Map<String, String> opts = new HashMap<>();
                JSONObject mpoJson = new JSONObject(multiPlatformOption);
                if (mpoJson.has("wx_mini_program")) {
                    opts.put("wx_mini_program", mpoJson.getString("wx_mini_program"));
                }
                if (mpoJson.has("car_friend")) {
                    opts.put("car_friend", mpoJson.getString("car_friend"));
                }
                mShareDrawer.setMultiPlatformShareOption(opts);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //6 js扩展平台
        if (!TextUtils.isEmpty(exPlatformsJson)) {
            try {
                // Each entry needs a non-empty "title" and "image" or it is skipped. An element
                // that is not a JSON object makes getJSONObject throw, which ends the loop before
                // setExPlatforms runs.
                JSONArray exPlatforms = new JSONArray(exPlatformsJson);
                int exPlatformCount = exPlatforms.length();
                if (exPlatformCount > 0) {
                    JSONObject exPlatformJson;
                    HashSet<ExSharePlatform> exSet = new HashSet<>();
                    for (int i = 0; i < exPlatformCount; i++) {
                        exPlatformJson = exPlatforms.getJSONObject(i);
                        if (exPlatformJson == null) {
                            continue;
                        }
                        ExSharePlatform exSharePlatform = new ExSharePlatform();
                        //1>扩展平台标题
                        exSharePlatform.text = exPlatformJson.optString("title");
                        if (TextUtils.isEmpty(exSharePlatform.text)) {
                            continue;
                        }
                        //2>扩展平台value
                        exSharePlatform.value = 21;
                        //3>扩展平台图标
                        exSharePlatform.iconUri = exPlatformJson.optString("image");
                        if (TextUtils.isEmpty(exSharePlatform.iconUri)) {
                            continue;
                        }
                        //4>行为方法名
                        exSharePlatform.info = exPlatformJson.optString("jsFunction");
                        // Every added entry carries value 21 and its "jsFunction" name in info; an
                        // entry with no jsFunction is still shown but does nothing when clicked.
                        exSet.add(exSharePlatform);
                    }
                    // Installed only when the array has at least one element, even if every
                    // element was skipped and exSet is empty.
                    mShareDrawer.setExPlatforms(exSet, new AHShareItemAdapter.OnExItemClickListener() {
                        @Override
                        public void onItemClick(ExSharePlatform item, int position) {
                            // Runs the entry's JS function only for values above 20, the range
                            // given to entries built here, and only when a function name is set.
                            if (item.value > 20 && !TextUtils.isEmpty(item.info)) {
                                webView.getJavaCallJsProtocol().executeMethod(item.info, null, null);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //7 抽屉弹出
        if (mActivity != null)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens only after all hooks above are in place. When mActivity is null the
                    // drawer is never opened by this method.
                    mShareDrawer.openDrawer();
                }
            });
    }

    /**
     * Share type code for the share-selected and share-result events; Sina, CarFriend, MyUpdate
     * and any other platform fall through to 0.
     */
    public int getShareType(AHBaseShareDrawer.SharePlatform t) {
        int shareType = 0;
        switch (t) {
            case QQ:
                shareType = 1;
                break;
            case QQzone:
                shareType = 5;
                break;
            case Wechat:
                shareType = 2;
                break;
            case Wechatfriends:
                shareType = 3;
                break;

            case Alipay:
                shareType = 8;
                break;
            default:
                break;
        }
        return shareType;
    }

    /**
     * 设置分享平台
     */
    public void setSharePlateform(final Activity mActivity, final String[] plateforms, final AHShareDrawer mShareDrawer) {
        // Setting the platform list runs on the UI thread; with a null activity nothing is
        // changed.
        if (LogUtils.isDebug)
            LogUtils.d(TAG, "----->setSharePlateform  #mActivity:" + mActivity);
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null array leaves the drawer's platforms unchanged, while an empty array sets
                // an empty set.
                if (plateforms == null) {
                    return;
                }

                HashSet<AHBaseShareDrawer.SharePlatform> ps = new HashSet<>();
                for (int i = 0; i < plateforms.length; i++) {
                    String str = plateforms[i];
                    // Reverse of getPlatformStr: e.g. "weibo" maps to Sina. A name not listed
                    // leaves platform null, and that null is still added below.
                    AHBaseShareDrawer.SharePlatform platform = null;
                    if (str.equals("weixin")) {
                        platform = AHBaseShareDrawer.SharePlatform.Wechat;
                    } else if (str.equals("weixincircle")) {
                        platform = AHBaseShareDrawer.SharePlatform.Wechatfriends;
                    } else if (str.equals("qq")) {
                        platform = AHBaseShareDrawer.SharePlatform.QQ;
                    } else if (str.equals("qqzone")) {
                        platform = AHBaseShareDrawer.SharePlatform.QQzone;
                    } else if (str.equals("weibo")) {
                        platform = AHBaseShareDrawer.SharePlatform.Sina;
                    } else if (str.equals("zhifubao")) {
                        platform = AHBaseShareDrawer.SharePlatform.Alipay;
                    } else if (str.equals("carfriend")) {
                        platform = AHBaseShareDrawer.SharePlatform.CarFriend;
                    } else if (str.equals("myupdate")) {
                        platform = AHBaseShareDrawer.SharePlatform.MyUpdate;
                    }
                    ps.add(platform);
                }

                // Replaces the drawer's platforms with this set; duplicate names collapse to one
                // entry because ps is a HashSet.
                mShareDrawer.setPlatforms(ps);

            }
        });
    }
}
