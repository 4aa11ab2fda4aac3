package com.calbedor.mainlib.business.flutter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterSchemeUtilsTest {

    @Test
    public void anEncodedAmpersandStaysInsideItsValue() {
        FlutterSchemeUtils.AutohomeScheme scheme = FlutterSchemeUtils.schemeToHostPagrams(
                "autohome://flutter?url=flutter://club/topic?title=A%26B&id=42");

        Map<String, Object> params = scheme.querys;
        assertEquals("A&B", params.get("title"));
        assertEquals("42", params.get("id"));
        assertEquals(2, params.size());
    }
}
