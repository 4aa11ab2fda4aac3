/*
 * Exposes a native web view to React Native as a view manager. Props set from JS adjust loading,
 * caching, zoom and scroll bars, and numbered commands sent from JS are dispatched in
 * receiveCommand. Command names map to ids in getCommandsMap, and receiveCommand switches on those
 * same ids, so the two must change together. Query commands do not return values directly: they
 * pass results to WebViewUtils, which emits them back as events. Those event names are paired with
 * their JS handler props in getExportedCustomBubblingEventTypeConstants.
 */
package com.calbedor.mainlib.business.reactnative.view.webview;

import android.webkit.WebSettings;

import com.calbedor.mainlib.business.reactnative.view.webview.nativewebview.RNWebView;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses must still create the view instance, and getName below fixes the component name that
 * JS refers to.
 */
abstract class RNBaseWebView extends SimpleViewManager<RNWebView> {
    protected CommBrowserActivity.SecretImpl mSecretImpl = new CommBrowserActivity.SecretImpl();
    protected static final String TAG = AHRNWebView.class.getSimpleName() + " ReactNative";

    /**
     * React Native calls this whenever the "url" prop changes, so each new value starts a fresh
     * load of that address.
     */
    @ReactProp(name = "url")
    public void setUrl(RNWebView view, String url) {
        view.loadUrl(url);
        LogUtil.i(TAG, "setUrl "+ url);
    }

    @ReactProp(name = "cacheEnabled")
    public void cacheEnabled(RNWebView view, boolean cacheEnabled) {
        WebSettings settings = view.getSettings();
        settings.setAppCacheEnabled(cacheEnabled);
        settings.setDomStorageEnabled(cacheEnabled);
        // One flag drives all three settings. Enabled uses the normal cache policy with DOM
        // storage on; disabled forces network loads and also turns DOM storage off.
        settings.setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        LogUtil.i(TAG, "cacheEnabled "+cacheEnabled);
    }

    @ReactProp(name = "zoomEnabled")
    public void zoomEnabled(RNWebView view, boolean zoomEnabled) {
        WebSettings settings = view.getSettings();
        // Support, built-in controls and their on-screen display follow the same flag, so pinch
        // zoom and the zoom buttons appear or disappear together.
        settings.setSupportZoom(zoomEnabled);
        settings.setBuiltInZoomControls(zoomEnabled);
        settings.setDisplayZoomControls(zoomEnabled);
        LogUtil.i(TAG, "zoomEnabled "+zoomEnabled);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Each id here must match a case label in receiveCommand; renumbering one side only sends
        // the command to the wrong branch.
        Map<String, Integer> commands = new HashMap<>();
        commands.put("loadUrl", 0);
        commands.put("loadUrlWithHeaders", 1);
        commands.put("loadData", 2);
        commands.put("loadDataWithBaseUrl", 3);
        commands.put("stopLoading", 4);
        commands.put("reload", 5);
        commands.put("canGoBack", 6);
        commands.put("goBack", 7);
        commands.put("canGoForword", 8);
        commands.put("goForword", 9);
        commands.put("getUrl", 10);
        commands.put("getUserAgent", 11);
        commands.put("setUserAgent", 12);
        commands.put("getTitle", 13);
        commands.put("send2JS", 14);
        commands.put("setTouchConflictAreaInfos", 15);
        return commands;
    }

