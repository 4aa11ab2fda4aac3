/*
 * Tracks whether the app is in the foreground by counting started activities through Application
 * lifecycle callbacks, and stores the current and previous activity, fragment, component and
 * plugin package names that other code in the package sets. Registered listeners hear about
 * foreground and background switches, component name changes and page container changes. Views map
 * to a component name through a fragment-name tag on the view or one of its ancestors, falling
 * back to the hosting activity's class name. A component name maps to a plugin package name
 * through an optional PluginParser, then through a fixed prefix rule. Foreground tracking only
 * runs after init has been given an Application.
 */
package com.calbedor.uianalysis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewParent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UI分析
 */
public class AHUIAnalysis {

    /**
     * View tag key whose value the parse methods read and cast to a String fragment name; a tag of
     * any other type under this key makes those casts throw ClassCastException.
     */
    static final int KEY_OF_FRAGMENT_NAME = -14347500;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AHUIAnalysis sAHUIAnalysis = new AHUIAnalysis();

    /**
     * Number of activities started and not yet stopped, counting only callbacks that passed the
     * duplicate checks in init.
     */
    private int mActivityCount = 0;

    /**
     * Starts false, so the first activity start after init sends no foreground notification; the
     * first switch reported is to background, when the count reaches zero.
     */
    private boolean mIsAppBackground = false;

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners while a notification loop
     * iterates over a snapshot.
     */
    private CopyOnWriteArrayList<AppForeBackSwitchListener> mAppForeBackSwitchListeners = new CopyOnWriteArrayList<AppForeBackSwitchListener>();

    /**
     * Plain ArrayList, so a listener must not add or remove entries of this list from inside its
     * own callback while the loop runs.
     */
    private ArrayList<ChangeCurrComponentName> mChangeCurrComponentNameListeners = new ArrayList<ChangeCurrComponentName>();

    private ArrayList<ChangeCurrPageContainer> mChangeCurrPageContainerListeners = new ArrayList<ChangeCurrPageContainer>();

    private String mPrevActivityName;

    private String mCurrActivityName;

    private String mPrevFragmentName;

    private String mCurrFragmentName;

    private String mPrevComponentName;

    private String mCurrComponentName;

    private String mPrevPluginPackageName;

    private String mCurrPluginPackageName;

    /**
     * Optional; while null, parsePlugin uses only its built-in prefix rule.
     */
    private PluginParser mPluginParser;

    private AHUIAnalysis() {
    }

    public interface AppForeBackSwitchListener {

        void onAppSwitchToForeground();

        void onAppSwitchToBackground();
    }

    public interface ChangeCurrComponentName {

        void onChangeCurrComponentName(String currComponentName);
    }

    public interface ChangeCurrPageContainer {

        void onChangeCurrActivity(Activity activity);

        void onChangeCurrFragment(Fragment fragment);

    }

    public interface PluginParser {

        enum ComponentType {

            ACTIVITY, FRAGMENT, NULL
        }

        String parsePlugin(ComponentType componentType, String componentName);
    }

    public static AHUIAnalysis getInstance() {
        return sAHUIAnalysis;
    }

