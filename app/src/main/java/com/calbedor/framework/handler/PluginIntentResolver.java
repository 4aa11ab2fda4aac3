package com.calbedor.framework.handler;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.framework.core.Globals;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ActivityEntity;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.ComponentEntity;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.parser.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin components are declared in the host's manifest, so intents, services and providers go
 * out as they are; the resolver only finds which plugin declares a component.
 */
public class PluginIntentResolver {
    /**
     * Returns without reading or changing the intent.
     */
    public static void resolveActivity(Intent intent) {
    }

    /**
     * The intents to send for a broadcast: the intent itself.
     */
    public static ArrayList<Intent> resolveReceiver(Intent intent) {
        ArrayList<Intent> intents = new ArrayList<Intent>();
        intents.add(intent);
        return intents;
    }

    /**
     * The service the intent names; the intent is left as it is.
     */
    public static ComponentName resolveService(Intent intent, boolean isStopService) {
        L.v("resolveService-->" + intent + "; stop:" + isStopService);
        return intent.getComponent();
    }

    /**
     * Returns without changing anything: the provider is the host's.
     */
    public static void resolveProvider(Uri uri) {
    }

    /**
     * The plugin components of the given kind that the intent names, each in the host's process.
     */
    public static List<ComponentEntity> matchComponent(Intent intent, Component type) {
        List<ComponentEntity> result = new ArrayList<ComponentEntity>();
        ComponentName component = intent.getComponent();
        if (component == null) {
            return result;
        }
        String className = component.getClassName();
        ApkEntity apk = PluginsInfo.getInstance().getPluginInfoByCompentName(className);
        if (apk == null) {
            return result;
        }
        List<String> names = null;
        switch (type) {
            case ACTIVITY:
                names = apk.getActivities();
                break;
            case SERVICE:
                names = apk.getServices();
                break;
            case PROVIDER:
                names = apk.getContentProviders();
                break;
            case RECEIVER:
                names = apk.getReceivers();
                break;
            default:
                break;
        }
        if (names != null && names.contains(className)) {
            result.add(ComponentEntity.create(className, Globals.getApplication().getPackageName()));
        }
        return result;
    }

    /**
     * True unless the intent names an activity a plugin declares.
     */
    public static boolean isHostActivity(Intent intent) {
        return matchActivity(intent) == null;
    }

    /**
     * The plugin activity the intent names, or null.
     */
    public static ActivityEntity matchActivity(Intent intent) {
        List<ComponentEntity> matches = matchComponent(intent, Component.ACTIVITY);
        if (matches.isEmpty()) {
            return null;
        }
        ActivityEntity activity = new ActivityEntity();
        activity.setName(matches.get(0).getName());
        activity.setProcessName(matches.get(0).getProcessName());
        return activity;
    }
}
