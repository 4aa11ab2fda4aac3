/*
 * Trampoline activity that reads its launch URI, which a uristr extra can replace, and acts only
 * when the action is openApp. In that case it finishes at once and, 200 ms later, starts either
 * the app's launcher intent or a VIEW intent limited to this package for the target URI, copying
 * the incoming extras. For any other action, or for missing data, it just finishes.
 */
package com.pingan.anydoor.anydoormain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

import java.net.URLDecoder;

/**
 * 路由中间页面
 */
public class RouterActivity extends Activity {
    private static final String TAG = "RouterActivity";
    private Handler handler = new Handler();
    /**
     * Runs through handler after the activity has already finished, still reading the intent the
     * activity was started with.
     */
    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "startApplication in background");

            String target = "";
            try {
                String urlStr = getIntent().getData().toString();
                String[] strs = urlStr.split("&");
                for (String str : strs) {
                    if (str != null && str.startsWith("target=")) {
                        target = str.substring("target=".length());
                        break;
                    }
                }
                target = URLDecoder.decode(target, "utf-8");
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
            if ("startLaunch".equals(target)) {
                // startLaunch reopens the app's launcher entry, with this intent's extras merged
                // into it.
                Intent newIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                //参数合并使用最上层带的
                if (getIntent().getExtras() != null) {
                    newIntent.putExtras(getIntent().getExtras());
                }
                startActivity(newIntent);
            } else {
                Intent newIntent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse(target);
                newIntent.setData(uri);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setPackage keeps resolution inside this app, and NEW_TASK starts the activity in
                // a new task.
                newIntent.setPackage(getPackageName());

                //参数合并使用最上层带的
                if (getIntent().getExtras() != null) {
                    newIntent.putExtras(getIntent().getExtras());
                }
                try {
                    startActivity(newIntent);
                } catch (ActivityNotFoundException e) {
                    Logger.e(TAG, e.toString());
                }
            }

            // Clears any other pending copy of this runnable from the handler.
            handler.removeCallbacks(this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent() == null || getIntent().getData() == null) {
                Logger.d(TAG, "getIntent() == null || getIntent().getData() == null");
                finish();
                return;
            }
            // The uristr extra replaces the data only after the null-data check, so the original
            // data must still be present.
            if (getIntent().getStringExtra("uristr") != null) {
                getIntent().setData(Uri.parse(getIntent().getStringExtra("uristr")));
            }
            String action = getIntent().getData().getQueryParameter("action");
            Logger.d(TAG, "ACTION=" + action);
            // Only openApp leads anywhere; every other path finishes at once, whether or not the
            // SDK has a context.
            if ("openApp".equals(action)) {
                launchInBackground();
            } else {
                if (PAAnydoorInternal.getInstance().getContext() == null) {
                    Logger.i(TAG, "任意门没有初始化");
                    finish();
                } else {
                    finish();
                }
            }
        } catch (Throwable e) {
            finish();
        }
    }

    /**
     * 在后台启动App
     */
    private void launchInBackground() {
        // finish runs first and the activity leaves the screen, while the runnable posted with a
        // 200 ms delay still runs on the handler afterwards.
        finish();
        Logger.d(TAG, "STARGLAUNCH");
        handler.postDelayed(launchRunnable, 200);
    }
}
