/*
 * Warms up the Flutter plugin in two stages. preLoadFlutter starts a background thread that
 * preloads the plugin package through PluginManager. initFlutter then posts to the main looper to
 * build the view container through PluginViewFactory.loadView, using an internal flutter URI. Each
 * stage logs how long it took, and failures in both are caught and only printed.
 */
package com.miravex.autohome.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.framework.core.PluginManager;
import com.calbedor.framework.ui.PluginViewFactory;
import com.calbedor.mainlib.common.constant.AHClientConfig;

public class FlutterUtils {

    private static final String ARTICLE_FLUTTER_PINCURE_CHANNEL = "flutter_pincure_channel";
    private static final String TAG = "FlutterUtils";

    public static void preLoadFlutter(final Context context) {

        // Once hasInit is set, later calls return at once without starting another thread.
        if (hasInit) {
            return;
        }

        // The flag is set before the work starts and is never reset, so a failed warm-up is not
        // retried.
        hasInit = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.w("preLoadFlutter @ version:");
                try {
                    long loadT = System.currentTimeMillis();
                    //预加载插件
                    PluginManager.preLoadPlugin("com.calbedor.flutterlaunch");
                    initFlutter(context);
                    LogUtil.w("preLoadFlutter cost:" + (System.currentTimeMillis() - loadT));


                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        })
                .start();
    }

    private static void initFlutter(final Context context) {

        // View loading runs on the main looper while the plugin preload stays on the worker
        // thread. The logged cost covers only the main-thread part.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                long loadTs = System.currentTimeMillis();
                Intent mIntent = new Intent();
                mIntent.setData(Uri.parse("autohomeinside://flutter/ViewContainer"));

                try {
                    PluginViewFactory.loadView(context, mIntent);
                } catch (Throwable e) {
                    // Stack traces from a failed view load are printed only when the client config
                    // is in debug mode; otherwise the failure is silent.
                    if (AHClientConfig.getInstance().isDebug()) {
                        e.printStackTrace();
                    }
                }
                LogUtil.w("preLoadFlutter init @ UIThread cost:" + (System.currentTimeMillis() - loadTs));
            }
        });

    }

    /**
     * This static flag is shared by every caller and starts false for each process.
     */
    private static boolean hasInit = false;


}
