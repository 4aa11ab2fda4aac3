package com.miravex.autohome.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calbedor.mainlib.common.memory.AHMemoryStatusListener;
import com.calbedor.mainlib.common.memory.AHMemoryStatusMananger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteboardActivityTest {

    @Test
    public void usedPercentOfNewIntentReachesMemoryListeners() throws InterruptedException {
        final List<Integer> levels = new ArrayList<Integer>();
        AHMemoryStatusListener listener = new AHMemoryStatusListener() {
            @Override
            public void onTrimMemory(int level) {
            }

            @Override
            public void onLowMemory() {
            }

            @Override
            public void onAppLowMemory(int level) {
                levels.add(level);
            }
        };
        // Earlier tests' applications each left a heap watcher running; their reports would reach this listener too.
        for (Thread watcher : Thread.getAllStackTraces().keySet()) {
            if ("|AHMemoryWatcher|".equals(watcher.getName())) {
                watcher.interrupt();
                watcher.join(1000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        AHMemoryStatusMananger.getInstance().registerMemoryStatusListener(listener);
        try {
            Robolectric.buildActivity(WhiteboardActivity.class).create()
                    .newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("whiteboard://memory?usedPercent=92.5")));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

            assertEquals(1, levels.size());
            assertEquals(90, (int) levels.get(0));
        } finally {
            AHMemoryStatusMananger.getInstance().unregisterMemoryStatusListener(listener);
        }
    }
}
