package com.miravex.autohome.business.sale.ui.fragment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarMallFragmentTest {

    /** A view destroyed and made again while the fragment lives, as a detach and attach do, keeps the page working. */
    @Test
    public void theViewCanBeDestroyedAgainAfterItIsRecreated() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        CarMallFragment fragment = new CarMallFragment();
        manager.beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        manager.beginTransaction().detach(fragment).commitNow();

        assertNull(fragment.getView());
    }
}
