/*
 * Callback contract for watching display requests: the implementer receives the image URI, target,
 * options and both listeners passed with the request.
 */
package com.miravex.autohome.common.view.image.core.listener;

import com.miravex.autohome.common.view.image.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 图片加载过程监听，给外部提供过程开放通道
 */

public interface AHLoadingProcessListener {
    void onDisplayImage(String uri, ImageAware imageAware, DisplayImageOptions options,
                        ImageLoadingListener imageLoadListener,
                        ImageLoadingProgressListener imageLoadProgressListener);
}
