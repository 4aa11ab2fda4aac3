package com.pingan.anydoor.hybird.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pingan.anydoor.library.hybrid.HFNativeFunManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADH5IfManagerTest {

    @Test
    public void pageCallReachesTheRegisteredNativeFunction() throws Exception {
        ADH5IfManager.initNativeFun();
        assertFalse(ADH5IfManager.isEmptyNativeFun());

        // what a plugin page sends through prompt() for ADH5IfCommon.setPluginError(...)
        JSONObject message = new JSONObject();
        message.put("service", "ADH5IfCommon");
        message.put("action", "setPluginError");
        message.put("params", new JSONObject().put("errorSource", "gateway").toString());
        message.put("success", "onOk");
        message.put("fail", "onFail");
        HFNativeFunManager.doNativeCall(message.toString(), "plugin.example", "42");

        assertEquals("gateway", ADH5IfCommon.getPluginError());
    }
}
