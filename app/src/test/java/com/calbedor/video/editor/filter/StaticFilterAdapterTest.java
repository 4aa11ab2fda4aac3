package com.calbedor.video.editor.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The original entry gives no filter, the black-and-white entry a lookup table that maps a colour
 * to its grey, and the last entry is the beauty entry.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticFilterAdapterTest {

    @Test
    public void entriesGiveTheirLookupTables() {
        StaticFilterAdapter adapter = new StaticFilterAdapter();
        assertNull(adapter.getFilterBitmap(RuntimeEnvironment.getApplication(), 0));
        assertEquals(1, adapter.getItemViewType(adapter.getItemCount() - 1));
        assertEquals(0, adapter.getItemViewType(1));

        Bitmap gray = adapter.getFilterBitmap(RuntimeEnvironment.getApplication(), 1);
        assertEquals(512, gray.getWidth());
        // Pure red (r 63, g 0, b 0) sits in the first tile at x 63, y 0: its grey is 255 * 0.299.
        assertEquals(Color.rgb(76, 76, 76), gray.getPixel(63, 0));
    }
}
