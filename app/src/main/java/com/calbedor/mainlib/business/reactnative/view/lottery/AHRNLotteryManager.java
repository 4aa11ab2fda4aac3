/*
 * Registers the frame-animation view with React Native under the name AHRNAnimationImageView. Each
 * created view is given the ReactInstanceManager passed to this manager's constructor, and its
 * frames are built with it. JS configures the view through the source, duration, repeatCount and
 * autoAnimating props and drives it with four commands. The view reports its play state through
 * the bubbling AHAnimatingHandler event, which JS receives as onAnimatingHandler.
 */
package com.calbedor.mainlib.business.reactnative.view.lottery;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.commontools.android.LogUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 批量加载图片
 */

public class AHRNLotteryManager extends SimpleViewManager<AHRNLotteryView> {


    /**
     * The component name JS uses; it is not the same as TAG.
     */
    public static final String REACT_CLASS = "AHRNAnimationImageView";
    private static final String TAG = "AHRNLotteryView";
    private ReactApplicationContext reactApplicationContext;


    protected ReactInstanceManager mInstanceManager;


    public AHRNLotteryManager(ReactApplicationContext reactApplicationContext, ReactInstanceManager instanceManager) {
        this.reactApplicationContext = reactApplicationContext;
        this.mInstanceManager = instanceManager;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected AHRNLotteryView createViewInstance(ThemedReactContext reactContext) {
        AHRNLotteryView ahAnimalCarView = new AHRNLotteryView(reactContext);
        // The manager is set before any prop arrives, so frames built later can use it.
        ahAnimalCarView.setmInstanceManager(mInstanceManager);
        return ahAnimalCarView;
    }

    /**
     * 注册命令
     */
    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<>();
        // These ids must match the cases in receiveCommand.
        map.put("startAnimating", 0);
        map.put("stopAnimating", 1);
        map.put("isAnimating", 2);
        map.put("release", 3);
        return map;
    }

    /**
     * 监听事件
     */
    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.<String, Object>builder().put(
                "AHAnimatingHandler",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAnimatingHandler"))).build();
    }

    /**
     * 命令控制，当在RN侧调用UIManager.dispatchViewManagerCommand的时候，就会传到这里
     */
    @Override
    public void receiveCommand(AHRNLotteryView root, int commandId, @Nullable ReadableArray args) {
        LogUtils.d(TAG, "----------------->receiveCommand" + commandId);
        switch (commandId) {
            case 0:
                root.startAnimating();
                break;
            case 1:
                root.stopAnimating();
                break;
            case 2:
                // Nothing is returned to JS directly; the view answers by emitting
                // AHAnimatingHandler with an isAnimating flag.
                root.isAnimating();
                break;
            case 3:
                root.release();
                break;
        }
        // The base implementation runs for every id, including ids with no case above.
        super.receiveCommand(root, commandId, args);
    }

    @ReactProp(name = "source")
    public void setSource(AHRNLotteryView ahRNLotteryView, ReadableMap readableMap) {
        // Either key may be missing, and a missing key leaves the earlier value on the view.
        // Setting urls also schedules the view's auto-play check.
        if (readableMap.hasKey("urls")) {
            LogUtils.d(TAG, "----------->URLS");
            ReadableArray stringArrays = readableMap.getArray("urls");
            ahRNLotteryView.setUrls(stringArrays.toArrayList());
        }
        if (readableMap.hasKey("type")) {
            LogUtils.d(TAG, "----------->TYPE");
            // The view recognizes "local", "cache" and "bundle"; any other value produces no
            // frames.
            ahRNLotteryView.setType(readableMap.getString("type"));
        }
    }

    @ReactProp(name = "duration")
    public void setDuration(AHRNLotteryView ahRNLotteryView, double duration) {
        // Seconds for one pass over all urls, split evenly across the frames.
        ahRNLotteryView.setDuration(duration);
    }

    @ReactProp(name = "repeatCount")
    public void setRepeatCount(AHRNLotteryView ahRNLotteryView, int repeatCount) {
        // 0 makes the animation loop; n greater than 0 plays the frames n times.
        ahRNLotteryView.setRepeatCount(repeatCount);
    }

    @ReactProp(name = "autoAnimating")
    public void autoAnimating(AHRNLotteryView ahRNLotteryView, boolean autoAnimating) {
        ahRNLotteryView.setAutoAnimating(autoAnimating);
    }


    private String getModuleName(){
        Object moduleName = getParamValue("PARAM_MODULE_NAME");
        if (moduleName != null && moduleName instanceof String) {
            return (String)moduleName;
        }
        // Falls back to "test_image" when no String module name is in the bundle.
        return "test_image";
    }

    /**
     * Looks up the key in the parameter bundle of this manager's instance; it returns null when
     * there is no manager, the key is empty, or the key is missing.
     */
    public Object getParamValue(String key) {
        if (mInstanceManager != null && !TextUtils.isEmpty(key)) {
            Bundle bundle = AHRNInstanceManager.getInstance().getInstanceBundle(mInstanceManager);
            if (bundle != null && bundle.containsKey(key)) {
                return bundle.get(key);
            }
        }
        return null;
    }

}
