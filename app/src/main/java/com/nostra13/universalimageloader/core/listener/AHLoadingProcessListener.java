/*
 * Callback contract that receives every argument of a display-image request: the URI, the target,
 * the options and both listeners.
 */
package com.nostra13.universalimageloader.core.listener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public interface AHLoadingProcessListener {


    void onDisplayImage(final String uri,final ImageAware imageAware,final DisplayImageOptions options,final ImageLoadingListener imageListener,final ImageLoadingProgressListener progressListener);
}
