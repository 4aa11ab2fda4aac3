/*
 * Lets React Native JavaScript add or remove entries in the floating-ball widget through
 * callFloating. It checks that config has icon, text and a scheme or schema, copies the fields
 * into a FloatWindowInfo, and then, on the UI thread of the activity at the top of ActivityStack,
 * adds that entry or removes one by scheme. The entry is handled as a notice when type is "4" and
 * as a favorite otherwise. The callback only reports errors; a successful call invokes nothing.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.core.ActivityStack;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class AHRNFloatModule extends AHBaseJavaModule {
    private static final String TAG = "AHRNFloatModule";
     private Context mContext;

    /**
     * Codes compared with string values from JS: any isclear other than CODE_ADD means remove, and
     * any type other than CODE_NOTICE is handled as a favorite.
     */
    private static final String CODE_ADD= "0";
    private static final String CODE_REMOVE= "1";
    private static final String CODE_COLLECT = "2";
    private static final String CODE_NOTICE= "4";

    public AHRNFloatModule(ReactApplicationContext reactContext, ReactInstanceManager reactInstanceManager) {
        super(reactContext, reactInstanceManager);
        this.mContext =  reactContext;
    }

    @Override
    public String getName() {
        return "AHRNFloatModule";
    }

    /**
     * 浮层相关
     *
     *
     */
    @ReactMethod
    public void callFloating(ReadableMap config, final Callback callback){
        // Without a callback there is no way to report, so bad input just returns; with one, JS
        // gets an error string.
        if (callback ==null || config ==null){
            if (callback != null) {
                callback.invoke("调用参数错误");
            }
            return;
        }
        // Either field name is accepted for the link, but icon and text are required in both
        // cases.
        if (
                (config.hasKey("icon") && config.hasKey("text") && config.hasKey("scheme")) ||
                (config.hasKey("icon") && config.hasKey("text") && config.hasKey("schema"))
        ){
            String key = "" ;
            // A missing identifier becomes empty, and an empty one leaves the entity's key unset
            // below.
            final String identifier = config.hasKey("identifier") ? config.getString("identifier") : key;

            String icon = config.getString("icon");
            String text = config.getString("text");
            // 兼容 scheme 与 schema 两种字段名
            final String scheme;
            // scheme wins when both keys are present; the final else cannot be reached after the
            // check above, but Java needs the final variable assigned on every path.
            if(config.hasKey("scheme")){
                scheme = config.getString("scheme");
            }else if(config.hasKey("schema")){
                scheme = config.getString("schema");
            }else{
                scheme = "";
            }
            String descript = config.hasKey("descript") ? config.getString("descript") : "";
            final String pvData = config.hasKey("data") ? config.getString("data") : "";
            final String tips = config.hasKey("tips") ? config.getString("tips") : "";
            // type and isclear are read with getString, so JS is expected to send them as strings,
            // e.g. "4" rather than 4.
            final String type = config.hasKey("type") ? config.getString("type") : CODE_COLLECT; //浮层类型 ：2收藏 ，4通知，默认收藏
            final String finalIsclear = config.hasKey("isclear") ? config.getString("isclear") : CODE_ADD; //0 加入浮层，其他值移除。默认加入浮层
            // Passed unchanged to whichever floating-ball call runs below.
            final boolean isHasEntrance = config.hasKey("isHasEntrance") ? config.getBoolean("isHasEntrance") : true;//默认为 true
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,,isHasEntrance:" + isHasEntrance);
            }
            final FloatWindowInfo entity = new FloatWindowInfo();
            if(!TextUtils.isEmpty(identifier)){
                entity.setKey(identifier);
            }
            entity.setIcon(icon);
            entity.setText(text);
            entity.setSchema(scheme);
            entity.setSubText(descript);
            entity.setPvData(pvData);
            // setGuideTips is called only for non-empty tips.
            if(!TextUtils.isEmpty(tips)){
                SpUtil.setGuideTips(tips);
            }
            // If getStackTop() returns null, the exception from runOnUiThread is caught below and
            // JS gets the error string.
            final Activity activity = ActivityStack.getStackTop();
            if (CODE_NOTICE.equals(type)) {
                try {
                    final  String finalScheme = scheme;
                    // When called off the UI thread the work is only posted, so callFloating
                    // returns before the widget changes, and exceptions inside run() are not
                    // caught by this try.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (CODE_ADD.equals(finalIsclear)) {
                                if (LogUtils.isDebug) {
                                    com.calbedor.mainlib.common.util.LogUtil.d("------------>插入通知");
                                }
                                AHFloatingBall.instance().setNoticeList(activity, entity, isHasEntrance);
                            } else {
                                if (LogUtils.isDebug) {
                                    com.calbedor.mainlib.common.util.LogUtil.d("------------>移除通知");
                                }
                                // Notices are removed by scheme, not by identifier.
                                AHFloatingBall.instance().removeNoticeList(activity, finalScheme, isHasEntrance);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Only failures while posting the work land here.
                    callback.invoke("未知错误");
                    LogUtils.e(TAG, ",,,AHFloatingBall.instance().setNoticeList(E):" + e.getMessage());
                }

            } else {
                try {
                    final String finalScheme = scheme;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (CODE_ADD.equals(finalIsclear)) {
                                if (LogUtils.isDebug) {
                                    com.calbedor.mainlib.common.util.LogUtil.d("------------>插入收藏");
                                }
                                AHFloatingBall.instance().favorite(activity, entity,
                                        isHasEntrance);
                            } else {
                                if (LogUtils.isDebug) {
                                    com.calbedor.mainlib.common.util.LogUtil.d("------------>移除收藏");
                                }
                                // Favorites are also removed by scheme, not by identifier.
                                AHFloatingBall.instance().dislikes(activity, finalScheme, isHasEntrance);
                            }
                        }
                    });
                } catch (Exception e) {
                    callback.invoke("未知错误");
                    LogUtils.e(TAG, ",,,AHFloatingBall.instance().favorite(E):" + e.getMessage());
                }
            }
        }else{
            // Reached when icon, text or both link fields are missing; nothing is added or
            // removed.
            callback.invoke("请求参数错误( icon、text、scheme 必传)");
        }

    }

}
