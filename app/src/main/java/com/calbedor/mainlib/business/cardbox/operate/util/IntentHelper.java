/*
 * Starts activities and sends broadcasts from any context. Each call first runs init, which learns
 * once whether the app runs under a fixed package name; if it does, setPackage restricts each
 * intent to that package. Activity starts also pass through rebuildScheme, which swaps a filtered
 * data scheme for the internal one, while broadcasts skip that rewrite. Every launch catches and
 * prints exceptions instead of propagating them, so a missing target fails quietly.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class IntentHelper {
    private static String packageName = "com.miravex.autohome";
    private static int PLUGIN_INITLIZE = 0;
    private static int PLUGIN_IS_PLUGIN = 1;
    private static int PLUGIN_NOT_PLUGIN = -1;
    /**
     * Cached package check shared by all methods: 0 until init first runs, then 1 when the
     * context's package equals packageName, otherwise -1.
     */
    private static int isPlugin = PLUGIN_INITLIZE;

    public static void startActivity(Context context, Intent intent) {
        init(context);

        intent = rebuildScheme(intent);

        // Both branches start the intent the same way; only the plugin branch pins the target
        // package first.
        if (isPlugin == PLUGIN_IS_PLUGIN) {
            intent.setPackage(packageName);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startActivityForResult(Activity context, Intent intent,
                                              int requestCode) {
        init(context);

        intent = rebuildScheme(intent);

        if (isPlugin == PLUGIN_IS_PLUGIN) {
            intent.setPackage(packageName);
            try {
                context.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                context.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startActivityForResult(Fragment context, Intent intent,
                                              int requestCode) {
        // A fragment not attached to an activity starts nothing; init uses the host activity,
        // while the start itself goes through the fragment so the result is delivered to it.
        FragmentActivity activity = context.getActivity();
        if (activity == null) {
            return;
        }
        init(activity);
        intent = rebuildScheme(intent);
        if (isPlugin == PLUGIN_IS_PLUGIN) {
            intent.setPackage(packageName);
            try {
                context.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                context.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void sendBroadcast(Context context, Intent intent) {
        init(context);
        if (isPlugin == PLUGIN_IS_PLUGIN) {
            intent.setPackage(packageName);
            try {
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void init(Context context) {
        // Only the first context seen decides the result; later calls keep the cached value even
        // with a different context.
        if (isPlugin == PLUGIN_INITLIZE) {
            final String pkgGranted = context.getPackageName();

            if (packageName.equals(pkgGranted)) {
                isPlugin = PLUGIN_IS_PLUGIN;
            } else {
                isPlugin = PLUGIN_NOT_PLUGIN;
            }
        }
    }

    private static Intent rebuildScheme(Intent intent) {
        if (null == intent) {
            return null;
        }

        Uri data = intent.getData();
        if (intent.getData() != null) {
            String scheme = data.getScheme();
            // Schemes listed in SchemeFilterUtil are replaced by the internal scheme while host,
            // path and query are kept; other data, including a null data Uri, passes through
            // unchanged.
            if (SchemeFilterUtil.isInFilter(scheme)) {
                data = data.buildUpon().scheme("autohomeinside").build();
                intent.setData(data);
            }
        }
        return intent;
    }
}
