package com.calbedor.mainlib.common.util;

import static org.junit.Assert.assertEquals;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class URLFormatterTest {

    @Test
    public void equalsListUrlEncodesEachValue() {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("q", "a b&c"));
        params.add(new BasicNameValuePair("n", null));
        assertEquals("http://127.0.0.1/api?pm=2&q=a+b%26c&n=",
                URLFormatter.getEqualsListsReqURL2("http://127.0.0.1/api", params));
    }
}
