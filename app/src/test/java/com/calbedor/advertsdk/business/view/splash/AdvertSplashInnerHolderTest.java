package com.calbedor.advertsdk.business.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash's loading timer tells its listener first, then ends an advert that never showed.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertSplashInnerHolderTest {

    @Test
    public void loadingTimeoutTellsListenerThenFinishesSplash() {
        AdvertSDKConfig.initContext(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        IAdvertSplash splash = new IAdvertSplash() {
            @Override
            public void onAdvertShowStart() {
            }

            @Override
            public void onAdvertClick() {
            }

            @Override
            public void onAdvertFinish() {
                events.add("finish");
            }

            @Override
            public boolean isAppReady() {
                return true;
            }
        };
        final AdvertSplashInnerHolder holder = new AdvertSplashInnerHolder(RuntimeEnvironment.getApplication(),
                new WeakReference<>(splash));
        holder.startLoadingTimer(1800, 1000, new AdvertSplashInnerHolder.AdvertCountDownListener() {
            @Override
            public void onBeforeCountDownFinish(int countDownType) {
                events.add("timer" + countDownType + (holder.mIsLoadTimeOut ? " late" : ""));
            }
        });

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals("timer1", events.get(0));
        assertEquals("finish", events.get(events.size() - 1));
        assertTrue(holder.mIsLoadTimeOut);
        assertFalse(holder.mIsLoading);
    }

    @Test
    public void loadingTimeoutAfterSplashIsGoneFinishesQuietly() {
        AdvertSDKConfig.initContext(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        AdvertSplashInnerHolder holder = new AdvertSplashInnerHolder(RuntimeEnvironment.getApplication(),
                new WeakReference<IAdvertSplash>(null));
        holder.startLoadingTimer(1800, 1000, new AdvertSplashInnerHolder.AdvertCountDownListener() {
            @Override
            public void onBeforeCountDownFinish(int countDownType) {
                events.add("timer" + countDownType);
            }
        });

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertEquals("timer1", events.get(0));
        assertFalse(holder.mIsLoading);
    }
}
