package com.calbedor.commonlib.view.imageview;

import android.net.Uri;

import com.facebook.common.util.UriUtil;

/**
 * The uris the picture views load from.
 */
public class AHUriUtil {

    /**
     * The uri of a drawable resource of the app, as the image pipeline reads it.
     */
    public static Uri getUriForResourceId(int resId) {
        return UriUtil.getUriForResourceId(resId);
    }
}
