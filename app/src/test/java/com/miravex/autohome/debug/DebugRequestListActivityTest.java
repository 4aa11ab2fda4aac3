package com.miravex.autohome.debug;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.miravex.autohome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugRequestListActivityTest {

    @Test
    public void requestsSentInTheSameMillisecondAreBothListed() {
        DebugRequestMonitor monitor = DebugRequestMonitor.getInstance();
        monitor.cleaDebugRecordReq();
        DebugRequestListActivity activity = Robolectric.buildActivity(DebugRequestListActivity.class).setup().get();

        monitor.onReq(new DebugRequestMonitor.DebugReqInfo().uuid("same-1").time(5000).method("GET")
                .orgUrl("https://api.example/a"));
        monitor.onReq(new DebugRequestMonitor.DebugReqInfo().uuid("same-2").time(5000).method("GET")
                .orgUrl("https://api.example/b"));

        RecyclerView list = activity.findViewById(R.id.req_list);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
