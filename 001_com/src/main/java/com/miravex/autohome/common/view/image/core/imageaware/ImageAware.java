package com.miravex.autohome.common.view.image.core.imageaware;

/**
 * The image library's view wrapper type under this package's name.
 */
public interface ImageAware extends com.nostra13.universalimageloader.core.imageaware.ImageAware {
}
