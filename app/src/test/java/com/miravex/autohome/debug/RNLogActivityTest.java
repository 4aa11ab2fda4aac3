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
public class RNLogActivityTest {

    @Test
    public void clearScreenEmptiesTheConsole() {
        RNLogActivity activity = Robolectric.buildActivity(RNLogActivity.class).setup().get();
        TextView console = activity.findViewById(R.id.console_content);
        ((Editable) console.getText()).append("ReactNativeJS line\n");

        activity.findViewById(R.id.clear_screens_log).performClick();

        assertEquals("", console.getText().toString());
    }
}
