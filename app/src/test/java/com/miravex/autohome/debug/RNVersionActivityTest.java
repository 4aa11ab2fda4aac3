package com.miravex.autohome.debug;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miravex.autohome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class RNVersionActivityTest {

    @Test
    public void listsEachBundleOfTheConfigWithItsVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "ahrn");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "rnconfig.txt"))) {
            w.write("[{\"module\":\"home\",\"version\":\"1.2.0\",\"time\":1}]");
        }

        RNVersionActivity activity = Robolectric.buildActivity(RNVersionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rn_version_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(1, list.getAdapter().getItemCount());
        TextView row = list.getChildAt(0).findViewById(R.id.rn_version_text);
        assertEquals("home 1.2.0", row.getText().toString());
    }
}
