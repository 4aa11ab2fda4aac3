package com.calbedor.mainlib.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.calbedor.mainlib.business.db.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyManagerTest {

    @Test
    public void theBundledPolicyIsUnpackedOnTheFirstStart() throws Exception {
        // a manager of its own: the app's one may have been started by an earlier test
        Constructor<PrivacyPolicyManager> constructor = PrivacyPolicyManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        PrivacyPolicyManager manager = constructor.newInstance();
        // and a first start: SpHelper's preferences are static, and may keep the version an earlier test's start stored
        SpHelper.commitString("privacy_policy_current_version", "0");
        final CountDownLatch initialised = new CountDownLatch(1);
        manager.init(RuntimeEnvironment.getApplication(), new PrivacyPolicyManager.Callback() {
            @Override
            public void onCallback() {
                initialised.countDown();
            }
        });
        assertTrue(initialised.await(20, TimeUnit.SECONDS));

        assertEquals("1", manager.getCurrentVersion());
        assertTrue(new File(Uri.parse(manager.getCurrentUri()).getPath()).isFile());
        assertTrue(new File(Uri.parse(manager.getSecondUri()).getPath()).isFile());
    }
}
