package com.miravex.autohome.debug.crashhistory;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miravex.autohome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashInfoActivityTest {

    @Test
    public void showsTheStoredRecordOfTheCheckedKind() {
        RuntimeEnvironment.getApplication().getSharedPreferences(CrashType.SP_CRASH_FILE, Context.MODE_PRIVATE).edit()
                .putString(CrashType.SP_CRASH_INFO_JAVA, "java crash")
                .putString(CrashType.SP_CRASH_INFO_NATIVE, "native crash")
                .commit();
        CrashInfoActivity activity = Robolectric.buildActivity(CrashInfoActivity.class).setup().get();
        TextView content = activity.findViewById(R.id.crash_content);
        assertEquals("java crash", content.getText().toString());

        ((RadioGroup) activity.findViewById(R.id.crash_info_group)).check(R.id.crash_info_native);

        assertEquals("native crash", content.getText().toString());
    }
}
