package com.miravex.autohome.common.view.image.core.assist;

/**
 * The image library's width and height pair under this package's name.
 */
public class ImageSize extends com.nostra13.universalimageloader.core.assist.ImageSize {

    public ImageSize(int width, int height) {
        super(width, height);
    }
}
