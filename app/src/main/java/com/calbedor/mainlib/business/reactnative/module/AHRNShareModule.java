/*
 * Bridges React Native share requests to the native share stack and settles each JS promise with a
 * result map. The openShare-style methods store drawerPromise and start AHRNShareActivity for a
 * result; onActivityResult then settles that promise through onShareSuccess or onShareFail after a
 * 1000 ms delay on the main looper. directShare and directShareNew go through doShare instead: it
 * stores directPromise, builds an AHShare with the shared callback and posts the platform call to
 * the UI thread. launchMiniProgram keeps its own launchPromise. Item clicks and cancels inside the
 * share activity reach JS as events through static listeners that this module installs on
 * construction and removes on teardown.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.reactnative.AHRNShareActivity;
import com.calbedor.mainlib.business.reactnative.entity.ShareBubbleBean;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.uikit.toast.AHUIToast;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both lifecycle and activity-result listeners so it can forward pause and resume to
 * the current AHShare and receive the share activity's result.
 */
public class AHRNShareModule extends ReactContextBaseJavaModule implements LifecycleEventListener, ActivityEventListener {

    /**
     * Module name passed to AHRNEventManger with every item-click and cancel event sent to JS.
     */
    private static final String SEND_MODULE_NAME = "shareModule";

    /**
     * Set from JS by setShareFrom and copied into every share-activity intent as share_from; it
     * stays null until JS sets it.
     */
    private String from;
    private Context context;
    /**
     * Holds the AHShare built by the latest doShare call; it is null until then, which turns off
     * lifecycle forwarding and URL signing.
     */
    private AHShare share;
    private AHShareDrawer drawer;
    /**
     * Bound to the main looper, so every delayed promise settlement runs on the main thread
     * whatever thread posted it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private static final String TAG = "AHRNShareModule";

    /**
     * String keys JS uses to name a platform; doShare branches on them and getPlatformStr maps
     * native platforms back to them.
     */
    public static final class SharePlatform {
        public static final String WEIXIN = "weixin";
        public static final String WEIXINCIRCLE = "weixincircle";
        public static final String QQ = "qq";
        public static final String QQZONE = "qqzone";
        public static final String WEIBO = "weibo";
        public static final String ZHIFUBAO = "zhifubao";
        public static final String MYUPDATE = "myupdate";
        public static final String ALL = "all";
        public static final String CARFRIEND = "carfriend";
    }

    /**
     * Request code used when starting AHRNShareActivity; onActivityResult ignores results carrying
     * any other code.
     */
    public static final int SHARE_REQUEST_CODE = 101;
    /**
     * Pending promise of the latest openShare-style call. It is written on the JS call and cleared
     * from main-looper runnables, hence volatile.
     */
    public volatile Promise drawerPromise;
    /**
     * Promise of the latest launchMiniProgram call; only onLaunchFail reads it back, at run time.
     */
    public Promise launchPromise;
    /**
     * Promise of the latest doShare call, settled by the callback below; nothing in this class
     * clears it.
     */
    public Promise directPromise;
    /**
     * Kept so onCatalystInstanceDestroy can tell whether the static listener on AHRNShareActivity
     * is still this module's own.
     */
    private AHRNShareActivity.OnShareItemClickListener itemClickListener;
    private AHRNShareActivity.OnShareItemCancelListener itemCancelListener;

