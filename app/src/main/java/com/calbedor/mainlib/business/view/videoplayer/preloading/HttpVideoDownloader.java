package com.calbedor.mainlib.business.view.videoplayer.preloading;

/**
 * 需要迁移替换
 */
@Deprecated
public class HttpVideoDownloader extends com.calbedor.business.videopreload.HttpVideoDownloader {
}