    public void init(final Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            // Keyed by the activity's hashCode and holding its simple class name; only presence of
            // the key is checked, to reject unmatched stops and repeated starts.
            private SparseArray<String> activityRecorder = new SparseArray<String>();

            @Override
            public void onActivityStopped(Activity activity) {
                // A null activity, or a stop with no recorded start, is logged and ignored, so the
                // counter only drops for activities it counted.
                if (activity == null || (activityRecorder.indexOfKey(activity.hashCode()) < 0)) {
                    LogUtil.e("ahui", "ahuiLifecycle onActivityStopped 非法重复调用！" + activity);
                    return;
                }
                LogUtil.i("ahui", "ahuiLifecycle onActivityStopped " + activity);
                activityRecorder.remove(activity.hashCode());
                --mActivityCount;
                // Fires only on the transition to zero. With two activities started the count is
                // 2; stopping one gives 1 and nothing happens; stopping the other gives 0, sets
                // the flag, notifies listeners and sends the broadcast.
                if (!mIsAppBackground && mActivityCount == 0) {
                    mIsAppBackground = true;
                    notifyAppSwitchToBackground();
                    sendForegroundBroadcast(activity, false);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A repeated start for an activity already recorded is ignored, so one activity
                // never adds twice to the count.
                if (activity == null || (activityRecorder.indexOfKey(activity.hashCode()) >= 0)) {
                    LogUtil.e("ahui", "ahuiLifecycle onActivityStarted 非法重复调用！" + activity);
                    return;
                }
                LogUtil.i("ahui", "ahuiLifecycle onActivityStarted " + activity);
                activityRecorder.put(activity.hashCode(), activity.getClass().getSimpleName());
                ++mActivityCount;
                // Fires on the first start after the app was marked background, clearing the flag
                // before notifying so listeners see isAppBackground return false.
                if (mIsAppBackground && mActivityCount >= 1) {
                    mIsAppBackground = false;
                    notifyAppSwitchToForeground();
                    sendForegroundBroadcast(activity, true);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

        });
    }

    private static final String ACTION_APP_STATUS_CHANGE = "com.calbedor.push.ACTION_APP_STATUS_CHANGE";

    /**
     * Looks up the plugin framework's init state by reflection. If the class or a method is
     * missing, or invoke fails or returns null (which throws on unboxing), the exception is logged
     * and pluginsIsInited stays true, so the broadcast is still sent; only an explicit false
     * suppresses it.
     */
    private void sendForegroundBroadcast(Activity activity, boolean isForeground) {
        boolean pluginsIsInited = true;
        try {
            Class<?> PluginsInfoClass = Class.forName("com.calbedor.framework.core.PluginsInfo");
            Method getInstanceMethod = PluginsInfoClass.getDeclaredMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            Object instance = getInstanceMethod.invoke(null);
            Method isInitedMethod = PluginsInfoClass.getDeclaredMethod("isInited");
            isInitedMethod.setAccessible(true);
            pluginsIsInited = (Boolean) (isInitedMethod.invoke(instance));
        } catch (Exception e) {
            LogUtil.e("ahui", null, e);
        }
        if (!pluginsIsInited) {
            LogUtil.e("ahui", "sendForegroundBroadcast PluginsInfo isInited false!");
            return;
        }
        LogUtil.i("ahui", "ahuiLifecycle sendForegroundBroadcast isForeground " + isForeground);
        // Sends a boolean "Foreground" extra with the status action, and setPackage restricts
        // delivery to receivers in the app's own package.
        Intent intent = new Intent();
        intent.putExtra("Foreground", isForeground);
        intent.setAction(ACTION_APP_STATUS_CHANGE);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    public boolean isAppBackground() {
        return mIsAppBackground;
    }

    public void addAppForeBackSwitchListener(AppForeBackSwitchListener listener) {
        mAppForeBackSwitchListeners.add(listener);
    }

    public void remAppForeBackSwitchListener(AppForeBackSwitchListener listener) {
        mAppForeBackSwitchListeners.remove(listener);
    }

    private void notifyAppSwitchToForeground() {
        LogUtil.i("ahui", "ahuiLifecycle App Switch To Foreground");
        for (AppForeBackSwitchListener listener : mAppForeBackSwitchListeners) {
            listener.onAppSwitchToForeground();
        }
    }

    private void notifyAppSwitchToBackground() {
        LogUtil.i("ahui", "App Switch To Background");
        for (AppForeBackSwitchListener listener : mAppForeBackSwitchListeners) {
            listener.onAppSwitchToBackground();
        }
    }

    /**
     * Private overloads sharing the fore/back names that actually add to and remove from the
     * component-name listener list; being private, only code in this class can reach them.
     */
    private void addAppForeBackSwitchListener(ChangeCurrComponentName listener) {
        mChangeCurrComponentNameListeners.add(listener);
    }

    private void remAppForeBackSwitchListener(ChangeCurrComponentName listener) {
        mChangeCurrComponentNameListeners.remove(listener);
    }

    private void notifyChangeCurrComponentName(String currComponentName) {
        LogUtil.i("ahui", "notifyChangeCurrComponentName" + currComponentName);
        for (ChangeCurrComponentName listener : mChangeCurrComponentNameListeners) {
            listener.onChangeCurrComponentName(currComponentName);
        }
    }

    public void addAppChangePageContainerListener(ChangeCurrPageContainer listener) {
        mChangeCurrPageContainerListeners.add(listener);
    }

    public void remAppChangePageContainerListener(ChangeCurrPageContainer listener) {
        mChangeCurrPageContainerListeners.remove(listener);
    }

    /**
     * Package-level entry point; it only forwards to the listeners and stores nothing.
     */
    void setCurrPageContainer(boolean isActivity, Activity activity, Fragment fragment) {
        notifyChangeCurrPageContainerListeners(isActivity, activity, fragment);
    }

    private void notifyChangeCurrPageContainerListeners(boolean isActivity, Activity activity,
            Fragment fragment) {
        // The log line dereferences activity when isActivity is true and fragment otherwise, so
        // the chosen one must be non-null or this throws NullPointerException before any listener
        // runs.
        LogUtil.i(
                "ahui",
                "#" + (isActivity ? "Activity name:" + activity.getClass().getName()
                        : "Fragment name:" + fragment.getClass().getName()));
        for (ChangeCurrPageContainer changeCurrPageContainer : mChangeCurrPageContainerListeners) {
            if (isActivity) {
                changeCurrPageContainer.onChangeCurrActivity(activity);
            } else {
                changeCurrPageContainer.onChangeCurrFragment(fragment);
            }
        }
    }

    public String getPrevActivityName() {
        return mPrevActivityName;
    }

    void setPrevActivityName(String prevActivityName) {
        mPrevActivityName = prevActivityName;
    }

    public String getCurrActivityName() {
        return mCurrActivityName;
    }

    void setCurrActivityName(String currActivityName) {
        mCurrActivityName = currActivityName;
    }

    public String getPrevFragmentName() {
        return mPrevFragmentName;
    }

    void setPrevFragmentName(String prevFragmentName) {
        mPrevFragmentName = prevFragmentName;
    }

    public String getCurrFragmentName() {
        return mCurrFragmentName;
    }

    void setCurrFragmentName(String currFragmentName) {
        mCurrFragmentName = currFragmentName;
    }

    public String getPrevComponentName() {
        return mPrevComponentName;
    }
    
    void setPrevComponentName(String prevComponentName) {
        mPrevComponentName = prevComponentName;
    }

    public String getCurrComponentName() {
        return mCurrComponentName;
    }

    void setCurrComponentName(String currComponentName) {
        // Listeners run before the field is updated, so a listener calling getCurrComponentName
        // still sees the previous value.
        notifyChangeCurrComponentName(currComponentName);
        mCurrComponentName= currComponentName;
    }

    public String getCurrVisitPath() {
        // Read live from the VisitPathQueue singleton; nothing is cached here.
        return VisitPathQueue.getInstance().getVisitPathString();
    }

    PluginParser getPluginParser() {
        return mPluginParser;
    }

    public void setPluginParser(PluginParser pluginParser) {
        mPluginParser = pluginParser;
    }

    public String getPrevPluginPackageName() {
        return mPrevPluginPackageName;
    }

    void setPrevPluginPackageName(String prevPluginPackageName) {
        mPrevPluginPackageName = prevPluginPackageName;
    }

    public String getCurrPluginPackageName() {
        return mCurrPluginPackageName;
    }

    void setCurrPluginPackageName(String currPluginPackageName) {
        mCurrPluginPackageName = currPluginPackageName;
    }

    public void setDebugLogEnabled(boolean isDebugLogEnabled) {
        // Sets a static flag on LogUtil, so it affects every LogUtil caller, not just this
        // instance.
        LogUtil.sLogEnable = isDebugLogEnabled;
    }

    public String parsePlugin(PluginParser.ComponentType componentType, String componentName) {
        // componentName must be non-null. Names outside the two prefixes return null without
        // consulting the parser.
        if (!(componentName.startsWith("com.calbedor.main.") || componentName
                .startsWith("com.calbedor.plugin."))) {
            return null;
        }
        String pluginName = null;
        AHUIAnalysis ahUIAnalysis = AHUIAnalysis.getInstance();
        PluginParser pluginParser = ahUIAnalysis.getPluginParser();
        // The parser is skipped for type NULL; otherwise its answer wins when non-empty, and an
        // empty or null answer falls through to the prefix rule.
        if (pluginParser != null && componentType != PluginParser.ComponentType.NULL) {
            pluginName = pluginParser.parsePlugin(componentType, componentName);
            if (!TextUtils.isEmpty(pluginName)) {
                return pluginName;
            }
        }
        // If the text after the prefix has no '.', indexOf returns -1 and substring throws; the
        // catch logs it and pluginName keeps its earlier value, null or the parser's empty result.
        try {
            if (componentName.startsWith("com.calbedor.main.")) {
                String packageName = "com.calbedor.main.";
                // The prefix's last '.' is its final character, so this cuts off exactly the
                // prefix. For example, "com.calbedor.main.car.ui.CarActivity" leaves
                // "car.ui.CarActivity", and the next line yields "com.calbedor.main.car".
                String pluginTemp = componentName.substring(packageName.lastIndexOf(".") + 1);
                pluginName = packageName + pluginTemp.substring(0, pluginTemp.indexOf("."));
            }
            if (componentName.startsWith("com.calbedor.plugin.")) {
                String packageName = "com.calbedor.plugin.";
                // Same cut as the main branch, e.g. "com.calbedor.plugin.map.MapFragment" gives
                // "com.calbedor.plugin.map". The prefixes cannot both match, so at most one branch
                // runs.
                String pluginTemp = componentName.substring(packageName.lastIndexOf(".") + 1);
                pluginName = packageName + pluginTemp.substring(0, pluginTemp.indexOf("."));
            }
        } catch (Exception e) {
            LogUtil.e("ahui", null, e);
        }
        return pluginName;
    }

    public String parseComponent(View view) {
        if (view == null) {
            return null;
        }
        String componentName = null;
        // 获取Fragment Name
        Object tag = view.getTag(KEY_OF_FRAGMENT_NAME);
        // A fragment-name tag on the view itself wins outright and is returned even when it is an
        // empty string.
        if (tag != null) {
            return (String) tag;
        }
        // 获取Page Container Name
        ViewParent parent = view.getParent();
        // Walks up the parent chain and returns the nearest ancestor's fragment-name tag; parents
        // that are not Views leave tag null and the walk continues.
        while (parent != null) {
            if (parent instanceof View) {
                tag = ((View) parent).getTag(KEY_OF_FRAGMENT_NAME);
            }
            if (tag != null) {
                return componentName = (String) tag;
            }
            parent = parent.getParent();
        }
        // 获取Activity Name
        Context context = view.getContext();
        // Only an Activity context yields a name; a view whose context is a wrapper around an
        // activity falls through to null.
        if (context instanceof Activity) {
            componentName = ((Activity) context).getClass().getName();
        }
        if (!TextUtils.isEmpty(componentName)) {
            return componentName;
        }
        return null;
    }

    /**
     * Resolves the view to a component name with the same precedence as parseComponent, then turns
     * it into a plugin name, passing FRAGMENT for tag names and ACTIVITY for the activity class
     * name.
     */
    public String parsePlugin(View view) {
        String componentName = null;
        if (view == null) {
            return componentName;
        }
        // 获取Fragment Name
        Object tag = view.getTag(KEY_OF_FRAGMENT_NAME);
        if (tag != null) {
            componentName = (String) tag;
        }

        // Unlike parseComponent, an empty tag on the view is not returned; the search moves on to
        // the ancestors.
        if (!TextUtils.isEmpty(componentName)) {
            return parsePlugin(PluginParser.ComponentType.FRAGMENT, componentName);
        }
        // 获取Page Container Name
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof View) {
                tag = ((View) parent).getTag(KEY_OF_FRAGMENT_NAME);
            }
            // An empty tag on an ancestor still ends the walk, and the empty name then falls
            // through to the activity lookup below.
            if (tag != null) {
                componentName = (String) tag;
                break;
            }
            parent = parent.getParent();
        }
        if (!TextUtils.isEmpty(componentName)) {
            return parsePlugin(PluginParser.ComponentType.FRAGMENT, componentName);
        }
        // 获取Activity Name
        Context context = view.getContext();
        if (context instanceof Activity) {
            componentName = ((Activity) context).getClass().getName();
        }
        if (!TextUtils.isEmpty(componentName)) {
            return parsePlugin(PluginParser.ComponentType.ACTIVITY, componentName);
        }
        return null;
    }

}
