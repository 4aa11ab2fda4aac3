package com.calbedor.commonlib.view.navigationbar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calbedor.mainlib.business.view.favoritelistview.CarFavoriteListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;

@RunWith(RobolectricTestRunner.class)
public class AHBaseNavigationBarTest {

    @Test
    public void aHiddenBarLetsTheWindowSettle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the car picker hides its favourites list's bar
        CarFavoriteListView favorites = new CarFavoriteListView(activity);
        favorites.showNavigationBar(false);
        activity.setContentView(favorites);

        // a frame that asks for no new layout is the last one
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 50 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
    }
}
