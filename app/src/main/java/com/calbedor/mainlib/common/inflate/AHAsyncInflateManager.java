package com.calbedor.mainlib.common.inflate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.mainlib.common.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 耗时布局在后台线程中预先加载，按键保存加载出的View
 */
public class AHAsyncInflateManager {

    private static final String TAG = "AHAsyncInflateManager";
    private static final AHAsyncInflateManager INSTANCE = new AHAsyncInflateManager();

    private final ConcurrentHashMap<String, View> mInflatedViews = new ConcurrentHashMap<>();

    public static AHAsyncInflateManager getInstance() {
        return INSTANCE;
    }

    public void asyncInflateViews(final Context context, final AsyncInflateItem... items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(context);
                for (AsyncInflateItem item : items) {
                    try {
                        item.inflatedView = inflater.inflate(item.layoutResId, null, false);
                        mInflatedViews.put(item.inflateKey, item.inflatedView);
                    } catch (RuntimeException e) {
                        LogUtil.e(TAG, "inflate " + item.inflateKey, e);
                    }
                }
            }
        }, TAG).start();
    }
}
