/*
 * Listens to the lifecycle of every activity in the app and, when one is created, reports the
 * component, extras and data of its launching intent through TemplateReport. Reports are sent for
 * every activity in debug builds and for a sampled share of them otherwise. The shared instance
 * must be hooked up once through init with the Application before any callbacks arrive; all other
 * lifecycle callbacks do nothing.
 */
package com.calbedor.mainlib.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.uikit.AHUiKitContext;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import org.json.JSONObject;

public class CommActivityBussiness implements Application.ActivityLifecycleCallbacks {

    private static CommActivityBussiness instance;

    /**
     * Lazily creates the shared instance with a double null check, locking on
     * AHUiKitContext.class, so concurrent first calls still yield one object.
     */
    public static CommActivityBussiness getInstance() {
        if (instance == null) {
            synchronized (AHUiKitContext.class) {
                if (instance == null) {
                    instance = new CommActivityBussiness();
                }
            }
        }

        return instance;
    }

    /**
     * Each call registers the same instance again, so calling it twice would report each created
     * activity twice.
     */
    public void init(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        //收集intent基本信息，非debug下抽样2%
        try {
            if (activity == null || activity.getIntent() == null) {
                return;
            }

            if (!AHClientConfig.getInstance().isDebug()) {
                // Keeps only creations whose current millisecond count is a multiple of 50, about
                // 1 in 50 or 2 percent; for example 1000 passes and 1001 returns.
                if (System.currentTimeMillis() % 50 != 0) {
                    return;
                }
            }

            // Each key is added only when its part of the intent is non-null, so an intent with
            // none of them is reported as "{}".
            JSONObject jsonObject = new JSONObject();
            if (activity.getIntent().getComponent() != null) {
                jsonObject.put("component", activity.getIntent().getComponent().toString());
            }
            if (activity.getIntent().getExtras() != null) {
                jsonObject.put("extras", activity.getIntent().getExtras().toString());
            }
            if (activity.getIntent().getData() != null) {
                jsonObject.put("data", activity.getIntent().getData().toString());
            }
            TemplateReport.generalTempReportLog(296000, 296001,
                    "onActivityCreated", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
