package com.calbedor.common.player.imageview;

/**
 * Extra info and source URL of a picture, handed with its URL to the view that shows it.
 */
public class ImageInfo {
    public String extrainfo;
    public String sourceurl;

    public ImageInfo() {
    }

    public ImageInfo(String extrainfo, String sourceurl) {
        this.extrainfo = extrainfo;
        this.sourceurl = sourceurl;
    }
}
