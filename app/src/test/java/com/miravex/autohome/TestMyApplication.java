package com.miravex.autohome;

import android.os.Handler;

import com.calbedor.mainlib.utils.ColdStartupUtil;

import org.robolectric.Shadows;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's MyApplication, with one test hook: all tests share one JVM, but each gets a new
 * application, so after a test the start-up tasks that its MyApplication queued on ColdStartupUtil's
 * static thread are dropped, and the one running is waited for, before the next test's application
 * is made (else it runs against a torn-down test and its thread dies); and the advertising id
 * service is unbindable, as on a phone without it.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        // as on a phone without it (Robolectric otherwise connects it with a null binder)
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Field field = ColdStartupUtil.class.getDeclaredField("mHandler");
            field.setAccessible(true);
            ((Handler) field.get(null)).removeCallbacksAndMessages(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CountDownLatch done = new CountDownLatch(1);
        ColdStartupUtil.post(done::countDown);
        try {
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
