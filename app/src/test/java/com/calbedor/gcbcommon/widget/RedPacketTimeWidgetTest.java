package com.calbedor.gcbcommon.widget;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.calbedor.gcbcommon.bean.RedPacketConfigResponseBean;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTimeWidgetTest {

    /**
     * A refreshed config binds the entrance again while its countdown runs; the count still goes
     * down one second a second.
     */
    @Test
    public void reboundCountdownKeepsItsPace() {
        RedPacketTimeWidget widget = new RedPacketTimeWidget(RuntimeEnvironment.getApplication());
        RedPacketConfigResponseBean config = new RedPacketConfigResponseBean();
        config.redpacketid = 5;
        config.lefttime = 60;
        widget.bindData(config);
        widget.bindData(config);

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(39, widget.getLeftTime());
    }
}
