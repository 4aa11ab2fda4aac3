package com.miravex.autohome.sharedpreferenceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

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
}
