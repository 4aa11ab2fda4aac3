/*
 * Load request for an image file at a local path. Every constructor chains into the first one,
 * which never enables square cropping. The overloads default to no memory cache, no disk cache and
 * a 960 by 960 target size. The cache and source keys are hashed from the path on first use and
 * kept, so later changes to size or crop do not change them.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

import com.quanora.framework.basiclibrary.bitmapfun.util.Utils;

import java.io.File;

/**
 * @description 本地文件图片加载请求对象
 * 
 */
public class LoadImageFile extends LoadImage {

	private static final long serialVersionUID = 7104020755219869839L;
	private String mLocalPath;
	private String mCacheKey = null;
	private String mSrcKey = null;

	public LoadImageFile(ImageWorkspace imageWorksapce, String localPath, boolean isCacheMemoryAvailable,
			boolean isCacheStoregeAvailable, int width, int height) {
		super(imageWorksapce, width, height, isCacheMemoryAvailable, isCacheStoregeAvailable, false);
		this.mLocalPath = localPath;
	}

	public LoadImageFile(ImageWorkspace imageWorksapce, String localPath) {
		this(imageWorksapce, localPath, false);
	}

	public LoadImageFile(ImageWorkspace imageWorksapce, String localPath, boolean isCacheMemoryAvailable) {
		this(imageWorksapce, localPath, isCacheMemoryAvailable, MAX_WIDTH, MAX_HEIGHT);
	}

	public LoadImageFile(ImageWorkspace imageWorksapce, String localPath, boolean isCacheMemoryAvailable, int width,
			int height) {
		this(imageWorksapce, localPath, isCacheMemoryAvailable, false, width, height);
	}

	public LoadImageFile(ImageWorkspace imageWorksapce, String localPath, boolean isCacheMemoryAvailable,
			String styleName) {
		// Uses the style's width for both dimensions, so small360 requests a 360 by 360 image and
		// an unknown style gives 100 by 100.
		this(imageWorksapce, localPath, isCacheMemoryAvailable, false, LoadImage.getWidthByStyleName(styleName),
				LoadImage.getWidthByStyleName(styleName));
	}

	@Override
	/** 获取图片是否下载完毕 ，全地址有效 */
	public boolean isComplete() {
		// Complete only when the path exists as a regular file; a directory or a missing path
		// counts as incomplete.
		return mLocalPath != null && new File(mLocalPath).isFile();
	}

	@Override
	public String getCacheKey() {
		if (mCacheKey == null) {
			// Key text is path, width, height and crop flag joined without separators. For
			// example, /a.jpg at 960 by 960 uncropped hashes /a.jpg960960false.
			mCacheKey = Utils.hashKeyForDisk(mLocalPath + width + height + isCut);
		}
		return mCacheKey;
	}

	@Override
	public String getSrcKey() {
		if (mSrcKey == null) {
			// Depends only on the path, so every size variant of one file shares this source key.
			mSrcKey = Utils.hashKeyForDisk(mLocalPath);
		}
		return mSrcKey;
	}

	/**
	 * 
	 * @return 图片本地路径
	 */
	public String getLocalPath() {
		return mLocalPath;
	}

	@Override
	public String toString() {
		return "LoadImageFile [mLocalPath=" + mLocalPath + ", width=" + width + ", height=" + height
				+ ", cacheMemoryAvailable=" + cacheMemoryAvailable + ", cacheStoregeAvailable=" + cacheStoregeAvailable
				+ "]";
	}

}
