/*
 * Exposes a loading, error and empty-state view to React Native as the component AHRNLoadHintView.
 * JS sets the shown state either through the defaultState prop or through the setLoadState command
 * (id 0), and both paths end in defaultState. defaultState converts the RN state code to the
 * native code, forces a re-layout and attaches the shared click listener. When the user taps the
 * fail or no-data action, the listener emits a bubbling clickCallback event. The event carries the
 * target view id and the current state converted back to RN numbering, and the two conversion
 * tables undo each other for RN codes 1 to 5.
 */
package com.calbedor.mainlib.business.reactnative.view.loadhintview;

import android.view.View;
import android.view.ViewParent;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

public class AHRNLoadHintView extends SimpleViewManager<AHUILoadingView> {

    private static final String TAG = "AHRNLoadHintView";

    /**
     * Holds only the most recently created view. The click listener reads the error state from
     * this field only when the clicked view has no AHUILoadingView ancestor.
     */
    private AHUILoadingView mAHErrorLayout;

    @Override
    protected AHUILoadingView createViewInstance(ThemedReactContext reactContext) {

        LogUtil.i(TAG, "createViewInstance");
        mAHErrorLayout = new AHUILoadingView(reactContext);
        return mAHErrorLayout;
    }

    @Override
    public String getName() {
        return "AHRNLoadHintView";
    }

    @ReactProp(name = "defaultState")
    public void defaultState(final AHUILoadingView view, int state) {
        LogUtil.i(TAG, "defaultState >> " + state);
        if (view != null) {
            // Example: JS state 1 is applied as native loading type 2.
            view.setLoadingType(getRNType(state));
            // Re-measures and re-lays out the view at once, so the new state's content is placed
            // without waiting for the next layout pass.
            reLayout(view);
            // The same LISTENER instance is set on every view of this manager, so each of them
            // reports taps through it.
            view.setActionListener(LISTENER);
        }
        LogUtil.i(TAG, "defaultState = " + state);
    }

    @ReactProp(name = "noDataBtnHint")
    public void setNoDataBtnHint(final AHUILoadingView view, String noDataBtnName) {
        // The text is applied as given, including null when JS clears the prop.
        view.setNoDataActionContent(noDataBtnName);
        LogUtil.i(TAG, "setNoDataBtnHint = " + noDataBtnName);
    }

    @ReactProp(name = "noDataHint")
    public void setNoDataContent(final AHUILoadingView view, String noDataName) {
        view.setNoDataContent(noDataName);
        LogUtil.i(TAG, "setNoDataContent = " + noDataName);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<>();
        // Command id 0 is the only one receiveCommand acts on; JS sends the state as the first
        // argument.
        map.put("setLoadState", 0);
        return map;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // No direct events are added here; only the bubbling clickCallback below is exported.
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // 将原生的 clickCallback 事件映射为 JS 侧的 onClickCallback 冒泡事件
        return MapBuilder.<String, Object>builder().put(
                "clickCallback",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onClickCallback"))).build();
    }

    @Override
    public void receiveCommand(AHUILoadingView root, int commandId, ReadableArray args) {
        LogUtil.i(TAG, "receiveCommand = " + commandId + "m " + args.getInt(0));
        if (commandId == 0) {
            // The state comes in args[0] and takes the same path as the defaultState prop.
            defaultState(root, args.getInt(0));
        }
        // The base implementation still runs after handling, and it is the only handler for ids
        // other than 0.
        super.receiveCommand(root, commandId, args);
    }

    /**
     * Uses EXACTLY specs equal to the current size and lays out at the current position, so the
     * bounds stay the same while the children are measured and placed again for the new content.
     */
    public void reLayout(AHUILoadingView pAHErrorLayout) {
        // Before its first layout pass the view has width or height 0, and then nothing is done
        // here.
        if (pAHErrorLayout != null && pAHErrorLayout.getWidth() > 0 && pAHErrorLayout.getHeight() > 0) {
            //调用measure()后可以获得正确的布局参数
            int widthSpec = View.MeasureSpec.makeMeasureSpec(pAHErrorLayout.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(pAHErrorLayout.getHeight(), View.MeasureSpec.EXACTLY);
            pAHErrorLayout.measure(widthSpec, heightSpec);
            //重新布局
            pAHErrorLayout.layout(pAHErrorLayout.getLeft(), pAHErrorLayout.getTop(), pAHErrorLayout.getWidth() + pAHErrorLayout.getLeft(), pAHErrorLayout.getHeight() + pAHErrorLayout.getTop());
        }
    }

    /**
     * Walks up from the tapped child to the nearest AHUILoadingView ancestor. If there is none, it
     * falls back to mAHErrorLayout, which can be a different hint view, or null if no view was
     * ever created.
     */
    private AHUILoadingView findLoadingView(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof AHUILoadingView)) {
            parent = parent.getParent();
        }
        return parent instanceof AHUILoadingView ? (AHUILoadingView) parent : mAHErrorLayout;
    }

