package com.calbedor.videoimageloader.core;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The image loader of the video views: its own instance of the served loader, so the players keep
 * their own configuration and caches beside the app's.
 */
public class VideoImageLoader extends ImageLoader {

    private static volatile VideoImageLoader instance;

    protected VideoImageLoader() {
    }

    public static VideoImageLoader getInstance() {
        if (instance == null) {
            synchronized (VideoImageLoader.class) {
                if (instance == null) {
                    instance = new VideoImageLoader();
                }
            }
        }
        return instance;
    }
}
