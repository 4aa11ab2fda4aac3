/*
 * Starts background inflation of two layouts through AHAsyncInflateManager, pairing each layout
 * with a string key from InflateKey. The views are built against a MutableContextWrapper over the
 * application context, whose base context can later be replaced with setBaseContext.
 */
package com.miravex.autohome.inflate;

import android.content.MutableContextWrapper;

import com.calbedor.mainlib.common.inflate.AHAsyncInflateManager;
import com.calbedor.mainlib.common.inflate.AsyncInflateItem;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.R;

/**
 * 耗时布局异步加载
 */

public class AsyncInflateUtil {

    public static void startTask() {
        AHAsyncInflateManager.getInstance().asyncInflateViews(new MutableContextWrapper(MyApplication.getContext())
                , new AsyncInflateItem(InflateKey.main, R.layout.tab_main)
                , new AsyncInflateItem(InflateKey.login, R.layout.logo));
    }

    /**
     * These keys label the main tab layout and the logo layout queued in startTask.
     */
    public class InflateKey {
        public static final String main = "main";
        public static final String login = "login";
    }
}
