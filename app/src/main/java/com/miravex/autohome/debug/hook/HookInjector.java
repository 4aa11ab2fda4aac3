/*
 * Thin entry points that swap framework objects through reflection and an ActivityThread helper.
 * The instrumentation and handler methods delegate to ActivityThread and pass along a reason
 * string. The per-activity variant replaces one activity's mInstrumentation field and then
 * requests a process-level instrumentation wrap.
 */
package com.miravex.autohome.debug.hook;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.calbedor.framework.tools.L;
import com.miravex.autohome.debug.hook.Utils.RefInvoker;

public class HookInjector {
    private static final String android_app_Activity_mActivityInfo = "mActivityInfo";
    private static final String android_app_Activity_mInstrumentation = "mInstrumentation";
    private static final String android_content_ContextThemeWrapper_attachBaseContext = "attachBaseContext";
    private static final String android_content_ContextThemeWrapper_mResources = "mResources";
    private static final String android_content_ContextThemeWrapper_mTheme = "mTheme";
    private static final String android_content_ContextWrapper_mBase = "mBase";

    public static void injectBaseContext(Context context) {
        Context contextImpl = (Context) RefInvoker.getFieldObject(context, ContextWrapper.class.getName(), "mBase");
    }

    /**
     * Unwraps a single layer only: a ContextWrapper yields its base context, and any other context
     * is returned as given.
     */
    public static Context getOriginalBaseContext(Context context) {
        return context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : context;
    }

    public static void injectInstrumentation(String reason) {
        ActivityThread.wrapInstrumentation(reason);
    }

    /**
     * The log message (Chinese) says a callback is being inserted into the host program's message
     * loop; the call passes an empty reason.
     */
    public static void injectHandlerCallback() {
        L.d("向宿主程序消息循环插入回调器");
        ActivityThread.wrapHandler("");
    }

    public static void injectCheck(String reason) {
        ActivityThread.wrapHandler(reason);
    }

    /**
     * Acts only when the activity's current Instrumentation is not already an
     * InstrumentionWrapper, so repeated calls on the same activity do not wrap it twice. The
     * reason string names the activity.
     */
    static void injectActivityInstrumentationFor360Safe(Activity activity, Instrumentation instrumentation) {
        Instrumentation originalInstru = (Instrumentation) RefInvoker.getFieldObject(activity, Activity.class.getName(), "mInstrumentation");
        if (!(originalInstru instanceof InstrumentionWrapper)) {
            RefInvoker.setFieldObject(activity, Activity.class.getName(), "mInstrumentation", instrumentation);
            injectInstrumentation("Activity.lifeCycle: " + activity);
        }
    }

    /**
     * Builds an explicit intent for the activity's own package and runtime class, with no action,
     * data or extras.
     */
    public static Intent createIntentFilter(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), activity.getClass().getName());
        return intent;
    }

}
