/*
 * Bridges a JavaScript share component to a native share screen. When a view is created, the
 * manager subscribes to activity-result and lifecycle events of the current React context. A JS
 * command then packs platform names, share texts and optional extension entries into an intent and
 * starts AHRNShareActivity for a result. Click callbacks from that activity go to the view itself,
 * while the result code returned to onActivityResult becomes an onShareSuccess or onShareFail
 * event for the view id carried back in the result. All four event names are exported as bubbling
 * events so JS props can receive them.
 */
package com.calbedor.mainlib.business.reactnative.view.shareview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.ahshare.bean.ExSharePlatform;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.mainlib.business.reactnative.AHRNShareActivity;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseViewManager;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

public class AHRNShareViewManager extends AHBaseViewManager<AHRNShareView> implements ActivityEventListener,LifecycleEventListener{

    /**
     * Request code shared by startActivityForResult in openShareDrawer and the check in
     * onActivityResult; results with any other code are ignored.
     */
    public static final int SHARE_REQUEST_CODE = 101;

    /**
     * Last view created by this manager; its context builds the share intent, and it is the one
     * unregistered on host destroy.
     */
    private AHRNShareView mView;
    /**
     * Themed context of the last created view; it supplies the current activity, resources,
     * package name and the JS event emitter.
     */
    private ThemedReactContext mContext;

    public AHRNShareViewManager(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
    }

    @Override
    protected AHRNShareView createViewInstance(ThemedReactContext reactContext) {
        // Listeners go on the instance manager's current React context; with no instance manager
        // or no context yet, no results or lifecycle events reach this manager.
        if (mInstanceManager != null) {
            ReactContext mContext = mInstanceManager.getCurrentReactContext();
            if (mContext != null){
                mContext.addActivityEventListener(this);
                mContext.addLifecycleEventListener(this);
            }
        }
        // Each new view replaces mView and mContext, so later commands and results use the most
        // recent view's context.
        mView = new AHRNShareView(reactContext);
        mContext = reactContext;
        return mView;
    }


