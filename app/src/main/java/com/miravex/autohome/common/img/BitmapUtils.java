package com.miravex.autohome.common.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Bitmap helpers of the older pages, beside com.calbedor.commontools.android.BitmapUtils.
 */
public class BitmapUtils extends com.calbedor.commontools.android.BitmapUtils {

    /**
     * Decodes an image sent as Base64 text; null when the text is no image.
     */
    public static Bitmap stringtoBitmap(String string) {
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
