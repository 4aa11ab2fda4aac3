/*
 * Stores an image's extra info and source url as view tags.
 */
package com.calbedor.main.article.util;

import android.view.View;

import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.main.article.R;

/**
 * 设置图片属性
 */
public class CardImageUtils {
    public static void setTag(View imageView, ImageInfo imageInfo) {
        if (imageView != null && imageInfo != null) {
            imageView.setTag(R.id.tag_companydata, imageInfo.extrainfo);
            imageView.setTag(R.id.tag_companyurl, imageInfo.sourceurl);
        } else if (imageView != null) {
            imageView.setTag(R.id.tag_companydata, "");
            imageView.setTag(R.id.tag_companyurl, "");
        }
    }
}
