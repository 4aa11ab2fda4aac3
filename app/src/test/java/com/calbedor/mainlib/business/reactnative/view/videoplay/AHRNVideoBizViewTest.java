package com.calbedor.mainlib.business.reactnative.view.videoplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHRNVideoBizViewTest {

    @Test
    public void networkWatchTurnedOffAndOnAgainListensAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHRNVideoBizView view = new AHRNVideoBizView(activity);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // isNetworkChangeControl true, then false, then true, as AHVideoPlayViewManager does.
        view.unregisterReceiver();
        view.registerReceiver();
        view.unregisterReceiver();
        view.unregisterReceiver();
        view.registerReceiver();

        int watching = 0;
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change)) {
            if (receiver instanceof AHRNVideoBizView.NetworkChangeRecever) {
                watching++;
            }
        }
        assertEquals(1, watching);
    }
}
