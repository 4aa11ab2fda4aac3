package com.calbedor.commonlib.view.imageview;

/**
 * What a picture view knows of its image: its size once loaded, and the source url and extra
 * information the image logs carry.
 */
public class ImageInfo {

    public String sourceurl;
    public String extrainfo;
    private int width;
    private int height;

    public ImageInfo() {
    }

    public ImageInfo(String extrainfo, String sourceurl) {
        this.extrainfo = extrainfo;
        this.sourceurl = sourceurl;
    }

    public ImageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
