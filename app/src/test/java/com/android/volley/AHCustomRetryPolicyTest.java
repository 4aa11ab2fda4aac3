package com.android.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AHCustomRetryPolicyTest {

    @Test
    public void retriesUpToTheMaximumThenRethrows() throws Exception {
        AHCustomRetryPolicy policy = new AHCustomRetryPolicy(1000, 1, 1f);
        VolleyError error = new VolleyError("timeout");

        policy.retry(error);
        assertEquals(2000, policy.getCurrentTimeout());

        try {
            policy.retry(error);
            fail("a second retry was allowed");
        } catch (VolleyError e) {
            assertSame(error, e);
        }
    }
}
