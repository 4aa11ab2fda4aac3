/*
 * Describes an image request whose source is a String URL, adding cache keys and download-URL
 * resolution to the width, height, cut and cache flags kept by LoadImage. Cache keys are hashed
 * from the URL and memoised on first use; the only URL write is in the constructor, so the
 * memoised keys cannot go stale. getDownloadUrl takes one of three paths: absolute URLs on a
 * recognised image host get an imageView2 size query, other absolute URLs are returned unchanged,
 * and URLs without a protocol are resolved through the TokenCallback using a style name picked
 * from the width.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

import com.quanora.framework.basiclibrary.bitmapfun.util.Utils;
import com.quanora.framework.basiclibrary.http.HttpHelper;
import com.quanora.framework.basiclibrary.http.listener.TokenCallback;
import com.quanora.framework.basiclibrary.http.util.Tools;

import java.net.URLDecoder;

/**
 * @description 继承在线图片的 传进来的图片格式是 String 类型的url
 */
public class LoadImageUrl extends LoadImage {
    public static final String STYLE_NAME_IMAGE_SMALL = "small";
    public static final String STYLE_NAME_IMAGE_SMALL_160 = "small160";
    public static final String STYLE_NAME_IMAGE_SMALL_360 = "small360";
    public static final String STYLE_NAME_IMAGE_SMALL_480 = "small480";
    public static final String STYLE_NAME_IMAGE_SMALL_600 = "small600";
    public static final String STYLE_NAME_IMAGE_SMALL_810 = "small810";
    public static final String STYLE_NAME_VIDEO_IMAGE_SMALL = "vset_small";

    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_80 = "smallj80";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_120 = "smallj120";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_160 = "smallj160";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_200 = "smallj200";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_270 = "smallj270";

    private static final long serialVersionUID = -419151094685156662L;

    /**
     * 需要下载的图片网络地址
     */
    private String mUrl = null;

    /**
     * 内存缓存使用的Key值
     */
    private String mCacheKey = null;

    /**
     * 源文件的缓存key值
     */
    private String mSrcKey = null;

    public LoadImageUrl(ImageWorkspace workspace, String url,
            boolean cacheMemory, boolean cacheStorege, int width, int height,
            boolean isNeedCut) {
        super(workspace, width, height, cacheMemory, cacheStorege, isNeedCut);
        this.mUrl = url;
    }

    public LoadImageUrl(ImageWorkspace workspace, String url, int width,
            int height) {
        this(workspace, url, true, true, width, height, false);
    }

    public LoadImageUrl(ImageWorkspace workspace, String url, int width,
            int height, boolean isNeedCut) {
        this(workspace, url, true, true, width, height, isNeedCut);
    }

    public LoadImageUrl(ImageWorkspace workspace, String url,
            boolean cacheMemory, boolean cacheStorege) {
        // Defaults to 960x960 without cutting and with both caches on; the static
        // getCacheKey(String, int, int, boolean) leaves the key unsized when either side is 960.
        this(workspace, url, cacheMemory, cacheStorege, 960,
                960, false);
    }

    /**
     * Picks the nearest named style for a pixel size, and a tie picks the larger style. For
     * example, 540 is 60 from both 600 and 480, so it gives small600, while 500 gives small480.
     * Clip styles round down instead, so 250 gives smallj200.
     */
    private String getStyleName(int size, boolean framingImage) {
        String styleName = null;
        if (framingImage) {
            if (size >= 270) {
                styleName = STYLE_NAME_CLIP_IMAGE_SMALL_270;
            } else if (size >= 200) {
                styleName = STYLE_NAME_CLIP_IMAGE_SMALL_200;
            } else if (size >= 160) {
                styleName = STYLE_NAME_CLIP_IMAGE_SMALL_160;
            } else if (size >= 120) {
                styleName = STYLE_NAME_CLIP_IMAGE_SMALL_120;
            } else {
                styleName = STYLE_NAME_CLIP_IMAGE_SMALL_80;
            }
        } else {
            // Any size from 601 to 809 falls to small600, because that branch has no nearest-match
            // comparison.
            if (size >= 810) {
                styleName = STYLE_NAME_IMAGE_SMALL_810;
            } else if (size > 600) {
                styleName = STYLE_NAME_IMAGE_SMALL_600;
            } else if (size >= 480) {
                int mins = Math.abs(size - 600);
                int maxs = Math.abs(size - 480);
                if (mins <= maxs) {
                    styleName = STYLE_NAME_IMAGE_SMALL_600;
                } else {
                    styleName = STYLE_NAME_IMAGE_SMALL_480;
                }
            } else if (size >= 360) {
                int mins = Math.abs(size - 480);
                int maxs = Math.abs(size - 360);
                if (mins <= maxs) {
                    styleName = STYLE_NAME_IMAGE_SMALL_480;
                } else {
                    styleName = STYLE_NAME_IMAGE_SMALL_360;
                }
            } else if (size >= 160) {
                int mins = Math.abs(size - 360);
                int maxs = Math.abs(size - 160);
                if (mins <= maxs) {
                    styleName = STYLE_NAME_IMAGE_SMALL_360;
                } else {
                    styleName = STYLE_NAME_IMAGE_SMALL_160;
                }
            } else if (size >= 100) {
                // Sizes below 160, including zero and negatives, all map to "small", since both
                // branches assign the same style.
                styleName = STYLE_NAME_IMAGE_SMALL;
            } else {
                styleName = STYLE_NAME_IMAGE_SMALL;
            }
        }

        return styleName;
    }

