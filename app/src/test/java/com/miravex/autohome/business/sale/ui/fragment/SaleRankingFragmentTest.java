package com.miravex.autohome.business.sale.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.cache.HttpCacheManager;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.map.AHMapLocationFactory;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SaleRankingFragmentTest {

    /**
     * The clock runs with real time, as on a phone: the pull view's header animation posts itself
     * until its time is up, and Robolectric's clock would stand still under it.
     */
    private final Thread clock = new Thread(() -> {
        try {
            for (;; Thread.sleep(10)) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            }
        } catch (InterruptedException e) {
            // the test is over
        }
    });

    @Before
    public void startClock() {
        clock.start();
    }

    @After
    public void stopClock() throws InterruptedException {
        clock.interrupt();
        clock.join();
    }

    /** Confirming the prompt to switch to the located city makes that city the ranking's city. */
    @Test
    public void confirmingTheLocatedCitySwitchesToIt() throws Exception {
        HttpCacheManager.getInstance().addCache("Area", "{\"returncode\":0,\"message\":\"\",\"result\":{\"timestamp\":1700000000,"
                + "\"provinces\":[{\"id\":\"110000\",\"name\":\"北京\",\"firstletter\":\"B\",\"citys\":["
                + "{\"id\":\"110100\",\"name\":\"北京\",\"firstletter\":\"B\"}]}]}}", "1700000000", 0);
        DataCache.setLocationCityid(0);
        SpHelper.setIsSwitchedLocationFlag(false);
        // no stored fix, which an earlier test of the run may have left, so the page locates
        SpHelper.saveLocalLa(0);
        SpHelper.saveLocalLo(0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CarTransitActivity.class).putExtra("TRANSIT_FROM", 2);
        CarTransitActivity page = Robolectric.buildActivity(CarTransitActivity.class, start).setup().get();
        Fragment ranking = page.getSupportFragmentManager().getFragments().get(0);
        settle(2000);

        BDLocation here = new BDLocation();
        here.setAddr(new Address.Builder().city("北京市").build());
        ((BDLocationListener) AHMapLocationFactory.getLocationInstance(String.valueOf(ranking.hashCode()), false, page))
                .onReceiveLocation(here);
        settle(1000);
        View yes = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        yes.performClick();

        assertEquals(110100, DataCache.getLocationCityid());
        assertEquals("北京", DataCache.getLocationCityName());
    }

    /** Lets the page's threads work and its time run. */
    private static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
