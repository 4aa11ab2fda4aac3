/*
 * Runs the manufacturer-specific lookup on its own thread and stores its answer in slot 1 of the
 * array shared with MiitIdTask.
 */
package com.pingan.pad.skyeye.data;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

/**
 * 尝试从不同OEM的sdk获取OAID
 */
final class VendorIdTask implements Runnable {
    final String[] results;
    final Context context;
    final CountDownLatch latch;

    VendorIdTask(String[] results, Context context, CountDownLatch latch) {
        this.results = results;
        this.context = context;
        this.latch = latch;
    }

    @Override
    public void run() {
        results[1] = OaidProvider.getVendorOaid(context);
        // getOaid's latch starts at 2, so its wait ends early only after both this task and
        // MiitIdTask have counted down.
        latch.countDown();
    }
}