    /**
     * Listener registration happens once per module instance; because the share-activity listeners
     * are static, the most recently constructed module receives the events.
     */
    public AHRNShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
        reactContext.addLifecycleEventListener(this);
        // 分享框分享按钮点击监听
        addShareItemListener();
    }

    @Override
    public String getName() {
        // Name under which JS finds this module in NativeModules.
        return "AHRNShareModule";
    }

    @Override
    public void onHostResume() {
        // share stays null until doShare runs, so nothing is forwarded before the first direct
        // share.
        if (null != share) {
            share.onResume();
        }
    }

    @Override
    public void onHostPause() {
        if (null != share) {
            share.onPause();
        }
    }

    @Override
    public void onHostDestroy() {

    }

    @Override
    public void onCatalystInstanceDestroy() {
        // The static listener is removed only if it still belongs to this instance, so a newer
        // module's listener is left in place.
        super.onCatalystInstanceDestroy();
        if (AHRNShareActivity.getListener() == itemClickListener) {
            AHRNShareActivity.setListener(null);
        }
        if (AHRNShareActivity.getOnShareItemCancelListener() == itemCancelListener) {
            AHRNShareActivity.setOnShareItemCancelListener(null);
        }
    }

    @Override
    public void onActivityResult(Activity activity, final int requestCode, int resultCode, Intent data) {
        // Logs every activity result, including those for other request codes.
        Log.d(TAG, "share onActivityResult#code:" + resultCode + "----RequestCode:" + requestCode + ",,,,ACT:" + getCurrentActivity());
        if(requestCode == SHARE_REQUEST_CODE) {
            // A fresh AHShare bound to the current activity handles the result, not the share
            // field.
            new AHShare(getCurrentActivity()).onActivityResult(activity, requestCode, resultCode, data);
            // The JS promise is settled whenever an openShare-style call left a promise pending.
            // Result code 100 with data counts as success; any other result counts as failure.
            if(drawerPromise != null) {
                // The share activity reports the chosen platform key as the "platform" extra.
                String platform = null != data ? data.getStringExtra("platform") : null;
                // For example, resultCode 100 with data resolves {platform: "qq"}, 101 resolves
                // {code: "-1", message: "share fail"}, and 0 with null data resolves the "share
                // cancel" message.
                if (null != data && resultCode == 100) {
                    try {
                        WritableMap body = Arguments.createMap();
                        body.putString("platform", platform);
                        onShareSuccess(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((resultCode == 101)) {
                    onShareFail("share fail");
                } else {
                    onShareFail("share cancel");
                }
            }
        }
    }

    /**
     * 微信小程序跳转
     *
     * @param body : body 包含所需字段
     * 小程序  userName 必传
     * 小程序路径  path 必传
     */
    @ReactMethod
    public void launchMiniProgram(ReadableMap body, Promise promise) {
        // Stored before validation so onLaunchFail, which reads the field when its runnable fires,
        // has a promise to resolve.
        launchPromise = promise;
        // Both required keys are checked before any parsing; the first missing one decides the
        // failure message.
        if(!body.hasKey("userName")) {
            onLaunchFail("userName is null!");
            return;
        }
        if(!body.hasKey("path")) {
            onLaunchFail("path param is null!");
            return;
        }
        try {
            // The map's string form is parsed as JSON and its "NativeMap" entry is handed to
            // AHShare as the mini-program parameter; optString does not throw when that entry is
            // absent.
            String str = body.toString();
            JSONObject nativeMap = new JSONObject(str);
            String param = nativeMap.optString("NativeMap");
            new AHShare(getCurrentActivity()).launchMiniProgram(param);
            // Success resolves at once with an empty map, unlike the 1000 ms delayed failure path.
            promise.resolve(Arguments.createMap());
        } catch (JSONException e) {
            e.printStackTrace();
            onLaunchFail("param parse fail");
        }
    }

    /**
     * onShareSuccess
     * @param body
     */
    private void onShareSuccess(final WritableMap body) {
        // Settling is delayed 1000 ms on the main looper and goes to the promise pending when it
        // was posted. The field is cleared after resolving, unless a newer call has replaced it.
        final Promise promise = drawerPromise;
        // The 1000 ms delay matches onShareFail, so JS receives success and failure after the same
        // wait.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    promise.resolve(body);
                    if (promise == drawerPromise) {
                        drawerPromise = null;
                    }
                } catch (Exception e) {
                    // If resolving throws, onShareFail runs instead; it captures whatever
                    // drawerPromise holds at that moment.
                    onShareFail("result unknow");
                }
            }
        }, 1000);
    }

    /**
     * onShareFail
     * @param message
     */
    private void onShareFail(final String message) {
        // Captured now, so a later openShare call cannot redirect this result to its own promise.
        final Promise promise = drawerPromise;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WritableMap body = Arguments.createMap();
                // Failures resolve rather than reject, so JS tells them apart by code "-1" and
                // reads the reason from message.
                body.putString("code", "-1");
                body.putString("message", message);
                try {
                    promise.resolve(body);
                    if (promise == drawerPromise) {
                        drawerPromise = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * onLaunchFail
     * @param message
     */
    private void onLaunchFail(final String message) {
        // Failures settle launchPromise here. A successful launch is resolved in
        // launchMiniProgram.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WritableMap body = Arguments.createMap();
                body.putString("code", "-1");
                body.putString("message", message);
                try {
                    // Unlike the share paths, this reads the field when the runnable fires, so a
                    // newer launch call's promise receives the failure.
                    launchPromise.resolve(body);
                    launchPromise = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * 分享回调
     */
    public AHBaseShareDrawer.ShareCallback callback = new AHBaseShareDrawer.ShareCallback() {
        @Override
        public void onStart(AHBaseShareDrawer.SharePlatform sharePlatform) {

        }

        @Override
        public void onComplete(final AHBaseShareDrawer.SharePlatform sharePlatform) {
            LogUtils.d(TAG, "--->share   onComplete ");
            // Completion settles after 500 ms, errors after 1000 ms, and cancels at once on the
            // calling thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WritableMap body = Arguments.createMap();
                    // getPlatformStr yields null for a platform outside its six mappings, so JS
                    // can receive a null platform.
                    body.putString("platform", getPlatformStr(sharePlatform));
                    try {
                        directPromise.resolve(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }

        @Override
        public void onError(AHBaseShareDrawer.SharePlatform sharePlatform, Throwable throwable) {
            LogUtils.d(TAG, "--->share   onError ");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WritableMap body = Arguments.createMap();
                    body.putString("code", "-1");
                    body.putString("message", "share fail");
                    try {
                        directPromise.resolve(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }

        @Override
        public void onCancel(AHBaseShareDrawer.SharePlatform sharePlatform) {
            LogUtils.d(TAG, "--->share   onCancel ");
            // Built and resolved synchronously, with no handler delay.
            WritableMap body = Arguments.createMap();
            body.putString("code", "-1");
            body.putString("message", "share cancel");
            try {
                directPromise.resolve(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取加密链接
     * @param url
     * @param from
     * @return
     */
    public String getSignedUrl(String url, int from) {
        // Signing needs an existing share; before the first doShare the URL comes back unchanged.
        if (null != share) {
            HashMap<String, String> params = new HashMap<String, String>();
            // The platform's numeric value goes in as "go" and the fixed 51 as "cont"; for Wechat,
            // go is String.valueOf(Wechat.value()).
            params.put("go", String.valueOf(from));
            params.put("cont", String.valueOf(51));


            // AHShare.generateUrl combines the two parameters with the URL, and its output
            // replaces the argument.
            url = AHShare.generateUrl(url, params);
        }
        return url;
    }

    /**
     * weixin 微信 weixincircle 微信朋友圈 qq qq好友 qqzone qq空间 weibo 新浪微博 zhifubao 支付宝
     *
     * @param sharePlatform
     * @return
     */
    public static String getPlatformStr(AHBaseShareDrawer.SharePlatform sharePlatform) {

        // Matches by numeric value rather than by enum identity; any value not listed below, such
        // as the car-friend channel, maps to null.
        int platformValue = sharePlatform.value();

        if(platformValue == AHBaseShareDrawer.SharePlatform.Wechat.value()) {
            return SharePlatform.WEIXIN;
        } else if (platformValue == AHBaseShareDrawer.SharePlatform.Wechatfriends.value()) {
            return SharePlatform.WEIXINCIRCLE;
        } else if (platformValue == AHBaseShareDrawer.SharePlatform.QQ.value()) {
            return SharePlatform.QQ;
        } else if (platformValue == AHBaseShareDrawer.SharePlatform.QQzone.value()) {
            return SharePlatform.QQZONE;
        } else if (platformValue == AHBaseShareDrawer.SharePlatform.Sina.value()) {
            return SharePlatform.WEIBO;
        } else if (platformValue == AHBaseShareDrawer.SharePlatform.Alipay.value()) {
            return SharePlatform.ZHIFUBAO;
        }
        return null;
    }

    /**
     * Converts a bridge map into string values for directShareNew; a null map yields null rather
     * than an empty map.
     */
    public static HashMap<String, String> readableMap2HashMap(ReadableMap readableMap) {
        HashMap<String, String> result = null;
        if (null != readableMap) {
            result = new HashMap<String, String>();
            ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();

                switch (readableMap.getType(key)) {
                    case Null:
                        // Null entries keep their key with a null value, so get() cannot tell them
                        // from absent keys.
                        result.put(key, null);
                        break;
                    case Boolean:
                        result.put(key, Boolean.toString(readableMap.getBoolean(key)));
                        break;
                    case Number:
                        // All numbers pass through double, so 3 becomes "3.0" and 2.5 stays "2.5".
                        result.put(key, Double.toString(readableMap.getDouble(key)));
                        break;
                    case String:
                        result.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        // Nested maps and arrays keep only their string form; directShareNew later
                        // parses the "options" entry back as JSON from it.
                        result.put(key, readableMap.getMap(key).toString());
                        break;
                    case Array:
                        result.put(key, readableMap.getArray(key).toString());
                        break;
                    default:
                        break;
                }
            }
        }
        return result;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    // ------------------ ReactNative 消息 ---------------------
    @ReactMethod
    public void setShareFrom(String from) {
        // Affects only share activities started after this call.
        this.from = from;
    }

    /**
     * 弹出分享抽屉
     */
    @ReactMethod
    public void openShare(ReadableMap params, Promise promise) {
        // The promise is stored before the activity starts so onActivityResult can settle it. A
        // new call replaces any still-pending promise. Every key read below must exist; a missing
        // one throws into the catch, the activity never starts and the promise resolves as a failure.
        drawerPromise = promise;        // 非手动设置Promise
        try {
            // getArray and getString throw when a key is absent, which sends the call into the
            // catch below.
            ReadableArray platforms = params.getArray("platforms");
            String shareUrl = params.getString("shareUrl");
            String shareTitle = params.getString("shareTitle");
            String shareContent = params.getString("shareContent");
            // 根据分享渠道跳转微信小程序&& 汽友圈
            String intentUrl = params.getString("intentUrl");
            String shareImageUrl = params.getString("shareImageUrl");
            // The options map travels to the share activity as its string form, not as a bundle.
            String shareOption = params.getMap("options").toString();
            // Platform keys are copied into a plain array because intent extras cannot carry a
            // ReadableArray.
            String[] platformsstr = new String[platforms.size()];
            for(int i = 0; i < platforms.size(); i ++) {
                platformsstr[i] = platforms.getString(i);
            }
            Intent intent = new Intent(getCurrentActivity(), AHRNShareActivity.class);
            intent.putExtra("share_platforms", platformsstr);
            intent.putExtra("share_from", from);
            intent.putExtra("share_title", shareTitle);
            intent.putExtra("share_content", shareContent);
            intent.putExtra("share_url", shareUrl);
            intent.putExtra("intent_url",intentUrl);
            intent.putExtra("share_image", shareImageUrl);
            intent.putExtra("share_option", shareOption);
            // The result comes back through onActivityResult with SHARE_REQUEST_CODE.
            getCurrentActivity().startActivityForResult(intent, SHARE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            onShareFail("share fail");
        }
    }

    /**
     * 直接分享新方法
     * @param options
     * @param promise
     */
    @ReactMethod
    public void directShareNew(ReadableMap options, Promise promise) {
        LogUtil.d(this.getName(), "directShareNew data:" + options);

        // Every value becomes a string, so "options" arrives as the map's string form.
        HashMap<String, String> values = readableMap2HashMap(options);
        // The platform key decides which doShare branch runs; an unknown key matches none.
        String shareChannelKey = values.get("platform");
        String url = values.get("shareUrl");
        String title = values.get("shareTitle");
        String content = values.get("shareContent");
        // 根据分享渠道跳转微信小程序&& 汽友圈(统一到options里)
        String intentUrl = values.get("intentUrl");
        String imgUrl = values.get("shareImageUrl");
        String shareOption = values.get("options");
        try {
        // With options present, its NativeMap can override intentUrl: wx_mini_program for weixin,
        // car_friend for carfriend; other platforms keep the top-level intentUrl.
        if(!TextUtils.isEmpty(shareOption)) {
            JSONObject nativeMap = new JSONObject(shareOption);
            JSONObject param = nativeMap.optJSONObject("NativeMap");
            if (SharePlatform.WEIXIN.equals(shareChannelKey) && param.has("wx_mini_program")){
                intentUrl = param.getString("wx_mini_program");
            } else if (SharePlatform.CARFRIEND.equals(shareChannelKey) && param.has("car_friend")) {
                intentUrl = param.getString("car_friend");
            }
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The promise is handed to doShare, which stores it as directPromise.
        doShare(shareChannelKey, url, title, content, imgUrl, intentUrl, promise);
    }


    /**
     * 弹出分享抽屉
     */
    @ReactMethod
    public void openShareDrawer(@Nullable ReadableArray platform,
                                String url,
                                String title, String content,
                                String intentUrl, String imgUrl,
                                Promise promise) {
        // Set before the null check so the failure below has a promise to settle.
        drawerPromise = promise;        // 非手动设置Promise

        // A null array fails at once; an empty array still opens the activity with no platforms.
        if (platform == null) {
            onShareFail("platforms is null!");
            return;
        }
        String[] platformsstr = new String[platform.size()];
        for(int i = 0; i < platform.size(); i ++) {
            platformsstr[i] = platform.getString(i);
        }
        // Unlike openShare, no share_option or share_bubbles extra is added here.
        Intent intent = new Intent(getCurrentActivity(), AHRNShareActivity.class);
        intent.putExtra("share_platforms", platformsstr);
        intent.putExtra("share_from", from);
        intent.putExtra("share_title", title);
        intent.putExtra("share_content", content);
        intent.putExtra("share_url", url);
        intent.putExtra("intent_url",intentUrl);
        intent.putExtra("share_image", imgUrl);
        getCurrentActivity().startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    /**
     * 直接分享
     * shareChannelKey 渠道
     * url 网址
     * title 标题
     * content 内容
     * imgUrl 图片
     * promise 回调
     */
    @ReactMethod
    public void directShare(@Nullable String shareChannelKey, String url,
                            String title, String content, String imgUrl,
                            Promise promise) {
        // An empty intentUrl is passed, so the WeChat branch in doShare keeps the bean's default
        // type.
        doShare(shareChannelKey, url, title, content, imgUrl,"",promise);
    }


    /**
     * Builds the same intent as openShare and adds per-platform bubble texts.
     */
    @ReactMethod
    public void openShareWithTips(@Nullable ReadableMap params, ReadableMap bubbles, Promise promise) {
        // Every key except platforms is optional and arrives as a null extra when absent. Without
        // platforms, the size call throws into the catch, no activity starts and the promise resolves
        // as a failure.
        drawerPromise = promise;        // 非手动设置Promise
        LogUtil.d(this.getName(), "openShareWithTips data:" + params);
        try {
            ReadableArray platforms = null;
            if(params.hasKey("platforms")) {
                platforms = params.getArray("platforms");
            }
            String shareUrl =null;
            if(params.hasKey("shareUrl")) {
                shareUrl = params.getString("shareUrl");
            }
            String shareTitle = null;
            if(params.hasKey("shareTitle")) {
                shareTitle = params.getString("shareTitle");
            }
            String shareContent =null;
            if(params.hasKey("shareContent")) {
                shareContent = params.getString("shareContent");
            }
            // 根据分享渠道跳转微信小程序&& 汽友圈(统一到options里)
            String intentUrl   =null;
            if(params.hasKey("intentUrl")) {
                intentUrl = params.getString("intentUrl");
            }
            String shareImageUrl =null;
            if(params.hasKey("shareImageUrl")) {
                shareImageUrl = params.getString("shareImageUrl");
            }
            String shareOption =null;
            if(params.hasKey("options")) {
                shareOption = params.getMap("options").toString();
            }

            String[] platformsstr = new String[platforms.size()];
            for(int i = 0; i < platforms.size(); i ++) {
                platformsstr[i] = platforms.getString(i);
            }
            List<ShareBubbleBean> mShareBubbles=null;
            // Each bubble key becomes one ShareBubbleBean; {"weixin": "hot"} yields one bean with
            // share type "weixin" and content "hot".
            if(bubbles!=null){
                mShareBubbles = new ArrayList<>();
                for(ReadableMapKeySetIterator iterator = bubbles.keySetIterator(); iterator.hasNextKey();) {
                    String key = iterator.nextKey();
                    String value = null;
                    if(bubbles.hasKey(key)) {
                        // getString is used for every bubble, so each bubble value is read as a
                        // string.
                        value = bubbles.getString(key);
                    }
                    if(LogUtils.isDebug){
                        LogUtils.d(TAG,",,,动态key_value# key:"+key+",,,value"+value);
                    }
                    ShareBubbleBean item=new ShareBubbleBean();
                    item.setShareType(key);
                    item.setBubbleContent(value);
                    mShareBubbles.add(item);
                }
            }

            Intent intent = new Intent(getCurrentActivity(), AHRNShareActivity.class);
            intent.putExtra("share_platforms", platformsstr);
            // The list is an ArrayList, which is Serializable; with null bubbles the extra is
            // null.
            intent.putExtra("share_bubbles", (Serializable) mShareBubbles);
            intent.putExtra("share_from", from);
            intent.putExtra("share_title", shareTitle);
            intent.putExtra("share_content", shareContent);
            intent.putExtra("share_url", shareUrl);
            intent.putExtra("intent_url",intentUrl);
            intent.putExtra("share_image", shareImageUrl);
            intent.putExtra("share_option", shareOption);
            getCurrentActivity().startActivityForResult(intent, SHARE_REQUEST_CODE);
        } catch (Exception e) {
            LogUtils.e(TAG,",,，openShareWithTips  E:"+e.getMessage());
            onShareFail("share fail");
        }
    }
    /**
     * Repeats openShareWithTips and adds the big-picture flag and a separate image URL for the
     * WeChat moments entry.
     */
    @ReactMethod
    public void openShareWithTipsAndControlWXF(@Nullable ReadableMap params, ReadableMap bubbles,int isShowBigPic, Promise promise) {
        drawerPromise = promise;        // 非手动设置Promise
        LogUtil.d(this.getName(), "openShareWithTips data:" + params);
        try {
            ReadableArray platforms = null;
            if(params.hasKey("platforms")) {
                platforms = params.getArray("platforms");
            }
            String shareUrl =null;
            if(params.hasKey("shareUrl")) {
                shareUrl = params.getString("shareUrl");
            }
            String shareTitle = null;
            if(params.hasKey("shareTitle")) {
                shareTitle = params.getString("shareTitle");
            }
            String shareContent =null;
            if(params.hasKey("shareContent")) {
                shareContent = params.getString("shareContent");
            }
            // 根据分享渠道跳转微信小程序&& 汽友圈(统一到options里)
            String intentUrl   =null;
            if(params.hasKey("intentUrl")) {
                intentUrl = params.getString("intentUrl");
            }
            String shareImageUrl =null;
            if(params.hasKey("shareImageUrl")) {
                shareImageUrl = params.getString("shareImageUrl");
            }
            String shareOption =null;
            if(params.hasKey("options")) {
                shareOption = params.getMap("options").toString();
            }
            //用于朋友圈参数
            String shareWXFImageUrl =null;
            // Optional; it stays null when absent and is passed as key_circle_for_big_pic.
            if(params.hasKey("shareWXFImageUrl")) {
                shareWXFImageUrl = params.getString("shareWXFImageUrl");
            }
            String[] platformsstr = new String[platforms.size()];
            for(int i = 0; i < platforms.size(); i ++) {
                platformsstr[i] = platforms.getString(i);
            }
            List<ShareBubbleBean> mShareBubbles=null;
            if(bubbles!=null){
                mShareBubbles = new ArrayList<>();
                for(ReadableMapKeySetIterator iterator = bubbles.keySetIterator(); iterator.hasNextKey();) {
                    String key = iterator.nextKey();
                    String value = null;
                    if(bubbles.hasKey(key)) {
                        value = bubbles.getString(key);
                    }
                    if(LogUtils.isDebug){
                        LogUtils.d(TAG,",,,动态key_value# key:"+key+",,,value"+value);
                    }
                    ShareBubbleBean item=new ShareBubbleBean();
                    item.setShareType(key);
                    item.setBubbleContent(value);
                    mShareBubbles.add(item);
                }
            }

            Intent intent = new Intent(getCurrentActivity(), AHRNShareActivity.class);
            intent.putExtra("share_platforms", platformsstr);
            intent.putExtra("share_bubbles", (Serializable) mShareBubbles);
            intent.putExtra("share_from", from);
            intent.putExtra("share_title", shareTitle);
            intent.putExtra("share_content", shareContent);
            intent.putExtra("share_url", shareUrl);
            intent.putExtra("intent_url",intentUrl);
            intent.putExtra("share_image", shareImageUrl);
            intent.putExtra("share_option", shareOption);
            // Passed as an int extra exactly as JS sent it.
            intent.putExtra("share_is_show_big_pic", isShowBigPic);
            intent.putExtra("key_circle_for_big_pic", shareWXFImageUrl);
            getCurrentActivity().startActivityForResult(intent, SHARE_REQUEST_CODE);
        } catch (Exception e) {
            LogUtils.e(TAG,",,，openShareWithTips  E:"+e.getMessage());
            onShareFail("share fail");
        }
    }


    /*
     * 增加分享框中点击分享按钮的监听事件
     */
    public void addShareItemListener() {
        // Assigning the field inside the call keeps the reference that onCatalystInstanceDestroy
        // compares against.
        AHRNShareActivity.setListener(itemClickListener = new AHRNShareActivity.OnShareItemClickListener() {
            @Override
            public void onItemCLick(AHBaseShareDrawer.SharePlatform platform, int position) {
                // With no current activity, the resources needed for the label are unavailable and
                // no event is sent.
                if(getCurrentActivity() !=  null) {
                    try {
                        // The event carries the localized label from the platform's string
                        // resource, not a SharePlatform key, along with the tapped position.
                        String sharePlatform = getCurrentActivity().getResources().getString(platform.text());
                        WritableMap params = Arguments.createMap();
                        params.putString("platform", sharePlatform);
                        params.putInt("position", position);
                        AHRNEventManger.getInstance().sendMessage("addShareItemClickListener", SEND_MODULE_NAME, params);
                    } catch (Resources.NotFoundException e) {
                        LogUtils.d(TAG, "addShareItemListener--> ERROR" + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        });
        // The cancel event carries an empty map and is sent only while a current activity exists.
        AHRNShareActivity.setOnShareItemCancelListener(itemCancelListener = new AHRNShareActivity.OnShareItemCancelListener() {
            @Override
            public void onCancel() {
                if(getCurrentActivity() !=  null) {
                    WritableMap params = Arguments.createMap();
                    AHRNEventManger.getInstance().sendMessage("addShareItemCancelListener", SEND_MODULE_NAME, params);
                }
            }
        });
    }

    /**
     * 分享方法 抽取
     *
     * @param shareChannelKey
     * @param url
     * @param title
     * @param content
     * @param imageUrl
     * @param intentUrl
     * @param promise
     */
    private void doShare(String shareChannelKey, String url, String title, String content, String imageUrl, String intentUrl, Promise promise) {

        // Captured once; if it is null, no branch posts work and this call leaves directPromise
        // unsettled.
        final Activity currentActivity = getCurrentActivity();
        // Overwrites any earlier promise, so an older direct share still in flight resolves the
        // new caller's promise.
        directPromise = promise;           // 手动设置Promise

        // The constructor takes its arguments in the order title, content, url, intentUrl,
        // imageUrl.
        final ShareInfoBean shareInfoBean = new ShareInfoBean(title, content, url, intentUrl,imageUrl);

        // Replacing the field also moves pause and resume forwarding to this instance.
        share = new AHShare(getCurrentActivity());

        // Set before any platform call so that completion, error and cancel reach the callback.
        share.setShareCallback(callback);

        // A key matching no branch, such as "all" or "myupdate", starts no share and leaves the
        // promise pending.
        if (SharePlatform.WEIXIN.equals(shareChannelKey)) {
            if (null != currentActivity) {
                // The SDK calls and the URL signing run on the UI thread because this bridge
                // method runs on a bridge thread.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != shareInfoBean) {
                            // Each branch signs the URL with its own platform value, so the added
                            // go parameter differs per platform.
                            String singedUrl = getSignedUrl(shareInfoBean.contentUrl, AHBaseShareDrawer.SharePlatform.Wechat.value());
                            shareInfoBean.contentUrl = singedUrl;
                            // A non-empty intentUrl switches the bean to type 6; an empty one
                            // keeps the constructor's type.
                            if(!TextUtils.isEmpty(intentUrl)){
                                shareInfoBean.intentUrl =intentUrl;
                                shareInfoBean.setType(6);
                            }
                        }
                        share.shareToWechat(shareInfoBean);
                    }
                });
            }
        } else if (SharePlatform.WEIXINCIRCLE.equals(shareChannelKey)) {
            if (null != currentActivity) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != shareInfoBean) {
                            String singedUrl = getSignedUrl(shareInfoBean.contentUrl, AHBaseShareDrawer.SharePlatform.Wechatfriends.value());
                            shareInfoBean.contentUrl = singedUrl;
                        }
                        share.shareToWechatFriends(shareInfoBean);
                    }
                });
            }
        } else if (SharePlatform.QQ.equals(shareChannelKey)) {
            if (null != currentActivity) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != shareInfoBean) {
                            String singedUrl = getSignedUrl(shareInfoBean.contentUrl, AHBaseShareDrawer.SharePlatform.QQ.value());
                            shareInfoBean.contentUrl = singedUrl;
                        }
                        share.shareToQQ(shareInfoBean);
                    }
                });
            }
        } else if (SharePlatform.QQZONE.equals(shareChannelKey)) {
            if (null != currentActivity) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != shareInfoBean) {
                            String singedUrl = getSignedUrl(shareInfoBean.contentUrl, AHBaseShareDrawer.SharePlatform.QQzone.value());
                            shareInfoBean.contentUrl = singedUrl;
                        }
                        share.shareToQzone(shareInfoBean);
                    }
                });
            }
        } else if (SharePlatform.WEIBO.equals(shareChannelKey)) {
            if (null != currentActivity) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != shareInfoBean) {
                            String singedUrl = getSignedUrl(shareInfoBean.contentUrl, AHBaseShareDrawer.SharePlatform.Sina.value());
                            shareInfoBean.contentUrl = singedUrl;
                        }
                        share.shareToSina(shareInfoBean);
                    }
                });
            }
        } else if (SharePlatform.ZHIFUBAO.equals(shareChannelKey)) {
            if (null != currentActivity) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Alipay sharing is attempted only when the Alipay app is installed.
                        boolean isZFBInstalled = APAPIFactory.createZFBApi(getCurrentActivity(), "YOUR_ALIPAY_APP_ID", false).isZFBAppInstalled();
                        if (isZFBInstalled) {
                            if (null != shareInfoBean) {
                                String singedUrl = getSignedUrl(shareInfoBean.contentUrl, AHBaseShareDrawer.SharePlatform.Alipay.value());
                                shareInfoBean.contentUrl = singedUrl;
                            }
                            share.shareToAlipay(shareInfoBean);
                        } else {
                            // With Alipay missing, a toast is shown and no share call is made, so
                            // the callback never settles directPromise for this call.
                            AHUIToast.makeNormalText(getCurrentActivity(), "未安装支付宝", 0);
                        }
                    }
                });
            }
        } else if (SharePlatform.CARFRIEND.equals(shareChannelKey)) {// 汽友圈
            if (null != currentActivity) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != shareInfoBean) {
                            // 车友圈列表分享链接取?后的参数作为intentUrl
                            if(!TextUtils.isEmpty(url) && url.startsWith("autohome://carfriend/ownercarfriendlistshare?")){
                                int index= url.indexOf("?")+1;
                                shareInfoBean.intentUrl=url.substring(index);
                            }else if(!TextUtils.isEmpty(intentUrl)){
                                shareInfoBean.intentUrl=intentUrl;
                            }else{
                                shareInfoBean.intentUrl=url;
                            }
                        }
                        // The car-friend path calls no getSignedUrl, so its content URL keeps its
                        // original form.
                        share.shareToCarFriend(shareInfoBean);
                    }
                });
            }
        }
    }

}