    @Override
    public void receiveCommand(RNWebView view, int commandId, ReadableArray args) {
        LogUtil.i(TAG, "receiveCommand = " + commandId);
        // Ids 6, 8, 10, 11 and 13 answer through events named like the command. For example, 6
        // emits "canGoBack" with a boolean "result" that JS receives as onCanGoBack.
        switch (commandId){
            case 0:
                WebViewUtils.loadUrl(view, commandId, args);
                break;
            case 1:
                WebViewUtils.loadUrlWithHeaders(view, commandId, args);
                break;
            case 2:
                WebViewUtils.loadData(view, commandId, args);
                break;
            case 3:
                WebViewUtils.loadDataWithBaseUrl(view, commandId, args);
                break;
            case 4:
                view.stopLoading();
                LogUtil.i(TAG, "receiveCommand stopLoading ");
                break;
            case 5:
                view.reload();
                LogUtil.i(TAG, "receiveCommand reload ");
                break;
            case 6:
                WebViewUtils.sendEvent2RNVariable(view, "canGoBack", view.canGoBack());
                break;
            case 7:
                view.goBack();
                LogUtil.i(TAG, "receiveCommand goBack ");
                break;
            case 8:
                WebViewUtils.sendEvent2RNVariable(view, "canGoForword", view.canGoForward());
                break;
            case 9:
                view.goForward();
                LogUtil.i(TAG, "receiveCommand goForward ");
                break;
            case 10:
                WebViewUtils.sendEvent2RNVariable(view, "getUrl", view.getUrl());
                break;
            case 11:
                WebViewUtils.sendEvent2RNVariable(view, "getUserAgent", view.getSettings().getUserAgentString());
                break;
            case 12:
                WebViewUtils.setUserAgentString(view, commandId, args);
                break;
            case 13:
                WebViewUtils.sendEvent2RNVariable(view, "getTitle", view.getTitle());
                break;
            case 14:
                // Only the first argument is read, as a string. If it is missing or not a string
                // the call throws, and the catch drops the command silently.
                try {
                    view.send2JS(args.getString(0));
                }catch (Exception ignore){}
                break;
            case 15:
                // each entry is an array of four numbers describing one touch-conflict area
                try {
                    ArrayList<Integer[]> areas = new ArrayList<>();
                    for (int i=0;i<args.size();i++){
                        ReadableArray array = args.getArray(i);
                        // Each double is boxed and then truncated toward zero, so 12.7 becomes 12
                        // and -3.9 becomes -3.
                        Integer[] rect = new Integer[]{
                                ((Double) array.getDouble(0)).intValue(),
                                ((Double) array.getDouble(1)).intValue(),
                                ((Double) array.getDouble(2)).intValue(),
                                ((Double) array.getDouble(3)).intValue()};
                        areas.add(rect);
                    }
                    // This is reached only when every entry parsed. An entry with fewer than four
                    // numbers throws first, and the catch discards the whole list, so no partial
                    // set is applied.
                    view.onScrollConflict(areas);
                }catch (Exception ignore){}
                break;
            default:
                // Unknown ids are only logged; execution still reaches the superclass call below.
                LogUtil.e(TAG, "receiveCommand error = " + commandId);

        }


        // This runs after the switch for every id, so the superclass also receives each command
        // already handled above.
        super.receiveCommand(view, commandId, args);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The superclass map is returned unchanged; this manager registers its events as bubbling
        // instead.
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Each key is the event name that native code emits, and the nested "bubbled" value is the
        // JS prop that receives it. Query events gain an "on" prefix, so "getUrl" goes to
        // "onGetUrl". Names that already start with "on" stay the same, except "onLoadStart",
        // which goes to "onAHLoadStart".
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put("onLoadFinish", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onLoadFinish")));
        builder.put("onLoadProgress", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onLoadProgress")));
        builder.put("onLoadError", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onLoadError")));
        builder.put("onLoadStart", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAHLoadStart")));
        builder.put("canGoBack", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onCanGoBack")));
        builder.put("canGoForword", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onCanGoForword")));
        builder.put("getUrl", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onGetUrl")));
        builder.put("getUserAgent", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onGetUserAgent")));
        builder.put("getTitle", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onGetTitle")));
        builder.put("onReceiveFromJS", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onReceiveFromJS")));
        return builder.build();
    }


    /**
     * These scroll-bar props just toggle the view's own indicators; they have no effect on
     * scrolling itself.
     */
    @ReactProp(name="showsVerticalScrollIndicator")public void showsVerticalScrollIndicator(RNWebView view,boolean enable){
            view.setVerticalScrollBarEnabled(enable);
    }
    @ReactProp(name="showsHorizontalScrollIndicator")public void showsHorizontalScrollIndicator(RNWebView view,boolean enable){
        view.setHorizontalScrollBarEnabled(enable);
    }

    @Override
    public String getName() {
        // JS must use this exact string as the native component name to get this manager.
        return "AHRNWebView";
    }

}
