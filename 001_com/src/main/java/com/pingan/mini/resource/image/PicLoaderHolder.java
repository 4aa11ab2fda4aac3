package com.pingan.mini.resource.image;

/**
 * The SDK's image loader under the name these callers import; see
 * com.pingan.mini.image.loader.PicLoaderHolder.
 */
public class PicLoaderHolder extends com.pingan.mini.image.loader.PicLoaderHolder {
}
