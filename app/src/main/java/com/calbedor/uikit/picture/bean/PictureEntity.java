/*
 * Describes one image to show: its kind (picture, GIF or unknown), its URL and per-kind options.
 * Each setter switches the kind and overwrites the shared URL.
 */
package com.calbedor.uikit.picture.bean;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PictureEntity {

    /**
     * Source retention means this constraint on the type values is checked only at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            TYPE_GIF,
            TYPE_PICTURE,
            TYPE_UNKNOWN
    })
    public @interface BrowserType {}

    public static final int TYPE_PICTURE = 0;

    public static final int TYPE_GIF = 1;

    public static final int TYPE_UNKNOWN = 3;


    /**
     * A new instance reports isPicture true and a null URL until a setter runs.
     */
    private @BrowserType int type = TYPE_PICTURE;

    private String imageUrl;

    //只针对普通图大图
    private boolean canZoom = true;

    //只针对gifImage
    private boolean gifAutoPlay = true;


    /**
     * The second argument sets canZoom; gifAutoPlay keeps its earlier value.
     */
    public void setPictureUrl(String pictureUrl, boolean threeTimes) {
        type = TYPE_PICTURE;
        this.imageUrl = pictureUrl;
        this.canZoom = threeTimes;
    }

    /**
     * canZoom keeps its earlier value.
     */
    public void setGifUrl(String gifUrl, boolean gifAutoPlay) {
        type = TYPE_GIF;
        this.imageUrl = gifUrl;
        this.gifAutoPlay = gifAutoPlay;
    }

    public void setUnknown(String url) {
        type = TYPE_UNKNOWN;
        this.imageUrl = url;
    }

    public String getUnknown(){
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public boolean isCanZoom() {
        return canZoom;
    }

    /**
     * The three URL getters return the same field whatever the type, so the type must be checked
     * to know what the URL refers to.
     */
    public String getPictureUrl() {
        return imageUrl;
    }

    public String getGifUrl() {
        return imageUrl;
    }


    public boolean isGifAutoPlay() {
        return gifAutoPlay;
    }

    public boolean isGif(){
        return type == TYPE_GIF;
    }

    public boolean isPicture(){
        return type == TYPE_PICTURE;
    }

    public boolean isUnknown() {
        return type == TYPE_UNKNOWN;
    }


    @Override
    public String toString() {
        return "PictureEntity{" +
                "type=" + type +
                ", imageUrl='" + imageUrl + '\'' +
                ", canZoom=" + canZoom +
                ", gifAutoPlay=" + gifAutoPlay+
                '}';
    }
}
