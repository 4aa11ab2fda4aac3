/*
 * Exercises a test plugin's service and content provider through a lazily created singleton.
 * openTestService starts the service with a random token and keeps that token in mRondomString.
 * checkServiceAndProvider later reads the provider's getType result and reports OK when it equals
 * the token, FALLED otherwise. A check made before any open starts the service instead of
 * comparing. Each public entry first checks that the plugin is installed and reports
 * TEST_PLUGIN_UNINSTALL if it is not.
 */
package com.miravex.autohome.plugin.dynamiccomponent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginHelper;

public class TestDynamicComponent {
    /**
     * Token last sent to the service. It stays null until openTestService runs, and
     * checkServiceAndProvider uses that to choose between comparing and starting.
     */
    String mRondomString = null;
    /**
     * Limits the missing-plugin report from checkDynamicComponent to its first occurrence on this
     * instance; open and close report every time.
     */
    boolean hasUpload;

    private TestDynamicComponent() {
    }

    public static TestDynamicComponent getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and the
     * JVM's class-initialization locking makes that happen once.
     */
    private static class LazyHolder {
        public static final TestDynamicComponent instance = new TestDynamicComponent();
    }

    public void openDynamicComponent(Context context) {
        if (!isPluginInstall()) {
            L.w("openDynamicComponent(): plugin don't Install!");
            LogReporter.reportLog(LogReporter.TEST_PLUGIN_UNINSTALL,
                    "TEST_PLUGIN_UNINSTALL ");
            return;
        }
        openTestService(context);
    }


    public void checkDynamicComponent(Context context) {
        if (!isPluginInstall()) {
            if (!hasUpload) {
                LogReporter.reportLog(LogReporter.TEST_PLUGIN_UNINSTALL,
                        "TEST_PLUGIN_UNINSTALL ");
                hasUpload = true;
            }
            return;
        }
        checkServiceAndProvider(context);
    }

    public void closeDynamicComponent(Context context) {
        if (!isPluginInstall()) {
            LogReporter.reportLog(LogReporter.TEST_PLUGIN_UNINSTALL,
                    "TEST_PLUGIN_UNINSTALL ");
            return;
        }
        context.stopService(createServiceIntent(context));
    }


    private boolean isPluginInstall() {
        return PluginsInfo.getInstance().isPluginInstalled("com.calbedor.plugin.test");
    }

    public void openTestService(Context context) {
        Intent service = createServiceIntent(context);
        // Tokens run from rn...0 to rn...9999. Each call overwrites the previous token, so a later
        // check compares against the newest one.
        mRondomString = "rn..." + CommonUtils.getRandomNum();
        service.putExtra("testParam", mRondomString);
        LogReporter.reportLog(LogReporter.TEST_SERVICE_START,
                "TEST_SERVICE_START " + service.toString()
                        + "; mRondomString:" + mRondomString);
        context.startService(service);
    }

    @NonNull
    private Intent createServiceIntent(Context context) {
        Intent intent = new Intent("com.calbedor.plugin.test.testservice");
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public void checkServiceAndProvider(Context context) {
        Uri uri = Uri
                .parse("content://com.calbedor.plugin.test.testprovider/testParam");

        // getType serves as a read channel: the provider's answer is compared as the value the
        // service received.
        String type = PluginHelper.getContentResolver(context, uri).getType(uri);

        if (mRondomString != null) {
            // Calling equals on the token keeps a null type from throwing; a null type is reported
            // as a failure.
            if (mRondomString.equals(type)) {
                LogReporter.reportLog(LogReporter.TEST_SERVICE_OK,
                        "TEST_SERVICE_OK mRondomString-->" + type);
            } else {
                LogReporter.reportLog(LogReporter.TEST_SERVICE_FALLED,
                        "TEST_SERVICE_FALLED mRondomString:"
                                + mRondomString + "; result:" + type);
            }
        } else {
            openTestService(context);
        }
    }

}
