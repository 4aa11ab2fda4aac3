package com.pingan.mini.sdk.common.crop.model;

import android.net.Uri;

import com.pingan.anydoor.sdk.common.crop.model.OppositeInfo;

/**
 * The chosen part of a picture (shares of its width and height, turn angle) and the picture's file,
 * as the cropper takes them; see OppositeInfo.
 */
public class CropParameter extends OppositeInfo {

    public CropParameter(double x, double y, double width, double height, float angle, Uri file) {
        super(x, y, width, height, angle, file);
    }
}
