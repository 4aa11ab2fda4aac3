package com.calbedor.desktopcorner.storage;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.net.Uri;

import com.calbedor.framework.core.PluginContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Badge counts set through the provider's getType are kept per tag and summed over all tags; -1
 * leaves a tag's count as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopCornerProviderTest {

    private ContentResolver mResolver;

    @Before
    public void setUp() {
        PluginContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(DesktopCornerProvider.class, DesktopCornerProvider.AUTHORITY);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static Uri uri(String path, String query) {
        return Uri.parse("content://" + DesktopCornerProvider.AUTHORITY + "/" + path + (query != null ? "?" + query : ""));
    }

    @Test
    public void storesCountsPerTagAndSumsThem() {
        mResolver.getType(uri("insert", "tag=club&num=3"));
        mResolver.getType(uri("insert", "tag=im&num=4"));
        mResolver.getType(uri("insert", "tag=im&num=-1"));

        assertEquals("4", mResolver.getType(uri("query", "tag=im")));
        assertEquals("0", mResolver.getType(uri("query", "tag=unknown")));
        assertEquals("7", mResolver.getType(uri("queryall", null)));
    }
}
