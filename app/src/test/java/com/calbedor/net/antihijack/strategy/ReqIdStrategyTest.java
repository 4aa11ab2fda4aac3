package com.calbedor.net.antihijack.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.calbedor.net.AHNetConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReqIdStrategyTest {

    @Test
    public void aRequestWithoutHeadersGetsTheReqIdAndSampleHeaders() throws Exception {
        AHNetConfigs.getInstance().regist(RuntimeEnvironment.getApplication());
        AHNetConfigs.getInstance().setDeviceId("device1");
        AHNetConfigs.getInstance().setEnableReqId(true);
        StringRequest request = new StringRequest(Request.Method.GET, "https://app.api.example/a", null, null, null);
        try {
            ReqIdStrategy strategy = new ReqIdStrategy(request);

            Map<String, String> headers = strategy.getStrategyRequest().getHeaders();
            assertNotNull(headers);
            assertEquals(strategy.getReqId(), headers.get("reqid"));
            assertEquals("1", headers.get("sample"));
        } finally {
            AHNetConfigs.getInstance().setEnableReqId(false);
            AHNetConfigs.getInstance().setDeviceId(null);
        }
    }
}
