package com.miravex.autohome.common.view.adv.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
        CountdownTimeObservable.getInstance().addObserver(new TimeObserver() {
            @Override
            public void update(CountdownTimeObservable observable, long millisUntilFinished) {
                times.add(millisUntilFinished);
            }
        });
        ServiceController<CountdownTimeService> controller = Robolectric.buildService(CountdownTimeService.class,
                new Intent().putExtra("COUNTDOWN_TIME", 3000L)).create().startCommand(0, 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // the first tick reports about the given time (less what the clock moved meanwhile)
        assertTrue(times.get(0) <= 3000L && times.get(0) > 2000L);
        assertTrue(times.get(times.size() - 1) < 1000);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
