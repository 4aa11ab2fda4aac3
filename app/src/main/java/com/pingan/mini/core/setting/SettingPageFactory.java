package com.pingan.mini.core.setting;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.login.auth.AuthSetting;
import com.pingan.mini.pgmini.widget.SettingPageView;
import com.pingan.mini.pgmini.widget.SwipeRemoveLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Builds the setting page of a mini-program and puts it in the activity's page layout (the view
 * the activity shows). Views are made on the main thread, whichever thread asks.
 */
public class SettingPageFactory {

    public static SettingPageView create(final Activity activity, final MinaInfo minaInfo,
                                         final AuthSetting authSetting, final String appId,
                                         final String appVersion) {
        final SettingPageView[] result = new SettingPageView[1];
        final CountDownLatch done = new CountDownLatch(1);
        Runnable build = new Runnable() {
            @Override
            public void run() {
                try {
                    ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                    SwipeRemoveLayout layout = content != null && content.getChildCount() > 0
                            && content.getChildAt(0) instanceof SwipeRemoveLayout
                            ? (SwipeRemoveLayout) content.getChildAt(0) : null;
                    SettingPageView page = new SettingPageView(activity, layout);
                    page.updateData(minaInfo, authSetting, appId, appVersion);
                    if (layout != null) {
                        layout.addView(page);
                    }
                    result[0] = page;
                } finally {
                    done.countDown();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            build.run();
        } else {
            activity.runOnUiThread(build);
            try {
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return result[0];
    }
}
