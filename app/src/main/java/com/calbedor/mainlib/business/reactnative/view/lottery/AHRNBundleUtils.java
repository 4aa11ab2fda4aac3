/*
 * Rewrites image URLs used by React Native bundles. Empty and http(s) URLs pass through unchanged.
 * URLs starting with sdcard are mapped to an sdcard_images folder, which is served from the dev
 * server when the bundle source is http and otherwise read from the module's unzipped bundle
 * directory. The module name comes from the instance's parameter bundle under PARAM_MODULE_NAME.
 * One instance is shared process-wide, and each formatIconUrl call replaces the stored
 * ReactInstanceManager that getParamValue reads.
 */
package com.calbedor.mainlib.business.reactnative.view.lottery;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.facebook.react.ReactInstanceManager;

import java.io.File;
import java.net.URI;

public class AHRNBundleUtils {

    protected ReactInstanceManager mInstanceManager;

    /**
     * volatile makes the instance written inside the lock visible to threads that pass the
     * unsynchronized first check.
     */
    private volatile static AHRNBundleUtils instance;

    public static AHRNBundleUtils getInstance() {
        if (instance == null) {
            synchronized (AHRNBundleUtils.class) {
                if (instance == null) {
                    instance = new AHRNBundleUtils();
                }
            }
        }
        return instance;
    }


    public String formatIconUrl(String url, ReactInstanceManager reactInstanceManager) {
        // The manager is stored before the early returns, so even an empty url changes which
        // instance getParamValue reads.
        this.mInstanceManager = reactInstanceManager;
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            return url;
        }
        else {
            if (url.startsWith("sdcard")) {
                // 以 sdcard 开头的 url 需要映射到 sdcard_images 目录
                String key = url;
                try {
                    URI jsonUri = new URI(url);
                    key = jsonUri.getHost() + jsonUri.getPath();
                    if (TextUtils.isEmpty(key) || "null".equals(key)) {
                        key = url.substring(url.indexOf("sdcard://")+9);
                    }
                } catch (Exception ex) {
                    // 解析出错时沿用已得到的 key
                }
                String source = mInstanceManager.getDevSupportManager().getSourceUrl();
                if (!TextUtils.isEmpty(source) && source.startsWith("http")) {
                    String devUrl = "";
                    try {
                        URI uri = new URI(source);
                        // Keeps only the scheme, host and port of the bundle source; a port of -1
                        // means none was given, and on a parse error devUrl stays empty.
                        devUrl = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
                    } catch (Exception ex) {

                    }
                    return devUrl+File.separator+"sdcard_images"+File.separator+ key;
                } else {
                    // The module name is "" when the instance bundle has no String under
                    // PARAM_MODULE_NAME.
                    return  "file://" + AHRNDirManager.getRNDirPath(getModuleName()) + File.separator + "unzip"
                            + File.separator + "sdcard_images" + File.separator + key;
                }
            }
        }
        // Any other scheme is returned unchanged.
        return url;
    }

    private String getModuleName(){
        Object moduleName = getParamValue("PARAM_MODULE_NAME");
        if (moduleName != null && moduleName instanceof String) {
            return (String)moduleName;
        }
        return "";
    }

    public Object getParamValue(String key) {
        if (mInstanceManager != null && !TextUtils.isEmpty(key)) {
            // Reads the bundle that AHRNInstanceManager keeps for the instance stored by the last
            // formatIconUrl call.
            Bundle bundle = AHRNInstanceManager.getInstance().getInstanceBundle(mInstanceManager);
            if (bundle != null && bundle.containsKey(key)) {
                return bundle.get(key);
            }
        }
        return null;
    }
}
