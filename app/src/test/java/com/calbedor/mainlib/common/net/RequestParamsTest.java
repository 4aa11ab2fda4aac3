package com.calbedor.mainlib.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    @Test
    public void aRetriedUrlParamsRequestGivesTheSameUrlAndAFixedListWorks() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("id", "5"));
        RequestParams params = new RequestParams(RequestParams.URL_PARAMS);
        params.setUrl("https://app.api.example/config");
        params.setParams(list);

        String first = params.getFormatUrl();
        assertEquals(first, params.getFormatUrl());
        assertTrue(first, first.startsWith("https://app.api.example/config?id=5&a=2&pm=2&v="));
        assertEquals(1, list.size());

        params.setParams(Arrays.<NameValuePair>asList(new BasicNameValuePair("id", "5")));
        assertEquals(first, params.getFormatUrl());
    }
}
