package com.calbedor.mainlib.business.reactnative.base.reactpackage;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.calbedor.mainlib.business.reactnative.module.AHRToNMessagerModule;
import com.calbedor.mainlib.business.reactnative.module.message.AHNToRMessager;
import com.calbedor.mainlib.business.reactnative.module.message.AHRToNMessager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHRNMessagePackageTest {

    @Test
    public void messageFromTheScriptReachesThePackagesReceiverUnderItsModuleName() {
        final Object[] received = new Object[2];
        AHRToNMessager receiver = new AHRToNMessager() {
            @Override
            public void onReceivedRNMessage(String bundleName, Bundle params, Bundle callbackParams) {
                received[0] = bundleName;
                received[1] = params;
            }
        };
        AHRNMessagePackage messagePackage = new AHRNMessagePackage("carPage", receiver, new AHNToRMessager());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        AHRToNMessagerModule module = (AHRToNMessagerModule) messagePackage.createNativeModules(context).get(0);

        WritableMap params = Arguments.createMap();
        params.putString("action", "close");
        module.sendMessage(params, null);

        assertEquals("carPage", received[0]);
        assertEquals("close", ((Bundle) received[1]).getString("action"));
    }
}
