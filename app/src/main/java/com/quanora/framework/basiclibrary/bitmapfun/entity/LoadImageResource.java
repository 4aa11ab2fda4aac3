/*
 * Load request for an app resource id, with disk caching and cropping always off and a default
 * size of 960 by 960. The cache key covers the id and size, and the source key covers only the id.
 * Both carry a fixed prefix so they differ from file and thumbnail keys, and both are computed
 * once.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

import com.quanora.framework.basiclibrary.bitmapfun.util.Utils;

/**
 * @description 资源图片加载请求对象
 * 
 */
public class LoadImageResource extends LoadImage {
	private static final long serialVersionUID = 1L;
	private int mResource;
	private String mCacheKey = null;
	private String mSrcKey = null;
	private final String RESOURCE_FLAG = "sample_resource";

	public LoadImageResource(ImageWorkspace imageWorksapce, int resourceId, int width, int height,
			boolean isCacheMemoryAvailable) {
		super(imageWorksapce, width, height, isCacheMemoryAvailable, false, false);
		mResource = resourceId;
	}

	public LoadImageResource(ImageWorkspace imageWorksapce, int resourceId, boolean isCacheMemoryAvailable) {
		super(imageWorksapce, MAX_WIDTH, MAX_HEIGHT, isCacheMemoryAvailable, false, false);
		mResource = resourceId;
	}

	@Override
	/** 获取图片是否下载完毕 ，全地址有效 */
	public boolean isComplete() {
		// Resource ids of zero or below count as incomplete.
		return mResource > 0;
	}

	@Override
	public String getCacheKey() {
		if (mCacheKey == null) {
			// For example, id 5 at 960 by 960 hashes sample_resource5960960. The crop flag is not
			// part of this key.
			mCacheKey = Utils.hashKeyForDisk(RESOURCE_FLAG + mResource + width + height);
		}
		return mCacheKey;
	}

	@Override
	public String getSrcKey() {
		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(RESOURCE_FLAG + mResource);
		}
		return mSrcKey;
	}

	/**
	 * 
	 * @return 本地图片的资源ID
	 */
	public int getResource() {
		return mResource;
	}
}
