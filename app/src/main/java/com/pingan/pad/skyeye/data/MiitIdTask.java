/*
 * Runs the reflective SDK lookup on its own thread and writes the answer into slot 0 of the array
 * that getOaid shares with VendorIdTask.
 */
package com.pingan.pad.skyeye.data;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

/**
 * 获取移动安全联盟的OAID
 */
final class MiitIdTask implements Runnable {
    final String[] results;
    final Context context;
    final CountDownLatch latch;


    MiitIdTask(String[] results, Context context, CountDownLatch latch) {
        this.results = results;
        this.context = context;
        this.latch = latch;
    }

    @Override
    public void run() {
        results[0] = OaidProvider.getMiitOaid(context);
        // The write comes before this countdown, so getOaid sees it if its await ends because the
        // count reached zero.
        latch.countDown();
    }
}
