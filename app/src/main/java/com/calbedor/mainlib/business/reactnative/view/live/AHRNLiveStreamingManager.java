/*
 * Adapts a live-video player for React Native by wrapping an AHRNLiveView inside a full-size
 * RelativeLayout, which is what the JS side receives as its view. Each prop setter and each
 * command looks up the player as child 0 of that wrapper, so nothing else may be inserted before
 * it. JS commands arrive as the integer codes from getCommandsMap and are dispatched in
 * receiveCommand. The set-right-extension command mounts a separate React root component inside
 * the player and then forces the player to re-measure and re-lay out at the wrapper's current
 * size.
 */
package com.calbedor.mainlib.business.reactnative.view.live;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.livelib.listener.ILiveOperateListener;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseViewManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AHRNLiveStreamingManager extends AHBaseViewManager<RelativeLayout> {
    private static final String TAG = "AHLiveView";
    private static final String REACT_CLASS = "AHRNLiveStreamingView";

    /**
     * Command codes that JS receives through getCommandsMap and that receiveCommand switches on;
     * they must stay unique, or two commands would take the same branch.
     */
    private static final int CODE_PAUSE = 1;
    private static final int CODE_STOP = 2;
    private static final int CODE_PLAY = 0;
    private static final int CODE_ENTER_FULL_SCREEN = 11;
    private static final int CODE_EXIT_FULL_SCREEN = 12;
    private static final int CODE_ADD_DAN_MA_KU = 10000;
    private static final int CODE_SET_RIGHT_EXTENSION_VIEW = 20000;

    /**
     * Overwritten by each createViewInstance call, so it only holds the most recently created
     * wrapper; the per-view methods use the View argument they are given instead.
     */
    private RelativeLayout root;

    public AHRNLiveStreamingManager(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
        root = null;
    }

    /**
     * Builds the wrapper and its one child, the player, so getChildAt(0) in every other method
     * returns the player; the player's visibility callback redraws the video area whenever its top
     * and bottom bars show or hide.
     */
    protected RelativeLayout createViewInstance(ThemedReactContext themedReactContext) {
        root = new RelativeLayout(themedReactContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(params);
        LogUtils.d(TAG, "ROOT ID " + root.getId());
        final AHRNLiveView ahrnLiveView = new AHRNLiveView(themedReactContext);
        ahrnLiveView.setHostContext(themedReactContext.getCurrentActivity());
        ahrnLiveView.setVideoPlayOperateListener(new ILiveOperateListener() {
            @Override
            public void onChangeTopBottomLayoutVisibility(boolean visible) {
                //通知原生重新布局
                ahrnLiveView.redrawVideoView();
            }
        });
        ahrnLiveView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(ahrnLiveView);
        // Both specs are 0, which means UNSPECIFIED with size 0, so this is a first measure pass
        // before React Native assigns a real size.
        ahrnLiveView.measure(0, 0);
        return root;
    }


    /**
     * 设置视频url
     */
    @ReactProp(name = "path")
    public void setPath(RelativeLayout liveView, String path) {
        // The wrapper's React tag is copied to the player here, so the player's events target this
        // view; until a path is set, the player keeps its default id of -1.
        AHRNLiveView ahRNLiveView = (AHRNLiveView) liveView.getChildAt(0);
        ahRNLiveView.setRnId(liveView.getId());
        ahRNLiveView.setVideoPath(path);
    }

    @ReactProp(name = "coverUrl")
    public void setrCoverUrl(RelativeLayout liveView, String coverUrl) {
        LogUtils.d(TAG, "setCoverUrl ID " + liveView.getId());
        AHRNLiveView ahRNLiveView = (AHRNLiveView) liveView.getChildAt(0);
        ahRNLiveView.setCoverView(coverUrl);
    }

    @ReactProp(name = "isFullScreen")
    public void setIsFullScreen(RelativeLayout liveView, boolean isFullScreen) {
        AHRNLiveView ahRNLiveView = (AHRNLiveView) liveView.getChildAt(0);
        ahRNLiveView.setCurrentIsFullScreen(isFullScreen);
    }

    @ReactProp(name = "isShowError")
    public void setIsShowError(RelativeLayout liveView, boolean isShowError) {
        AHRNLiveView ahRNLiveView = (AHRNLiveView) liveView.getChildAt(0);
        if (isShowError) {
            ahRNLiveView.showErrorPage();
        } else {
            ahRNLiveView.hideErrorPage();
        }
    }

    @ReactProp(name = "isShowLoding")
    public void setIsShowLoading(RelativeLayout liveView, boolean isShowLoding) {
        AHRNLiveView ahRNLiveView = (AHRNLiveView) liveView.getChildAt(0);
        ahRNLiveView.showLoading(isShowLoding);
    }

    @ReactProp(name = "isShowRightExtension")
    public void setIsShowRightExtensionView(RelativeLayout liveView, boolean isShowRightExtension) {
        AHRNLiveView ahRNLiveView = (AHRNLiveView) liveView.getChildAt(0);
        LogUtils.d(TAG, "设置右侧是否显示" + isShowRightExtension);
        ahRNLiveView.setRightExensionViewVisible(isShowRightExtension);
    }


    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Maps native event names to the JS prop names that receive them, so onLiveStreamingError
     * reaches onLiveError and onLiveStreamingStateChange reaches onLiveStateChange, both as
     * bubbling events.
     */
    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put("onLiveStreamingError", MapBuilder.of(
                "phasedRegistrationNames", MapBuilder.of("bubbled", "onLiveError")));
        builder.put("onLiveStreamingStateChange", MapBuilder.of(
                "phasedRegistrationNames", MapBuilder.of("bubbled", "onLiveStateChange")));
        return builder.build();
    }

    /**
     * Commands JS can send by name; for example, "addDanMaKu" resolves to 10000, which
     * receiveCommand handles as the text-overlay case.
     */
    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<>();
        map.put("play", CODE_PLAY);
        map.put("pause", CODE_PAUSE);
        map.put("stop", CODE_STOP);
        map.put("enterFullScreen", CODE_ENTER_FULL_SCREEN);
        map.put("exitFullScreen", CODE_EXIT_FULL_SCREEN);
        //添加弹幕库指令
        map.put("addDanMaKu", CODE_ADD_DAN_MA_KU);
        map.put("setRightExtensionView", CODE_SET_RIGHT_EXTENSION_VIEW);
        return map;
    }

    /**
     * Casts without checking, so it only works on wrappers built by createViewInstance.
     */
    public AHRNLiveView getLiveViewFromView(View root) {
        return (AHRNLiveView) ((RelativeLayout) root).getChildAt(0);
    }

    @Override
    public void receiveCommand(View root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand((RelativeLayout) root, commandId, args);
        LogUtils.d(TAG, "--------->receiveCommand GETiD" + root.getId());
        // Codes that are not in the switch do nothing here beyond the base class handling above.
        switch (commandId) {
            case CODE_PLAY:
                getLiveViewFromView(root).play();
                break;
            case CODE_PAUSE:
                getLiveViewFromView(root).pause();
                break;
            case CODE_STOP:
                getLiveViewFromView(root).stop();
                break;
            case CODE_ENTER_FULL_SCREEN:
                getLiveViewFromView(root).enterFullScreen();
                break;
            case CODE_EXIT_FULL_SCREEN:
                getLiveViewFromView(root).exitFullScreen();
                break;
            case CODE_ADD_DAN_MA_KU:
                // Used as the default color when args is null. For args ["hello", "#FF0000"], the
                // text becomes "hello" and the color red; a bad color string makes
                // Color.parseColor throw IllegalArgumentException, which the catch swallows, so
                // nothing is added.
                int color = Color.parseColor("#333333");
                try {
                    String addTxt = "";
                    if (args != null) {
                        addTxt = args.getString(0);
                        color = Color.parseColor(args.getString(1));
                    }
                    // Covers null args and an empty first string alike: no overlay text is added.
                    if (TextUtils.isEmpty(addTxt)) {
                        return;
                    }
                    getLiveViewFromView(root).addDanMaKu(addTxt, color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CODE_SET_RIGHT_EXTENSION_VIEW:
                LogUtils.d(TAG,"开始设置右侧自定义view");
                //接受到要设置其他的比例
                String componentName = args.getString(0);
                int newViewWidth = args.getInt(1);
                int newViewHeight = args.getInt(2);

                setRightExtensionView(root, componentName, newViewWidth, newViewHeight);
                break;
        }
    }

    /**
     * 设置右侧自定义view
     */
    public void setRightExtensionView(View root, final String componentName, int newRightViewWidth, int newRightViewHeight) {
        // A missing component name or a width of zero or less ends the call before any view is
        // created; the height is not checked.
        if (TextUtils.isEmpty(componentName)) {
            LogUtils.e(TAG, "please check you component, component is null");
            return;
        }
        if (newRightViewWidth <= 0) {
            return;
        }
        // Both sizes arrive in dp and are converted to pixels with the screen density before they
        // are used for layout params.
        newRightViewWidth = (int) ScreenUtils.dpToPx(root.getContext(), newRightViewWidth);
        newRightViewHeight = (int) ScreenUtils.dpToPx(root.getContext(), newRightViewHeight);
        RelativeLayout rootLayout = (RelativeLayout) root;
        LogUtils.d(TAG, "rootLayout" + rootLayout.getHeight());
        AHRNLiveView liveView = (AHRNLiveView) rootLayout.getChildAt(0);
        //开始初始化rn布局
        //初始化RootView
        ReactRootView subView = new ReactRootView(root.getContext());
        // Without an instance manager, the subview is still created and attached but runs no React
        // application, so it shows nothing.
        if (mInstanceManager != null) {
            subView.startReactApplication(mInstanceManager, componentName, null);
        }
        // The params are LinearLayout params, sized to the converted pixel width and height.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(newRightViewWidth, newRightViewHeight);

        subView.setLayoutParams(params);
        LogUtils.d(TAG, "customView" + subView.getHeight());
        liveView.setRightExtensionView(subView);

        LogUtils.d(TAG, "--------setRightExtensionView----screenWidth----->" + ScreenUtils.getScreenWidth(root.getContext()));
        int liveViewWidth = liveView.getWidth();
        LogUtils.d(TAG, "liveView宽度" + liveViewWidth);
        // After the extension view is added, the player is measured exactly at its current width
        // and at the wrapper's height. For a width of 1080 and a wrapper height of 608, it is
        // measured at 1080x608.
        rootLayout.requestLayout();
        liveView.measure(View.MeasureSpec.makeMeasureSpec(liveViewWidth, View.MeasureSpec
                .EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View
                .MeasureSpec.EXACTLY));
        // The bottom edge is the wrapper's height, not top plus height, so with a top of 0 the
        // player is placed at (left, 0, left+1080, 608) in the example above.
        liveView.layout(liveView.getLeft(), liveView.getTop(), liveView.getLeft() +
                liveViewWidth, root.getHeight());
    }

}
