/*
 * Holds the arguments of one Universal Image Loader display call (the URI, the display options and
 * the target ImageAware) as plain strong references.
 */
package com.calbedor.mainlib.business.memory.bean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ImageLoaderLoadInfo extends BasePictureLoaderInfo {
    public String uri;
    public DisplayImageOptions options;
    public ImageAware imageAware;

    public ImageLoaderLoadInfo(String uri, DisplayImageOptions displayImageOptions, ImageAware imageAware) {
        super();
        this.uri = uri;
        this.options = displayImageOptions;
        this.imageAware = imageAware;
    }
}
