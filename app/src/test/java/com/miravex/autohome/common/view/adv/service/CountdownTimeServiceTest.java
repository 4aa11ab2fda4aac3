package com.miravex.autohome.common.view.adv.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.miravex.autohome.common.view.adv.observer.CountdownTimeObservable;
import com.miravex.autohome.common.view.adv.observer.TimeObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimeServiceTest {

    @After
    public void tearDown() {
        CountdownTimeObservable.getInstance().deleteObservers();
    }

    @Test
    public void countsDownToTheObserversAndStops() {
        final List<Long> times = new ArrayList<Long>();
        final List<Long> at = new ArrayList<Long>();
        final long[] start = new long[1];
        CountdownTimeObservable.getInstance().addObserver(new TimeObserver() {
            @Override
            public void update(CountdownTimeObservable observable, long millisUntilFinished) {
                times.add(millisUntilFinished);
                at.add(SystemClock.elapsedRealtime() - start[0]);
            }
        });
        ServiceController<CountdownTimeService> controller = Robolectric.buildService(CountdownTimeService.class,
                new Intent().putExtra("COUNTDOWN_TIME", 3000L)).create();
        start[0] = SystemClock.elapsedRealtime();
        controller.startCommand(0, 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // the first tick reports the given time, less what the clock moved since the start (the
        // application's threads may move it at any time, so only forward moves are allowed for)
        assertTrue(times.get(0) <= 3000L && times.get(0) + at.get(0) >= 3000L);
        assertTrue(times.get(times.size() - 1) < 1000);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
