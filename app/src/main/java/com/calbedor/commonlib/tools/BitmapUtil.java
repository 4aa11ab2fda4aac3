package com.calbedor.commonlib.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.calbedor.commontools.android.graphics.AHBitmapFactory;

/**
 * 图片资源
 */
public class BitmapUtil {

    public static Bitmap getBitmapFromRes(Context context, int resId) {
        return AHBitmapFactory.decodeResource(context.getResources(), resId);
    }
}
