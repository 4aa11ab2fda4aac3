package com.calbedor.mainlib.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * 图片下载器：通用图片库的下载（http、文件、assets、drawable）
 */
public class AHImageDownloader extends BaseImageDownloader {

    public AHImageDownloader(Context context) {
        super(context);
    }
}
