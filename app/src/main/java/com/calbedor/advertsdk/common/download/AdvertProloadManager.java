/*
 * Starts the advert preload in two steps: it clears the preload cache at once, then after
 * delayedTime milliseconds it clears the kept preload cache and sends the preload request.
 */
package com.calbedor.advertsdk.common.download;

import android.os.Handler;

import com.calbedor.advertsdk.common.util.L;

/**
 * des: 启动页广告预加载管理类
 */

public class AdvertProloadManager {

    /**
     * 执行预加载操作
     * 先清空缓存，再延时进行预加载
     */
    public static void executeAdvertProload(final int delayedTime) {
        //预加载前清空之前的预加载缓存
        L.v(L.TAG,"clear broken cache files before perload advert");
        AdvertPreloadFileUtil.clearCache();

        // new Handler() binds to the Looper of the calling thread, so this method must be called
        // on a thread that has one; the delayed Runnable also runs on that thread.
        Handler cancelHandler = new Handler();
        cancelHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                L.v(L.TAG,"start perload advert");
                AdvertPreloadFileUtil.clearKeepPreloadCache();
                AdvertPreloadRequest.preloadRequest();
            }
        }, delayedTime);
    }

}
