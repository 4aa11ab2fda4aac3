package com.miravex.autohome.logsystem.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {

    @Test
    public void logIsEncodedAsHexAndDecodedBack() {
        String key = AESUtil.genKey();
        String log = "{\"crashCnt\":\"2\",\"msg\":\"崩溃\"}";

        String hex = AESUtil.encode(key, log);

        assertNotEquals(log, hex);
        assertEquals(hex.toUpperCase(), hex);
        assertEquals(log, AESUtil.decode(key, hex));
    }
}
