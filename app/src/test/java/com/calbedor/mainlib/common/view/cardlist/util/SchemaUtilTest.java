package com.calbedor.mainlib.common.view.cardlist.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class SchemaUtilTest {

    @Test
    public void theInnerUrlKeepsItsEscapesAndReturnUrlWhenTheScreenSizeIsAdded() {
        String inner = "https://m.example.com/a?q=50%25off&returnurl=https://m.example.com/b";
        String schema = "autohome://insidebrowserwk?url=" + URLEncoder.encode(inner);

        String result = SchemaUtil.setSchemaWidthHeigth(RuntimeEnvironment.getApplication(), schema, 35);

        String url = Uri.parse(result).getQueryParameter("url");
        assertEquals(inner, url.substring(0, url.indexOf("&mwidth=")));
    }

    @Test
    public void anInnerUrlEndingInAHashGetsTheScreenSizeBeforeTheHash() {
        String schema = "autohome://insidebrowserwk?url=" + URLEncoder.encode("https://m.example.com/a?x=1#");

        String result = SchemaUtil.setSchemaWidthHeigth(RuntimeEnvironment.getApplication(), schema, 35);

        String url = Uri.parse(result).getQueryParameter("url");
        assertTrue(url, url.startsWith("https://m.example.com/a?x=1&mwidth=") && url.endsWith("#"));
    }
}
