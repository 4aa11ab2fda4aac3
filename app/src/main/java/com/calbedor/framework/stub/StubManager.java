/*
 * Forwards plugin-component stub requests from any process to StubManagerProvider through
 * ContentResolver.call. Each method packs its arguments into a Bundle, uses one of the provider's
 * ACTION_ strings as the method name, and reads one result key from the reply. A null reply
 * becomes null or false. The extra key strings used here ("param", "launchMode", "processName",
 * "theme", "className", "isStop", "type") must match the literals the provider reads.
 * attachApplication adds a lifecycle hook that releases a stub activity binding when an activity
 * is destroyed. Globals must hold the application before any method runs.
 */
package com.calbedor.framework.stub;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.calbedor.framework.core.Globals;
import com.calbedor.framework.data.ActivityEntity;
import com.calbedor.framework.data.ComponentEntity;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.ProcessUtils;

import hugo.weaving.DebugLog;

/**
 * 将StubManager中的动作转移到ContentProvider中,进行跨进程的操作可以保证同步 <br/>
 * 实际的代理逻辑在ProcessManager中实现,因此此处只是一层引导而已
 * <p/>
 * ActionBindActivity="bind_activity"; <br/>
 * ActionUnbindActivity="unbind_activity"; <br/>
 * ActionBindService="bind_service"; <br/>
 * ActionGetBindedService="get_binded_service"; <br/>
 * ActionUnbindService="unbind_service"; <br/>
 * ActionBindReceiver="bind_receiver"; <br/>
 * ActionIsStub="is_stub"; <br/>
 * ActionDumpServiceInfo="dump_service_info"; <br/>
 * ActionIsExact="is_exact"; <br/>
 * ActionClearCache="clear_cache"; <br/>
 */
public class StubManager {

    public static final String UNBINDED_STUBSERVICE = "isStubService, but no binded!";

