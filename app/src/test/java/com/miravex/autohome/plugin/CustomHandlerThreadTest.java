package com.miravex.autohome.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomHandlerThreadTest {

    @Test
    public void handlesEachIntentSentBeforeTheWorkerGetsToIt() throws Exception {
        final List<String> handled = new ArrayList<>();
        CustomHandlerThread worker = new CustomHandlerThread("worker") {
            @Override
            protected void onHandleIntent(Intent intent) {
                handled.add(intent.getAction());
            }
        };
        worker.start();
        Handler queue = new Handler(worker.getLooper());
        final CountDownLatch busy = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        queue.post(new Runnable() {
            @Override
            public void run() {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        worker.sendMessage(new Intent("first"));
        worker.sendMessage(new Intent("second"));
        queue.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        busy.countDown();
        done.await();

        assertEquals(Arrays.asList("first", "second"), handled);
    }
}