    @Override
    public boolean isComplete() {
        return !Tools.isEmpty(mUrl);
    }

    @Override
    public String getCacheKey() {
    	// Concatenates the URL, width, height and cut flag, then hashes the result, so each size
    	// and cut variant of one URL gets its own memory entry.
    	if(mCacheKey == null){
    		mCacheKey = Utils.hashKeyForDisk(mUrl + width
                    + height + isCut);    		
    	}
        return mCacheKey;
    }

	@Override
	public String getSrcKey(){
		if(mSrcKey == null){
			// Depends on the URL alone, so every size variant of the same image shares this key.
			mSrcKey = Utils.hashKeyForDisk(mUrl);
		}
		return mSrcKey;
	}
    
    /**
     * 获取缓存的名字
     * 
     * @param basicPath
     * @param styleName
     * @return 缓存的名字
     */
    public static String getCacheKey(String basicPath, String styleName) {
        String cacheKey = basicPath;
        if (styleName != null) {
            cacheKey += styleName;
        }
        return cacheKey;

    }

    /**
     * 获取缓存的名字
     * 
     * @param basicPath
     * @param width
     * @param height
     * @param isNeedCut
     * @return 缓存的名字
     */
    public static String getCacheKey(String basicPath, int width, int height, boolean isNeedCut) {
        String cacheKey = basicPath;
        // Appends the size only when both sides are positive and neither is 960. For example,
        // ("a.jpg", 200, 100, true) gives "a.jpg200100true", while ("a.jpg", 960, 480, false)
        // stays "a.jpg".
        if (width > 0 && height > 0 && width != 960 && height != 960) {
            cacheKey = basicPath + width + height + isNeedCut;
        }
        return cacheKey;

    }

    public String getUrl() {
        return mUrl;
    }

    public String getDownloadUrl(TokenCallback tokenCallback) {
        String tempUrl = getUrl();
        String downloadUrl = null;

        if (HttpHelper.hasProtocol(tempUrl)) {
            int width = getWidth();
            int height = getHeight();
            // Sizing is skipped and the URL returned as-is when either dimension is non-positive
            // or the host is not recognised.
            if (width <= 0 || height <= 0 || !isQiNiuImageUrl(tempUrl)) {
                downloadUrl = tempUrl;
            } else {
                // Drops any existing query, so the appended imageView2 query is the only one.
                if (tempUrl.contains("?")) {
                    int index = tempUrl.indexOf("?");
                    tempUrl = tempUrl.substring(0, index);
                }
                // imageView2 mode 1 crops to exactly w by h, and mode 2 scales to fit inside that
                // box. For example, a 300x200 cut request becomes "...?imageView2/1/w/300/h/200".
                if (isCut) {
                    downloadUrl = tempUrl + "?imageView2/1/w/" + width
                            + "/h/" + height;
                } else {
                    downloadUrl = tempUrl + "?imageView2/2/w/" + width
                            + "/h/" + height;
                }
            }
        } else {
            // Protocol-less URLs need a non-null tokenCallback here; the style name is chosen from
            // the width only and ignores the height.
            downloadUrl = tokenCallback.getDownloadUrl(
                    tempUrl, getStyleName(getWidth(), isCut));
            if (downloadUrl != null) {
                // Uses the single-argument decode, which relies on the platform default charset; a
                // null from the callback is returned unchanged.
                downloadUrl = URLDecoder.decode(downloadUrl);
            }
        }

        return downloadUrl;
    }

    public static boolean isQiNiuImageUrl(String mUrl) {
        if (mUrl != null) {
            // The substrings are matched anywhere in the URL, including path and query, not only
            // in the host.
            return mUrl.contains("qiniudn") || mUrl.contains("fs-txt.example");
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Omits the cut flag and the cache keys, so two requests that differ only in those print
        // the same.
        return "LoadImageUrl [mUrl=" + mUrl + ", width=" + width + ", height="
                + height + ", cacheMemoryAvailable=" + cacheMemoryAvailable
                + ", cacheStoregeAvailable=" + cacheStoregeAvailable + "]";
    }

}
