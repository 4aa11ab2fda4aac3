/*
 * Creates image info objects of two different ImageInfo classes, from a card entity or a plain
 * string. The source URL is copied only when it is non-empty; otherwise sourceurl keeps its
 * default.
 */
package com.calbedor.main.article.factory;

import android.text.TextUtils;

import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.main.article.bean.entity.AbsCardEntity;

public class NewsEntityFactoryAH {

    private static final String TAG = "NewsEntityFactoryAH";

    /**
     * Reads the URL from the entity's data object rather than from its sourceUrl field. A null
     * entity or null data returns an info whose sourceurl was never set.
     */
    public static ImageInfo generateImageInfo2(AbsCardEntity cardEntity) {
        ImageInfo info = new ImageInfo();
        if (cardEntity == null || cardEntity.data == null) return info;
        if (!TextUtils.isEmpty(cardEntity.data.sourceurl)) {
            info.sourceurl = cardEntity.data.sourceurl;
        }
        return info;
    }

    /**
     * Has no null check, so a null entity throws NullPointerException. The same applies to
     * generateAhImageInfo.
     */
    public static ImageInfo generateImageInfo(AbsCardEntity entity) {
        ImageInfo info = new ImageInfo();
        if (!TextUtils.isEmpty(entity.sourceUrl)) {
            info.sourceurl = entity.sourceUrl;
        }
        return info;
    }

    public static com.calbedor.commonlib.view.imageview.ImageInfo generateAhImageInfo(AbsCardEntity entity) {
        com.calbedor.commonlib.view.imageview.ImageInfo info = new com.calbedor.commonlib.view.imageview.ImageInfo();
        if (!TextUtils.isEmpty(entity.sourceUrl)) {
            info.sourceurl = entity.sourceUrl;
        }
        return info;
    }

    /**
     * Shares its name with the entity overload above but returns the commonlib ImageInfo type.
     */
    public static com.calbedor.commonlib.view.imageview.ImageInfo generateImageInfo(String sourceurl) {
        com.calbedor.commonlib.view.imageview.ImageInfo info = new com.calbedor.commonlib.view.imageview.ImageInfo();
        if (!TextUtils.isEmpty(sourceurl)) {
            info.sourceurl = sourceurl;
        }
        return info;
    }
}
