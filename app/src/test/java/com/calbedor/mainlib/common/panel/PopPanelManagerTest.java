package com.calbedor.mainlib.common.panel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopPanelManagerTest {

    @Test
    public void queuedPanelsPopOneAtATimeByPriority() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopPanel first = panel(activity, 16);
        PopPanel low = panel(activity, 4);
        PopPanel high = panel(activity, 9);

        PopPanelManager.show(first);
        PopPanelManager.show(low);
        PopPanelManager.show(high);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isShowing());
        assertFalse(low.isShowing());
        assertFalse(high.isShowing());

        first.dismiss();
        PopPanelManager.showNext(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(high.isShowing());
        assertFalse(low.isShowing());

        high.dismiss();
        PopPanelManager.showNext(high);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(low.isShowing());
        low.dismiss();
        PopPanelManager.showNext(low);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void invalidQueuedPanelIsSkippedForTheNextValidOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        PopPanel first = panel(activity, 16);
        PopPanel gone = panel(closed, 9);
        PopPanel low = panel(activity, 4);

        PopPanelManager.show(first);
        PopPanelManager.show(gone);
        PopPanelManager.show(low);
        shadowOf(Looper.getMainLooper()).idle();
        closed.finish();

        first.dismiss();
        PopPanelManager.showNext(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gone.isShowing());
        assertTrue(low.isShowing());
        low.dismiss();
        PopPanelManager.showNext(low);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopPanel panel(Activity activity, int popId) {
        PopPanel panel = new PopPanel(new View(activity), PopPanel.PANEL_TYPE_VIEW_IN_LAYOUT);
        panel.setPopId(popId);
        return panel;
    }
}
