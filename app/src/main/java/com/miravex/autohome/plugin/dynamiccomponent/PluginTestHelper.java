/*
 * Checks that the plugin framework can build a view from an intent, and stops the plugin's test
 * service. Both public entry points act only when an A/B test variable selects variant B and the
 * test plugin is installed, valid and at version 1045. testLoadPluginView goes through a fixed URI
 * to PluginViewFactory.loadView. destory sends stopService with the test service intent.
 */
package com.miravex.autohome.plugin.dynamiccomponent;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.ui.PluginViewFactory;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.miravex.autohome.MyApplication;

public class PluginTestHelper {
    private static final String TAG = "PluginTestHelper";

    private final static String PLUGINTESTHELPER_ABTESTING_SUPPORT_SERVICE_VAR = "android_support_service_load_res";
    private static final String SUPPORT_SERVICE_OPEN = "B";
    private static final String SUPPORT_SERVICE_CLOSE = "A";

    public static void testLoadPluginView() {
        if (enable()) {
            try {
                testLoadViewByIntent();
            } catch (Throwable th) {
                // Debug builds rethrow the failure so it surfaces; other builds only print the
                // stack trace.
                if(AHClientConfig.getInstance().isDebug()){
                    throw th;
                }else{
                    th.printStackTrace();
                }

            }
        }
    }


    public static void destory() {
        if (enable()) {
            try {
                // A stopService failure is caught and printed whatever the build type.
                MyApplication.getContext().stopService(createTestServiceIntent("stop"));
                L.i("stopService ");
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }


    private static boolean enable() {
        String version = AHABTesting.get().getTestVersionWithVariable(PLUGINTESTHELPER_ABTESTING_SUPPORT_SERVICE_VAR);
        L.i("PLUGINTESTHELPER_ABTESTING_SUPPORT_SERVICE_VAR ver: " + version);
        // The comparison ignores case, so "b" or "B" passes. Any other variant, including "A",
        // disables both public entry points before the plugin is even looked up.
        return version.equalsIgnoreCase(SUPPORT_SERVICE_OPEN) && isPluginInstall();
    }


    private static boolean isPluginInstall() {
        PluginsInfo pluginsInfo = PluginsInfo.getInstance();
        ApkEntity apkInfo = pluginsInfo.getPluginInfo("com.calbedor.plugin.test");
        if (apkInfo != null) {
            // Every condition must hold: exactly version 1045, installed and valid. Any other
            // version returns false even when the plugin is present.
            if (apkInfo.getVersion() == 1045 && apkInfo != null && apkInfo.isInstalled() && apkInfo.isValid()) {
                return true;
            }
        }
        return false;
    }


    private static void testLoadViewByIntent() {
        // The URI names an activity path and passes view=ImageView as a query parameter for the
        // factory to resolve.
        testLoadViewByUri("pluginTest://activity/testActivity?view=ImageView");
    }

    private static void testLoadViewByName(String className) {
        Intent intent = new Intent();
        // Targets a class by name inside this application's own package, instead of resolving a
        // URI.
        intent.setClassName(MyApplication.getContext()
                .getPackageName(), className);
        PluginViewFactory.loadView(MyApplication.getContext(), intent);

    }

    private static void testLoadViewByUri(String uri) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        PluginViewFactory.loadView(MyApplication.getContext(), intent);
    }


    private static void testLoadViewByService() {
        PluginViewFactory.asyncLoadViewByService(MyApplication.getContext(), createTestServiceIntent("abc145"), new PluginViewFactory.PluginViewLoadListener() {
            @Override
            public void onViewLoaded(View view) {

            }
        });
    }

    private static Intent createTestServiceIntent(String param) {
        // The action combined with setPackage limits resolution to this app's package, and the
        // testParam extra carries the caller's value to the service.
        Intent intent = new Intent("com.calbedor.plugin.test.testservice");
        intent.setPackage(MyApplication.getContext().getPackageName());
        intent.putExtra("testParam", param);
        return intent;
    }

}
