/*
 * Result of one image load: a status code of LOAD_SUCCESS or LOAD_FAILD, the output width and
 * height, and the originating request. It is passed to LoadImage.finishDownload, which reads the
 * request back to find the listener.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

/**
 * @description 图片加载请求应答对象
 * 
 */
public class LoadImageResponse {
	/** 加载图片成功 */
	static final public int LOAD_SUCCESS = 200;
	/** 加载图片失败 */
	static final public int LOAD_FAILD = 300;

	/** 加载结果 */
	private int mStatus;
	/** 加载的图片请求 */
	private LoadImage mLoadImage = null;
	/** 图片输出宽度 */
	private int mOutWidth = 0;
	/** 图片输出高度 */
	private int mOutHeight = 0;

	public LoadImageResponse(int status, int outWidth, int outHeight, LoadImage loadImage) {
		this.mStatus = status;
		this.mOutWidth = outWidth;
		this.mOutHeight = outHeight;
		this.mLoadImage = loadImage;
	}

	public LoadImage getLoadImage() {
		return mLoadImage;
	}

	/**
	 * 
	 * @return 加载成功后图片的输出宽度,单位为像素
	 */
	public int getOutWidth() {
		return mOutWidth;
	}

	/**
	 * 
	 * @return 加载成功后图片的输出高度,单位为像素
	 */
	public int getOutHeight() {
		return mOutHeight;
	}

	public int getStatus() {
		return this.mStatus;
	}

	/**
	 * 用于创建一个错误的该对象
	 */
	static public LoadImageResponse createErrorResponse(LoadImage loadImage) {
		// Failure responses carry -1 for both dimensions, so a size of -1 marks no image.
		return new LoadImageResponse(LOAD_FAILD, -1, -1, loadImage);
	}

	@Override
	public String toString() {
		// Calls getCacheKey on the request, so the response needs a non-null LoadImage to be
		// printed.
		return "  mStatus:" + mStatus + "  mOutWidth:" + mOutWidth + "  mOutHeight:" + mOutHeight + "  "
				+ mLoadImage.getCacheKey();
	}

}
