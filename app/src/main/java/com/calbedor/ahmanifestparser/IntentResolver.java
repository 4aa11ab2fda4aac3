/*
 * Resolves an Intent to an activity declared in the app's own APK manifest. The first lookup
 * starts a one-time background parse of the installed APK through ManifestParser and stores the
 * resulting ApkModel in static volatile fields that all callers share. Lookups return null until
 * that model has been set. Explicit intents are matched by component class name, and implicit ones
 * by running each declared intent filter against the intent's action, type, scheme, data and
 * categories.
 */
package com.calbedor.ahmanifestparser;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calbedor.ahmanifestparser.entity.ActivityEntity;
import com.calbedor.ahmanifestparser.entity.ApkModel;
import com.calbedor.ahmanifestparser.entity.Component;
import com.calbedor.ahmanifestparser.entity.ComponentEntity;
import com.calbedor.ahmanifestparser.entity.ServiceEntity;
import com.calbedor.ahmanifestparser.utils.CollectionUtils;
import com.calbedor.ahmanifestparser.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IntentResolver {

    private static final String TAG = "IntentResolver";
    /**
     * Written by the background thread and read by lookups without locking; volatile makes the
     * write visible to the calling threads.
     */
    private static volatile ApkModel gApkModel;
    /**
     * True once a background load has been started, not necessarily finished; hasInited also
     * requires the model to be present.
     */
    private static volatile boolean gIsInited;

    public static ActivityEntity matchActivity(Context context, Intent intent) {
        if (isEmptyIntent(intent)) {
            return null;
        }

        // Parsing runs on another thread and this call does not wait for it, so lookups made
        // before the load finishes reach the null check below and return null.
        if (!gIsInited) {
            asyncInitApkModel(context);
        }

        if (gApkModel == null) {
            return null;
        }

        List<ComponentEntity> entities = matchComponent(gApkModel, intent, Component.ACTIVITY);
        if (!CollectionUtils.isEmpty(entities)) {
            return (ActivityEntity) entities.get(0);
        }
        return null;
    }

    public static ApkModel getApkModel() {
        return gApkModel;
    }

    public static boolean hasInited() {
        return gIsInited && gApkModel != null;
    }

    /**
     * The flag check and the flag write sit under one lock, so concurrent first lookups start only
     * one parsing thread, and later calls skip straight to the model check.
     */
    private static synchronized void asyncInitApkModel(final Context context) {
        if (gIsInited) {
            return;
        }
        gIsInited = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                initApkModel(context);
            }
        }).start();
    }

    private static void initApkModel(Context context) {
        if (gApkModel != null) {
            return;
        }

        gApkModel = new ManifestParser().load(context, getApkPath(context));
        if (gApkModel == null) {
            // Clearing the flag lets the next lookup start another parse attempt.
            gIsInited = false;
        }
    }

    private static String getApkPath(Context context) {
        LogUtils.d(TAG, "getApkPath:" + context.getApplicationContext().getApplicationInfo().sourceDir);
        return context.getApplicationContext().getApplicationInfo().sourceDir;
    }

    /**
     * For an explicit intent, returns at most one entity, found by class name. For an implicit
     * intent, returns the first entity in manifest order whose filter matches, or every matching
     * entity when the type is RECEIVER.
     */
    private static List<ComponentEntity> matchComponent(ApkModel apkModel, Intent intent, Component component) {
        List<ComponentEntity> componentList = new ArrayList<>();

        if (apkModel == null) {
            LogUtils.e(TAG + "matchPlugin() Null Plugin!!!!");
            return componentList;
        }

        // Component跳转匹配Plugin
        if (intent.getComponent() != null) {
            ComponentEntity matchedComponent = apkModel.getComponent(component, intent.getComponent().getClassName());
            if (matchedComponent != null) {
                componentList.add(matchedComponent);
                LogUtils.d(TAG + "matchedPluginByComponent-->" + intent.getComponent().getClassName() + "; matchedComponent-->" + matchedComponent.toString());
            }
        } else {// Intent跳转匹配Plugin
            List<? extends ServiceEntity> componentEntities = apkModel.getComponentListByType(component);
            if (CollectionUtils.isEmpty(componentEntities)) {
                return componentList;
            }

            for (ServiceEntity entity : componentEntities) {
                if (CollectionUtils.isEmpty(entity.getIntentFilters())) {
                    continue;
                }
                for (IntentFilter filter : entity.getIntentFilters()) {
                    // IntentFilter.match returns a positive match category on success and a
                    // negative code on failure; the last argument is only a log tag.
                    if (filter.match(intent.getAction()
                            , intent.getType()
                            , intent.getScheme()
                            , intent.getData()
                            , intent.getCategories()
                            , "optimus-matchPlugin.") > 0) {
                        componentList.add(entity);
                        LogUtils.d(TAG + "matchedPluginByIntent-->" + intent + ";  matchedComponent-->" + entity.toString());
                        // Receivers keep collecting matches; other component types stop at the
                        // first one, which also skips that entity's remaining filters.
                        if (Component.RECEIVER != component) {
                            return componentList;
                        }
                    }
                }
            }
        }
        LogUtils.e(TAG + "Can't match any component by Intent:" + intent);
        return componentList;
    }

    private static boolean isEmptyIntent(Intent intent) {
        // An intent counts as empty when its string form is identical to that of a new Intent with
        // nothing set.
        if ((new Intent()).toString().equals(intent.toString())) {
            return true;
        } else {
            return false;
        }
    }
}
