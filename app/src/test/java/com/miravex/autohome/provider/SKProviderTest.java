package com.miravex.autohome.provider;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SKProviderTest {

    @Test
    public void unknownPathAnswersInvalidAddress() throws Exception {
        Robolectric.setupContentProvider(SKProvider.class, SKProvider.AUTHORITY);

        String type = RuntimeEnvironment.getApplication().getContentResolver()
                .getType(Uri.parse("content://" + SKProvider.AUTHORITY + "/unknown"));

        JSONObject json = new JSONObject(type);
        assertEquals(-1, json.getInt("returncode"));
        assertEquals("操作失败,无效地址", json.getString("message"));
    }
}
