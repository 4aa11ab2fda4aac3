package com.calbedor.common.ahrnpreload.manager;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHRNMessagePackage;
import com.calbedor.mainlib.business.reactnative.module.message.AHNToRMessager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHRNInstanceManagerTest {

    @Test
    public void extendingARunningInstanceRegistersTheInjectedPackagesModules() {
        ReactInstanceManager instanceManager = ReactInstanceManager.builder()
                .setApplication(RuntimeEnvironment.getApplication())
                .setJSBundleFile("common.bundle")
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .build();
        instanceManager.createReactContextInBackground();
        shadowOf(Looper.getMainLooper()).idle();

        AHRNInstanceManager.getInstance().extendNativeModules(instanceManager,
                new AHRNMessagePackage("carPage", null, new AHNToRMessager()));

        assertNotNull("the injected package's module is not registered", instanceManager.getCurrentReactContext()
                .getCatalystInstance().getNativeModule("AHRToNMessagerModule"));
    }
}
