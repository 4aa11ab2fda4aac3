/*
 * Adds an autoplay flag to a picture entry; it starts true and nothing here changes it.
 */
package com.calbedor.picutrewatcher.bean;

import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;

public class GifPictureEntity extends PictureEntity{
    private boolean autoPlay = true;//是否自动播放，默认播放


    public boolean isAutoPlay() {
        return autoPlay;
    }
}
