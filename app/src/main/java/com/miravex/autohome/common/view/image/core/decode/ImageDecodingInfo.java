package com.miravex.autohome.common.view.image.core.decode;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * The image library's decoding parameters under this package's name.
 */
public class ImageDecodingInfo extends com.nostra13.universalimageloader.core.decode.ImageDecodingInfo {

    public ImageDecodingInfo(String imageKey, String imageUri, String originalImageUri, ImageSize targetSize,
                             ViewScaleType viewScaleType, ImageDownloader downloader, DisplayImageOptions displayOptions) {
        super(imageKey, imageUri, originalImageUri, targetSize, viewScaleType, downloader, displayOptions);
    }
}
