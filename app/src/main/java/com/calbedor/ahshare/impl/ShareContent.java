/*
 * Abstract source of share data, namely title, text, link, image and music URLs, a bitmap and an
 * integer share way.
 */
package com.calbedor.ahshare.impl;

import android.graphics.Bitmap;

public abstract class ShareContent {
    public abstract String getTitle();

    public abstract String getContent();

    public abstract String getURL();

    public abstract String getImageUrl();

    public abstract String getMusicUrl();

    public abstract Bitmap getImageBitMap();

    public abstract int getShareWay();
}
