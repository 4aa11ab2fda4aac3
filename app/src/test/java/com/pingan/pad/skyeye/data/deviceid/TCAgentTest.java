package com.pingan.pad.skyeye.data.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.pingan.pad.skyeye.data.TCAgent;
import com.pingan.pad.skyeye.data.deviceid.ReportData.AppEventRecord;
import com.pingan.pad.skyeye.data.deviceid.ReportData.SessionRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TCAgentTest {

    /** Waits until the SDK's worker has run everything queued so far. */
    private static void drainWorker() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        AppUtils2.execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        latch.await(10, TimeUnit.SECONDS);
    }

    @Test
    public void eventIsKeptInTheSessionForUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // once an earlier test of the run has reached the store, its static database handle stays
        // on that test's file, while each test starts a new session; the upload takes the 10 oldest
        // sessions first, so the sessions that earlier tests left there are sent (deleted) here
        drainWorker();
        for (List<SessionRecord> sent; LocationState.context != null
                && !(sent = SkyEyeDatabase.getInstance().loadSessions()).isEmpty(); ) {
            for (SessionRecord session : sent) {
                SkyEyeDatabase.getInstance().deleteSession(session.sessionId);
            }
        }
        TCAgent.init(app, "test-app", "test-channel");
        Map<String, Object> params = new HashMap<>();
        params.put("page", "home");
        TCAgent.onEvent(app, "share_click", "wechat", params);
        // the event task queues the provider's insert on the same worker
        drainWorker();
        drainWorker();

        List<SessionRecord> sessions = SkyEyeDatabase.getInstance().loadSessions();
        assertFalse(sessions.isEmpty());
        // an earlier test of the same run may have started the SDK and its session already
        // and the application's own start sends events of its own
        List<AppEventRecord> events = new ArrayList<>();
        for (SessionRecord session : sessions) {
            for (AppEventRecord event : SkyEyeDatabase.getInstance().loadAppEvents(
                    session.sessionId, Long.MAX_VALUE, new long[1], new ArrayList<String>(), new boolean[1])) {
                if ("share_click".equals(event.eventId)) {
                    events.add(event);
                }
            }
        }
        assertEquals(1, events.size());
        assertEquals("share_click", events.get(0).eventId);
        assertEquals("wechat", events.get(0).eventLabel);
        assertEquals("home", events.get(0).params.get("page"));
    }
}
