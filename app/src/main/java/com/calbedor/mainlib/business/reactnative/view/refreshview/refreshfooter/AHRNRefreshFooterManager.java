/*
 * Exposes AHRNRefreshFooterView to JavaScript as the "AHRNRefreshFooter" component. The
 * "layoutOption" prop only stores title strings on the view's public fields; the view applies them
 * to the enclosing header once it is attached to a window. The commands "endLoading" and
 * "setNoMoreData" are forwarded to the view, and "onFooterViewRefresh" is declared as a bubbling
 * event that the view itself sends.
 */
package com.calbedor.mainlib.business.reactnative.view.refreshview.refreshfooter;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

public class AHRNRefreshFooterManager extends ViewGroupManager<AHRNRefreshFooterView> {
    @Override
    protected AHRNRefreshFooterView createViewInstance(ThemedReactContext themedReactContext) {
        if (themedReactContext != null) {
            final AHRNRefreshFooterView ahrnRefreshFooterView = new AHRNRefreshFooterView(themedReactContext);
            return ahrnRefreshFooterView;
        }
        return null;
    }

    @ReactProp(name = "layoutOption")
    public void setLayoutOption(AHRNRefreshFooterView ahrnRefreshFooterView, ReadableMap layoutOption) {
        // Unlike the header, nothing is shown here: the view reads these fields only in
        // onAttachedToWindow, so a title that arrives after attachment takes effect only on a
        // later attach. A null map or a missing key keeps the stored value.
        if (layoutOption == null) {
            return;
        }
        if (layoutOption.hasKey("normalTitle")) {
            ahrnRefreshFooterView.normalTitle = layoutOption.getString("normalTitle");
        }
        if (layoutOption.hasKey("releaseTitle")) {
            ahrnRefreshFooterView.releaseTitle = layoutOption.getString("releaseTitle");
        }
        if (layoutOption.hasKey("loadingTitle")) {
            ahrnRefreshFooterView.loadingTitle = layoutOption.getString("loadingTitle");
        }
        if (layoutOption.hasKey("noMoreDataTitle")) {
            ahrnRefreshFooterView.noMoreDataTitle = layoutOption.getString("noMoreDataTitle");
        }
    }


    @Override
    public Map<String, Integer> getCommandsMap() {
        // The numbers are what receiveCommand switches on; "setNoMoreData" sends 1 together with
        // one argument.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("endLoading", 0);
        map.put("setNoMoreData", 1);
        return map;
    }

    @Override
    public void receiveCommand(AHRNRefreshFooterView root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case 0:
                root.endLoading();
                break;
            case 1:
                // The first argument is read as a boolean: setNoMoreData(true) shows the no-more
                // footer, false loads more data again.
                root.setNoMoreData(args.getBoolean(0));
                break;
            default:
                break;
        }
        super.receiveCommand(root, commandId, args);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return super.getExportedCustomDirectEventTypeConstants();
    }


    /**
     * 返回这样一个map就可以声明组件可用的冒泡事件
     */
    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // This manager sends no event itself; AHRNRefreshFooterView sends "onFooterViewRefresh"
        // from its load-more callback, and the name must match this entry.
        MapBuilder.Builder builder = MapBuilder.builder();
        // 声明这个事件
        builder.put("onFooterViewRefresh",
                MapBuilder.of("phasedRegistrationNames",
                        // 发生了onFooterViewRefresh事件，回调到js中会走onFooterViewRefresh回掉
                        MapBuilder.of("bubbled", "onFooterViewRefresh")));
        return builder.build();
    }

    @Override
    public String getName() {
        return "AHRNRefreshFooter";
    }
}
