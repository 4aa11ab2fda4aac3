package com.miravex.autohome.common.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheManagerTest {

    /** The user info that MyInfoRequest cached ten minutes ago is still read back within its day. */
    @Test
    public void cachedUserInfoIsReadBackWithinItsDay() {
        String json = "{\"returncode\":0,\"result\":{}}";
        String tenMinutesAgo = String.valueOf(System.currentTimeMillis() - 10 * 60 * 1000L);
        HttpCacheManager.getInstance().addCache("MyInfoRequest", json, tenMinutesAgo, 0);

        String cached = HttpCacheManager.getInstance().readCache("MyInfoRequest");
        // The database stays open across tests; the next one must find no cache.
        HttpCacheDb.getInstance().delete("MyInfoRequest");
        assertEquals(json, cached);
    }
}
