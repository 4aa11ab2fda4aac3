package com.miravex.autohome.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.miravex.autohome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DebugRequestDetailActivityTest {

    @Test
    public void showsTheRequestAndAddsItsResponseWhenItArrives() {
        DebugRequestMonitor monitor = DebugRequestMonitor.getInstance();
        monitor.onReq(new DebugRequestMonitor.DebugReqInfo().uuid("req-1").time(1000).method("POST")
                .orgUrl("https://api.example/list").reqUrl("https://api.example/list?sign=1")
                .headers(new ArrayList<DebugRequestMonitor.DebugHeader>()).data("{\"page\":2}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebugRequestDetailActivity.class)
                .putExtra("UUID", "req-1");
        DebugRequestDetailActivity activity = Robolectric.buildActivity(DebugRequestDetailActivity.class, intent)
                .setup().get();
        TextView detail = activity.findViewById(R.id.req_detail);

        String shown = detail.getText().toString();
        assertTrue(shown, shown.contains("请求链接：https://api.example/list?sign=1"));
        assertTrue(shown, shown.contains("\"page\": 2"));
        assertFalse(shown, shown.contains("响应信息："));

        monitor.onRes(new DebugRequestMonitor.DebugResInfo().uuid("req-1").time(1300).code("200")
                .headers(new ArrayList<DebugRequestMonitor.DebugHeader>()).data("{}"));

        shown = detail.getText().toString();
        assertTrue(shown, shown.contains("响应状态：200"));
        assertTrue(shown, shown.contains("通信时间：300ms"));
    }
}
