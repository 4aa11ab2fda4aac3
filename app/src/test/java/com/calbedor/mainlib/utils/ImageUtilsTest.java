package com.calbedor.mainlib.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void scalesAWideImageDownOnADeviceWithCommaDecimals() {
        Locale.setDefault(Locale.GERMANY);
        // 2000 / 1080 = 1.852 after rounding, so 1000 px high becomes 540
        assertArrayEquals(new int[]{1080, 540}, ImageUtils.computeImageSide(2000, 1000, 1080));
    }
}