    @Override
    public String getName() {
        return "AHRNShareView";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(requestCode == SHARE_REQUEST_CODE) {
            // The result is handed to AHShare before the data check, so it sees every result with
            // this request code, even one without data.
            AHShare share = new AHShare(mContext.getCurrentActivity());
            share.onActivityResult(activity, requestCode, resultCode, data);
            if(data == null){
                return;
            }
            String platformStr = data.getStringExtra("platform");
            // The view id comes back in the result and defaults to 0 when the extra is absent.
            int id = data.getIntExtra("id", 0);
            // Result code 100 is reported as onShareSuccess with the platform name, 101 as
            // onShareFail with code -1; any other code sends nothing.
            if(resultCode == 100){
                // Exceptions while emitting the success event are printed and not rethrown.
                try{
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("platform", platformStr);
                    mContext.getJSModule(RCTEventEmitter.class).receiveEvent(id, "onShareSuccess", writableMap);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (resultCode == 101){
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("code", "-1");
                writableMap.putString("message", "share fail");
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(id, "onShareFail", writableMap);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Detaches the last created view from AHRNShareActivity's static listener lists, undoing
        // the registration in its constructor.
        if(mView!=null){
            AHRNShareActivity.remOnBrandsDataReqListener(mView);
            AHRNShareActivity.remExtFuncClickListener(mView);
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Each event uses the same name for its registration and its bubbled prop, so the JS prop
        // names equal the names passed to receiveEvent.
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put(
                "onShareClick",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onShareClick")));
        builder.put(
                "onExtendClick",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onExtendClick")));
        builder.put(
                "onShareSuccess",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onShareSuccess")));
        builder.put(
                "onShareFail",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onShareFail")));
        return builder.build();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<>();
        // These ids must match the switch cases in receiveCommand.
        map.put("openShareDrawer", 0);
        map.put("openShareDrawerWithExtend", 1);
        return map;
    }

    @Override
    public void receiveCommand(View root, int commandId, @Nullable ReadableArray args) {
        switch (commandId){
            case 0: {
                // Arguments are positional: platforms, page url, title, content, link url, image
                // url.
                ReadableArray platforms = args.getArray(0);
                String shareUrl = args.getString(1);
                String shareTitle = args.getString(2);
                String shareContent = args.getString(3);
                String intentUrl = args.getString(4);
                String imageUrl = args.getString(5);
                openShareDrawer(root, platforms, shareUrl, shareTitle, shareContent, intentUrl, imageUrl, null);
                break;
            }
            case 1:{
                // Same as command 0 with the extension array inserted at index 1, shifting every
                // later argument by one.
                ReadableArray platforms = args.getArray(0);
                ReadableArray extendPlatforms = args.getArray(1);
                String shareUrl = args.getString(2);
                String shareTitle = args.getString(3);
                String shareContent = args.getString(4);
                String intentUrl = args.getString(5);
                String imageUrl = args.getString(6);
                openShareDrawer(root, platforms, shareUrl, shareTitle, shareContent, intentUrl, imageUrl, extendPlatforms);
                break;
            }
            default: {
                break;
            }
        }
        // The base manager also receives every command, including unknown ids, after local
        // handling; root is cast to AHRNShareView.
        super.receiveCommand((AHRNShareView)root,commandId,args);
    }

    public void openShareDrawer(View root, @Nullable ReadableArray platforms, String sharePageUrl, String shareTitle, String shareContent, String shareLinkUrl, String shareImageUrl, ReadableArray extendPlatforms) {
        // Copies the platform names into a String array, the form the intent extra carries.
        int platformLength = platforms.size();
        String[] strArray = new String[platformLength];
        for(int i=0;i<platformLength;i++){
            strArray[i] = platforms.getString(i);
        }
        ExSharePlatform[] mSharePlatformExt = null;
        if(extendPlatforms != null){
            int extendPlatformsLength = extendPlatforms.size();
            // An empty extension array is treated like none, leaving mSharePlatformExt null.
            if(extendPlatformsLength > 0){
                // The array has one slot per input entry; entries skipped below leave their slot
                // null.
                mSharePlatformExt = new ExSharePlatform[extendPlatformsLength];
                for (int i=0;i<extendPlatformsLength;i++){
                    ReadableMap extenedPlatform = extendPlatforms.getMap(i);
                    if(extenedPlatform == null){
                        continue;
                    }
                    ExSharePlatform mSharePlatformDemo = new ExSharePlatform();
                    // Only entries with a title become extension items.
                    if(extenedPlatform.hasKey("title")){
                        mSharePlatformDemo.text = extenedPlatform.getString("title");

                        // imagename is resolved first; imageurl is used only when that yields
                        // nothing, and an entry with neither is skipped.
                        if(extenedPlatform.hasKey("imagename")){
                            String imageStr = extenedPlatform.getString("imagename");
                            mSharePlatformDemo.iconUri = getImageUrl(imageStr);
                        }
                        if(TextUtils.isEmpty(mSharePlatformDemo.iconUri)){
                            if(extenedPlatform.hasKey("imageurl")){
                                mSharePlatformDemo.iconUri = extenedPlatform.getString("imageurl");
                            }else{
                                continue;
                            }
                        }
                        // The value is the input position plus 20, counted before skips, e.g. the
                        // third entry gets 22.
                        mSharePlatformDemo.value = i + 20;
                        mSharePlatformExt[i] = mSharePlatformDemo;
                    }

                }
            }
        }

        // Uses the context of the last created view, not that of root.
        Intent intent = new Intent(mView.getContext(), AHRNShareActivity.class);
        intent.putExtra("share_platforms", strArray);
        // Null when no usable extension array was given.
        intent.putExtra("share_option_ext", mSharePlatformExt);
        intent.putExtra("share_from", "");
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("share_content", shareContent);
        intent.putExtra("share_url", sharePageUrl);
        intent.putExtra("intent_url", shareLinkUrl);
        intent.putExtra("share_image", shareImageUrl);
        intent.putExtra("share_image", shareImageUrl);
        // root's id travels as key_id; AHRNShareView compares callback keys with its own id, so
        // clicks reach only the matching view.
        intent.putExtra("key_id", root.getId());
        // Started for a result with SHARE_REQUEST_CODE so onActivityResult above handles the
        // outcome.
        mContext.getCurrentActivity().startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    @Override
    public void updateExtraData(View root, Object extraData) {

    }

    /**
     * Maps a JS image name to a URI string by prefix, returning null for empty names, no context,
     * unknown prefixes or unresolved resources.
     */
    private String getImageUrl(String imgName) {
        if (TextUtils.isEmpty(imgName)) {
            return null;
        }
        if (mContext == null) {
            return null;
        }
        String imageUrl;
        if (imgName.startsWith("sandbox")) {
            return "file" + imgName.substring("sandbox".length());
        }
        // not URL,only for asset/apk
        else if (imgName.startsWith("apk://")) {
            String replaceName = imgName.replace("apk://", "");
            int resId = mContext.getResources().
                    getIdentifier(replaceName, "drawable", mContext.getPackageName());
            imageUrl = resId != 0 ? "drawable://" + resId : null;
        }
        // local image file in unzipped dir
        else if (imgName.startsWith("sdcard://")) {
            String moduleName = getModuleName();
            // nothing to resolve for the test module
            if("test_image".equals(moduleName)){
                return null;
            }
            String realName = imgName.substring("sdcard://".length(), imgName.length());
            imageUrl = "file://" + AHRNDirManager.getRNUNZipDirPath(moduleName) + "/sdcard_images/" + realName;
        } else {
            imageUrl = null;
        }
        return imageUrl;
    }

    /**
     * Get Module Name through Param in Instance
     *
     * @return RN Module Name
     */
    private String getModuleName() {
        // Missing or non-string values fall back to test_image, which getImageUrl treats as
        // unresolvable.
        Object nameObj = getParamValue("PARAM_MODULE_NAME");
        if (nameObj != null && nameObj instanceof String) {
            return (String) nameObj;
        } else {
            return "test_image";
        }
    }

    /**
     * Get Param Value through a Key according to Instance ReactInstanceManager
     *
     * @return Param value
     */
    @Override
    public Object getParamValue(String paramKey) {
        // Reads the bundle stored for this instance manager in AHRNInstanceManager; returns null
        // without a manager, with an empty key, with no bundle or when the key is absent.
        if (mInstanceManager != null && !TextUtils.isEmpty(paramKey)) {
            AHRNInstanceManager mView = AHRNInstanceManager.getInstance();
            Bundle bundle = mView.getInstanceBundle(mInstanceManager);
            if (bundle != null && bundle.containsKey(paramKey)) {
                return bundle.get(paramKey);
            }
        }
        return null;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Removes both listeners from the last view's context when the catalyst instance is
        // destroyed.
        if (mContext != null) {
            mContext.removeLifecycleEventListener(this);
            mContext.removeActivityEventListener(this);
        }
    }
}
