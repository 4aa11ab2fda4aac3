package com.miravex.autohome.sharedpreferenceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesImplUtilsTest {

    @Test
    public void valuesLandInThePlatformsPreferencesFile() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = SharedPreferencesImplUtils.getSharedPreferences(app, "impl_utils_test", Context.MODE_PRIVATE);
        assertTrue(sp.edit().putString("city", "110100").putInt("count", 3).commit());
        // one instance a name, whatever the mode
        assertSame(sp, SharedPreferencesImplUtils.getSharedPreferences(app, "impl_utils_test", Context.MODE_MULTI_PROCESS));

        SharedPreferences platform = app.getBaseContext().getSharedPreferences("impl_utils_test", Context.MODE_PRIVATE);
        assertEquals("110100", platform.getString("city", null));
        assertEquals(3, platform.getInt("count", 0));
    }

    @Test
    public void aCommitAfterAQueuedApplyIsWhatTheFileKeeps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final SharedPreferences sp = SharedPreferencesImplUtils.getSharedPreferences(app, "impl_apply_commit", Context.MODE_PRIVATE);
        Field field = SharedPreferencesImpl.class.getDeclaredField("sWriter");
        field.setAccessible(true);
        ExecutorService writer = (ExecutorService) field.get(null);
        final CountDownLatch hold = new CountDownLatch(1);
        writer.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        sp.edit().putString("city", "110100").apply();
        Thread committer = new Thread(() -> sp.edit().putString("city", "310100").commit());
        committer.start();
        committer.join(1000);
        hold.countDown();
        committer.join();
        writer.submit(() -> { }).get();

        SharedPreferences platform = app.getBaseContext().getSharedPreferences("impl_apply_commit", Context.MODE_PRIVATE);
        assertEquals("310100", platform.getString("city", null));
    }
}