    /**
     * Sends a trimmed copy of the receiver entity under "param" with a null arg. It returns
     * whatever the provider stored under BIND_RECEIVER_RESULT, or null when the call yields no
     * Bundle.
     */
    public static String bindStubReceiver(ComponentEntity pluginReceiverEntity) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("param", createSerializableComponent(pluginReceiverEntity));
        Bundle ret = getContentResolver().call(StubManagerProvider.buildUri(), StubManagerProvider.ACTION_BIND_RECEIVER, null, bundle);
        if (ret != null) {
            return ret.getString(StubManagerProvider.BIND_RECEIVER_RESULT);
        }
        return null;
    }

    /**
     * The plugin activity's class name travels as the call arg, and its launch mode, process and
     * theme travel as extras. The theme stays a String here, and the provider converts it to an
     * int, giving -1 as the default to StringUtils.getInt.
     */
    public static String bindStubActivity(ActivityEntity pluginActivity) {

        Bundle extra = new Bundle();
        extra.putInt("launchMode", pluginActivity.getLaunchMode());
        extra.putString("processName", pluginActivity.getProcessName());
        extra.putString("theme", pluginActivity.getTheme());

        Bundle ret = getContentResolver().call(StubManagerProvider.buildUri(), StubManagerProvider.ACTION_BIND_ACTIVITY,
                pluginActivity.getName(), extra);
        if (ret != null) {
            return ret.getString(StubManagerProvider.BIND_ACTIVITY_RESULT);
        }
        return null;
    }

    /**
     * The stub class name travels as the arg, and the plugin class name and the calling process's
     * name go in extras. The provider returns null for this action, so no result is read.
     */
    public static void unBindLaunchModeStubActivity(String stubActivityName, String pluginActivityName) {

        Bundle extra = new Bundle();
        extra.putString("className", pluginActivityName);
        String processName = ProcessUtils.getProcessName(Globals.getApplication());
        extra.putString("processName", processName);
        getContentResolver().call(StubManagerProvider.buildUri(), StubManagerProvider.ACTION_UNBIND_ACTIVITY, stubActivityName,
                extra);
    }

    /**
     * The service name is sent twice, once as the arg and once inside the entity, but the provider
     * only reads the entity. The method returns the string stored under GET_BINDED_SERVICE_RESULT,
     * or null.
     */
    @DebugLog
    public static String getBindedPluginServiceName(ComponentEntity pluginServiceEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", createSerializableComponent(pluginServiceEntity));

        Bundle ret = getContentResolver().call(StubManagerProvider.buildUri(), StubManagerProvider.ACTION_GET_BINDED_SERVICE,
                pluginServiceEntity.getName(), bundle);

        if (ret != null) {
            return ret.getString(StubManagerProvider.GET_BINDED_SERVICE_RESULT);
        }
        return null;
    }

    /**
     * The isStop flag is passed through unchanged next to the trimmed entity, and the provider
     * hands both to ProcessManager.bindStubService.
     */
    @DebugLog
    public static String bindStubService(ComponentEntity pluginServiceEntity, boolean isStop) {

        Bundle extra = new Bundle();
        extra.putSerializable("param", createSerializableComponent(pluginServiceEntity));
        extra.putBoolean("isStop", isStop);

        Bundle ret =
                getContentResolver().call(StubManagerProvider.buildUri(), StubManagerProvider.ACTION_BIND_SERVICE,
                        pluginServiceEntity.getName(), extra);
        if (ret != null) {
            return ret.getString(StubManagerProvider.BIND_SERVICE_RESULT);
        }
        return null;
    }

    /**
     * This is fire-and-forget: the provider answers null for unbind_service, so nothing is read
     * back.
     */
    @DebugLog
    public static void unBindStubService(ComponentEntity pluginServiceEntity) {

        Bundle extra = new Bundle();
        extra.putSerializable("param", createSerializableComponent(pluginServiceEntity));
        getContentResolver().call(StubManagerProvider.buildUri(), StubManagerProvider.ACTION_UNBIND_SERVICE,
                pluginServiceEntity.getName(), extra);
    }

    /**
     * Only the name and process name are copied into the new entity, so no other state of the
     * caller's entity crosses the process boundary. ComponentEntity must be Serializable because
     * the result is stored with putSerializable.
     */
    private static ComponentEntity createSerializableComponent(ComponentEntity component) {
        return ComponentEntity.create(component.getName(), component.getProcessName());
    }

    /**
     * The stub class name is paired with the caller's own process name, so the provider's answer
     * is tied to that process. The method returns false when the call yields no Bundle.
     */
    public static boolean isStub(String stubClassName) {

        Bundle extra = new Bundle();
        ComponentEntity component =
                ComponentEntity
                        .create(stubClassName, ProcessUtils.getProcessName(Globals.getApplication()));
        extra.putSerializable("param", component);

        Bundle ret = getContentResolver().call(StubManagerProvider.buildUri(), StubManagerProvider.ACTION_IS_STUB, stubClassName, extra);
        if (ret != null) {
            return ret.getBoolean(StubManagerProvider.IS_STUB_RESULT);
        }

        return false;
    }

    public static String dumpServiceInfo() {

        Bundle ret = getContentResolver().call(StubManagerProvider.buildUri(), StubManagerProvider.ACTION_DUMP_SERVICE_INFO,
                null, null);

        if (ret != null) {
            return ret.getString(StubManagerProvider.DUMP_SERVICE_INFO_RESULT);
        }

        return null;
    }

    /**
     * Only the type is sent as an extra. Bundle.getBoolean reads a missing IS_EXACT_RESULT key as
     * false, so both a null reply and an empty reply produce false.
     */
    public static boolean isExact(String name, int type) {

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        Bundle ret =
                getContentResolver().call(StubManagerProvider.buildUri(), StubManagerProvider.ACTION_IS_EXACT, name, bundle);

        if (ret != null) {
            return ret.getBoolean(StubManagerProvider.IS_EXACT_RESULT);
        }

        return false;
    }

    /**
     * The reply is ignored, and no arg or extras are sent.
     */
    public static void clearCache() {
        getContentResolver().call(StubManagerProvider.buildUri(), StubManagerProvider.ACTION_CLEAR_CACHE, null, null);
    }

    /**
     * Every request goes through the Application held by Globals, so a call made before Globals is
     * set up cannot reach the provider.
     */
    private static ContentResolver getContentResolver() {
        return Globals.getApplication().getContentResolver();
    }

    public static void attachApplication(Application app) {
        // Releases the stub activity binding whenever an activity is destroyed
        int currVersion = Build.VERSION.SDK_INT;
        // Application.registerActivityLifecycleCallbacks exists only from API 14, so on older
        // devices bindings are never released here.
        if (currVersion >= 14) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                // The intent's component names the stub class the activity was launched as, while
                // getClass() gives the plugin class actually running. For example, a stub named
                // StubA hosting a plugin PluginMain unbinds the pair (StubA, PluginMain) in the
                // current process.
                @Override
                public void onActivityDestroyed(Activity activity) {

                    Intent data = activity.getIntent();

                    L.v("onActivityDestroyed()-->" + activity + "; intent-->" + data);
                    // An activity started without an explicit component has no stub to release, so
                    // it is skipped.
                    if (data != null && data.getComponent() != null) {
                        String stubActivityName = data.getComponent().getClassName();
                        unBindLaunchModeStubActivity(stubActivityName, activity.getClass().getName());
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }
            });
        }
    }
}
