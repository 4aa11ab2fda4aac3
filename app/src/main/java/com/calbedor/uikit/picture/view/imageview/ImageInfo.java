package com.calbedor.uikit.picture.view.imageview;

/**
 * The image facts of commonlib's ImageInfo, under this library's name.
 */
public class ImageInfo extends com.calbedor.commonlib.view.imageview.ImageInfo {

    public ImageInfo() {
    }

    public ImageInfo(int width, int height) {
        super(width, height);
    }
}