    // 原生状态值转换为 RN 侧状态值，未列出的值原样返回
    private int getNativeType(int type) {
        // Example: native error state 4 is reported to JS as 2, and native 6 as 5. A code with no
        // case, such as 5, is returned unchanged.
        switch (type) {
            case 1:
                type = 3;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 4;
                break;
            case 4:
                type = 2;
                break;
            case 6:
                type = 5;
                break;
        }
        return type;
    }

    // RN 侧状态值转换为原生状态值，未列出的值原样返回
    private int getRNType(int type) {
        // Example: RN 3 becomes native 1, and getNativeType(1) gives 3 again. RN 6 has no case and
        // stays 6, but on the way back it comes out as 5.
        switch (type) {
            case 1:
                type = 2;
                break;
            case 2:
                type = 4;
                break;
            case 3:
                type = 1;
                break;
            case 4:
                type = 3;
                break;
            case 5:
                type = 6;
                break;
        }
        return type;
    }

    /**
     * One listener shared by every view of this manager; both callbacks build the same event and
     * differ only in their log text.
     */
    private final AHUILoadingView.LoadActionListener LISTENER = new AHUILoadingView.LoadActionListener() {
        @Override
        public void onFailStatusAction(View view) {
            if (view != null) {
                ReactContext reactContext = (ReactContext) view.getContext();
                final WritableMap eventMap = Arguments.createMap();
                // The event is addressed to the view three parents above the tapped view, and that
                // view's id is also put in the payload.
                int target = ((View)view.getParent().getParent().getParent()).getId();
                eventMap.putInt("target", target);
                AHUILoadingView loadingView = findLoadingView(view);
                // If findLoadingView yields null, the event still goes out with only target set.
                if (loadingView != null) {
                    // JS learns which state's action was tapped through this converted error
                    // state.
                    eventMap.putInt("type", getNativeType(loadingView.getErrorState()));
                }
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(target, "clickCallback", eventMap);
            }
            int type = -1;
            LogUtil.i(TAG, "onFailStatusAction = " + type);
        }

        @Override
        public void onNoDataStatusAction(View view) {
            if (view != null) {
                ReactContext reactContext = (ReactContext) view.getContext();
                final WritableMap eventMap = Arguments.createMap();
                // Builds the same event as the fail action, so JS tells the two apart only by the
                // type field.
                int target = ((View)view.getParent().getParent().getParent()).getId();
                eventMap.putInt("target", target);
                AHUILoadingView loadingView = findLoadingView(view);
                if (loadingView != null) {
                    eventMap.putInt("type", getNativeType(loadingView.getErrorState()));
                }
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(target, "clickCallback", eventMap);
            }
            int type = -1;
            LogUtil.i(TAG, "onNoDataStatusAction = " + type);
        }
    };
}
