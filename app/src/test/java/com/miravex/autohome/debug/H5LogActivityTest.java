package com.miravex.autohome.debug;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.widget.TextView;

import com.miravex.autohome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5LogActivityTest {

    @Test
    public void clearScreenEmptiesTheConsole() {
        H5LogActivity activity = Robolectric.buildActivity(H5LogActivity.class).setup().get();
        TextView console = activity.findViewById(R.id.console_content);
        ((Editable) console.getText()).append("chromium line\n");

        activity.findViewById(R.id.clear_screens_log).performClick();

        assertEquals("", console.getText().toString());
    }
}
