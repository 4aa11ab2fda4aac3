package com.miravex.autohome.common.view.adv.factory;

import android.graphics.drawable.Drawable;

import com.miravex.autohome.common.view.image.core.DisplayImageOptions;

/**
 * Image options of the advert views.
 */
public class DisplayOptionsFactory {

    /**
     * Kept in memory and on disk.
     */
    public static DisplayImageOptions createDefultOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * The same, showing defaultDrawable while loading, for an empty address and on failure.
     */
    public static DisplayImageOptions createDefultOptions(Drawable defaultDrawable) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(defaultDrawable).showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable).build();
    }
}
