/*
 * Decodes a Base64 string with the DEFAULT flag into a BitmapDrawable. It returns null for empty
 * input, for invalid Base64 (the exception is caught), and for bytes that do not decode to a
 * bitmap.
 */
package com.calbedor.mainlib.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.commontools.android.graphics.AHBitmapFactory;

public class Base64Util {
    /**
     * Static synchronized, so decodes run one at a time across all callers.
     */
    public static synchronized Drawable stringToDrawable(String originalString){
        if(TextUtils.isEmpty(originalString))return null;
        byte[] bd=null;
        try {
            bd= Base64.decode(originalString.getBytes(), Base64.DEFAULT);
            if(bd!=null)
            {
                Bitmap bm= AHBitmapFactory.decodeByteArray(bd, 0, bd.length);
                if(bm!=null)
                    return new BitmapDrawable(bm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
