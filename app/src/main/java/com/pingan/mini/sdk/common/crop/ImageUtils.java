package com.pingan.mini.sdk.common.crop;

import android.net.Uri;

import java.io.File;

/**
 * The picture of the crop screen as the cropper reads it: the file's address.
 */
class ImageUtils {

    static Uri readImage(String path) {
        return Uri.fromFile(new File(path));
    }
}
