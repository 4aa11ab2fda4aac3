/*
 * Base Application for a module developed as a standalone plugin. Once attachHostApplication has
 * supplied the host's Application, activity lifecycle and component callback registrations are
 * forwarded to the host. Until then they are handled by this instance.
 */
package com.calbedor.framework.core;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.os.Build;

import com.calbedor.framework.tools.L;

/**
 * 模块作为插件单独开发时，如果要声明Application,需要使用当前类
 */
public class StandalonePluginBaseApplication extends Application {
    /**
     * Null until attachHostApplication is called. It should be set before any callback is
     * registered, so that register and unregister reach the same Application.
     */
    private Application mHostApplication;//关联到宿主的Application
    /**
     * 关联到宿主的Application
     */
    public void attachHostApplication(Application application) {
        L.w(" attachHostApplication-->" + application);
        mHostApplication = application;
    }

    /**
     * Activity lifecycle callbacks exist on Application from API 14, matching the TargetApi level.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        // Forwarding to the host means callbacks registered by plugin code are held by the host
        // Application instead of this one.
        if (mHostApplication != null) {
            mHostApplication.registerActivityLifecycleCallbacks(callback);
            L.i(" mHostApplication.registerActivityLifecycleCallbacks-->" + mHostApplication);
        } else {
            super.registerActivityLifecycleCallbacks(callback);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        // Must reach the same Application the callback was registered with, or the unregister has
        // no effect on the real registration.
        if (mHostApplication != null) {
            mHostApplication.unregisterActivityLifecycleCallbacks(callback);
        } else {
            super.unregisterActivityLifecycleCallbacks(callback);
        }

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // Component callbacks such as configuration and low-memory notifications are likewise held
        // by the host once it is attached.
        if (mHostApplication != null) {
            mHostApplication.registerComponentCallbacks(callback);
        } else {
            super.registerComponentCallbacks(callback);
        }
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        if (mHostApplication != null) {
            mHostApplication.unregisterComponentCallbacks(callback);
        } else {
            super.unregisterComponentCallbacks(callback);
        }

    }
}
