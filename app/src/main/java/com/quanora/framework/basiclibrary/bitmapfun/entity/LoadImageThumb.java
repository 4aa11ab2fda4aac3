/*
 * Load request for a media thumbnail selected by source id and thumbnail kind. It always enables
 * the memory cache and leaves disk caching and cropping off. It holds the application context, not
 * the caller's context, so the request does not keep an Activity alive. The keys are built once
 * from the id and kind, and the cache key also includes the size.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

import android.content.Context;
import android.provider.MediaStore.Images.Thumbnails;

import com.quanora.framework.basiclibrary.bitmapfun.util.Utils;

/**
 * 获取缩略图
 */
public class LoadImageThumb extends LoadImage {
	/** 应用的全局context */
	private final Context mApplication;
	/**
	 * MicroThumb MediaStore.Images.Thumbnails.MICRO_KIND MediaStore.Images.Thumbnails.MINI_KIND
	 */
	private final int mTyle;
	// id
	private final int mSourceId;
	private String mLocalPath = null;
	// 用于返回cachekey;
	private String mCacheKey = null;
	private String mSrcKey = null;
	private final String THUMB_FLAG = "sample_thumb";

	public LoadImageThumb(ImageWorkspace imageWorksapce, Context application, String localPath, int tyle, int sourceId,
			int width, int height) {
		super(imageWorksapce, width, height, true, false, false);
		// getApplicationContext is called on whatever context was passed in, so passing an
		// Activity stores the application and not the Activity.
		this.mApplication = application.getApplicationContext();
		this.mTyle = tyle;
		this.mSourceId = sourceId;
		this.mLocalPath = localPath;

	}

	/**
	 * 获取全局上下文
	 */
	public Context getApplication() {
		return mApplication;
	}

	/** 返回请求的小图类型 */
	public int getTyle() {
		return mTyle;
	}

	/** 返回请求的图片id */
	public int getSourceId() {
		return mSourceId;
	}

	/** 通过缓存的key值 */
	@Override
	public String getCacheKey() {
		if (mCacheKey == null) {
			// The local path is not part of the key, so thumbnails are cached by id, kind, width
			// and height alone.
			mCacheKey = Utils.hashKeyForDisk(THUMB_FLAG + mSourceId + mTyle + width + height);
		}
		return mCacheKey;
	}

	/** 获取图片来源路径key值 */
	@Override
	public String getSrcKey() {
		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(THUMB_FLAG + mSourceId + mTyle);
		}
		return mSrcKey;
	}

	/**
	 * 
	 * @return 本地图片路径
	 */
	public String getLocalPath() {
		return mLocalPath;
	}

	/**
	 * 获取图片是否下载完毕 ，全地址有效
	 */
	public boolean isComplete() {
		// Complete for the MICRO_KIND or MINI_KIND thumbnail type only; any other value counts as
		// incomplete.
		return (mTyle == Thumbnails.MICRO_KIND) || (mTyle == Thumbnails.MINI_KIND);
	}

}
