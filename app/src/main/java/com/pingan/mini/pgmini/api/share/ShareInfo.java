package com.pingan.mini.pgmini.api.share;

/**
 * What a page asked to be shared with, for its path.
 */
public class ShareInfo {
    public String pagePath;
    public String title;
    public String description;
    public String url;
    public String imageUrl;
}
