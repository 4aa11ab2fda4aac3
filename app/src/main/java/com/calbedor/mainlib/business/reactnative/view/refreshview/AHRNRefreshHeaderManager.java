/*
 * Exposes AHRNRefreshHeaderView to JavaScript as the "AHRNRefreshHeader" component and bridges its
 * refresh behaviour in both directions. createViewInstance attaches a pull-offset listener that
 * sends "onPullOffsetChanged", and addEventEmitters attaches a pull-to-refresh callback that sends
 * "onHeaderViewRefresh". Both names are registered as bubbling events so JS props of the same
 * names receive them. The "layoutOption" prop sets the header's status texts, and the commands
 * "beginRefreshing" and "endRefreshing" start or finish a refresh. Each child added from JS also
 * triggers addHeaderView on the parent.
 */
package com.calbedor.mainlib.business.reactnative.view.refreshview;

import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

public class AHRNRefreshHeaderManager extends ViewGroupManager<AHRNRefreshHeaderView> {
    @Override
    protected AHRNRefreshHeaderView createViewInstance(ThemedReactContext themedReactContext) {
        // With no context nothing is built and null is returned; otherwise the view is returned
        // with its offset listener already attached, so offsets are reported from the first pull.
        if (themedReactContext != null) {
            final AHRNRefreshHeaderView ahrnRefreshHeaderView = new AHRNRefreshHeaderView(themedReactContext);
            ahrnRefreshHeaderView.setOnPullOffsetChangedListener(new RefreshableView.OnPullOffsetChangedListener() {
                @Override
                public void onPullOffsetChanged(int offset) {
                    WritableMap event = Arguments.createMap();
                    event.putInt("offset", offset);
                    // The event is addressed by the view's React tag from getId(), so only the
                    // matching JS component instance gets it, with a payload such as {offset: 42}.
                    themedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(ahrnRefreshHeaderView.getId(), "onPullOffsetChanged", event);
                }
            });
            return ahrnRefreshHeaderView;
        }
        return null;
    }

    @ReactProp(name = "layoutOption")
    public void setLayoutOption(AHRNRefreshHeaderView ahrnRefreshHeaderView, ReadableMap layoutOption) {
        // A null map leaves the current texts as they are; each key is applied only when present,
        // so a map with just "releaseTitle" changes only the release text.
        if (layoutOption == null) {
            return;
        }
        if (layoutOption.hasKey("normalTitle")) {
            ahrnRefreshHeaderView.getRefreshableHeader().setPullStatusIndictorText(layoutOption.getString("normalTitle"));
        }
        if (layoutOption.hasKey("releaseTitle")) {
            ahrnRefreshHeaderView.getRefreshableHeader().setReleaseStatusIndictorText(layoutOption.getString("releaseTitle"));
        }
        if (layoutOption.hasKey("refreshingTitle")) {
            ahrnRefreshHeaderView.getRefreshableHeader().setRefreshingStatusIndictorText(layoutOption.getString("refreshingTitle"));
        }
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, AHRNRefreshHeaderView view) {
        // The view's context can be cast to ReactContext because createViewInstance always builds
        // it from a ThemedReactContext.
        view.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean scrollDown) {
                WritableMap event = Arguments.createMap();
                /*
                 通过getId()可以获取到view的id，原生代码时为0，但是js代码中设置以后这里拿到的就是设置以后的id，然后在js中的this中就可以取到这个view实例
                 */
                ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onHeaderViewRefresh", event);
                return false;
            }
        });
        // The base class is still called so its own emitter setup runs after this callback is
        // installed.
        super.addEventEmitters(reactContext, view);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // These ids are the values receiveCommand switches on, so a name and its case must change
        // together: "beginRefreshing" sends 0, which calls startRefreshing(false).
        Map<String, Integer> map = new HashMap<>();
        map.put("beginRefreshing", 0);
        map.put("endRefreshing", 1);
        return map;
    }

    @Override
    public void receiveCommand(AHRNRefreshHeaderView root, int commandId, @Nullable ReadableArray args) {
        // Unknown ids do nothing here, and every id, known or not, is still passed on to the base
        // class.
        switch (commandId) {
            case 0:
                root.startRefreshing(false);
                break;
            case 1:
                root.onRefreshComplete();
                break;
            default:
                break;
        }
        super.receiveCommand(root, commandId, args);
    }


    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // No direct events are added; this component's events are declared only as bubbling events
        // below.
        return super.getExportedCustomDirectEventTypeConstants();
    }

    /**
     * 返回这样一个map就可以声明组件可用的冒泡事件
     */
    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Each entry maps a native event name to its JS "bubbled" registration name; any name sent
        // through receiveEvent must be declared here for JS to receive it.
        MapBuilder.Builder builder = MapBuilder.builder();
        // 声明这个事件
        builder.put("onHeaderViewRefresh",
                MapBuilder.of("phasedRegistrationNames",
                        // 发生了onHeaderViewRefresh事件，回调到js中会走onHeaderViewRefresh回掉
                        MapBuilder.of("bubbled", "onHeaderViewRefresh")));
        builder.put("onPullOffsetChanged",
                MapBuilder.of("phasedRegistrationNames",
                        // 发生了onPullOffsetChanged事件，回调到js中会走onPullOffsetChanged回掉
                        MapBuilder.of("bubbled", "onPullOffsetChanged")));
        return builder.build();
    }

    @Override
    public void addView(AHRNRefreshHeaderView parent, View child, int index) {
        super.addView(parent, child, index);
        // The child is added by the base class first, then addHeaderView runs on every insertion,
        // not just the first.
        parent.addHeaderView();
    }

    @Override
    public String getName() {
        // JavaScript must use this exact name to obtain the native component.
        return "AHRNRefreshHeader";
    }



}
