/*
 * Background job started by OaidHelper.getOaid: runs the manufacturer lookup, stores the result in
 * the shared cache, then releases the waiting caller.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

final class OaidTask implements Runnable {

    final Context context;
    final CountDownLatch latch;

    OaidTask(Context context, CountDownLatch latch) {
        this.context = context;
        this.latch = latch;
    }

    @Override
    public void run() {
        String oaid = OaidHelper.getOaidByManufacturer(context);
        // Null becomes an empty string, so the cache is non-null once the task finishes.
        OaidHelper.oaidCache = null != oaid ? oaid : "";
        latch.countDown();
    }

}
