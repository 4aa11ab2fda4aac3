package com.pingan.mini.image.loader;

/**
 * The image loader of the audio service's process; see PicLoaderHolder.
 */
public class ImageLoaderManager extends PicLoaderHolder {
}
