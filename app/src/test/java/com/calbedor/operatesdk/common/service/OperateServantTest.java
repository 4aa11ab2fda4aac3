package com.calbedor.operatesdk.common.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.operatesdk.common.bean.OperateResponseBean;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A platform request carries the advert parameters that the popup module hands in; the operate
 * keys keep their own values.
 */
@RunWith(RobolectricTestRunner.class)
public class OperateServantTest {

    @Test
    public void platformRequestCarriesAdvertParams() {
        final String[] requested = new String[1];
        OperateServant<Void, Object> servant = new OperateServant<Void, Object>() {
            @Override
            public void getData(ResponseListener listener) {
                requested[0] = getUrl();
            }
        };
        HashMap<String, String> advertParams = new HashMap<>();
        advertParams.put("areaid", "8234%2C8235");
        advertParams.put("pm", "9");
        servant.setAdvertParams(advertParams);

        servant.getOperateInfo("110000", 1, "110100", "app_main_pop1", "device-1",
                new ResponseListener<OperateResponseBean<Void, Object>>() {
                    @Override
                    public void onReceiveData(OperateResponseBean<Void, Object> bean, EDataFrom from, Object o) {
                    }

                    @Override
                    public void onFailure(AHError error, Object o) {
                    }
                });

        String url = requested[0];
        assertTrue(url, url.startsWith(servant.operateUrl + "?"));
        assertTrue(url, url.contains("areaid=8234%2C8235"));
        assertTrue(url, url.contains("pm=2"));
        assertFalse(url, url.contains("pm=9"));
        assertTrue(url, url.contains("cid=110100"));
        assertTrue(url, url.contains("selectcid=110000"));
    }
}
