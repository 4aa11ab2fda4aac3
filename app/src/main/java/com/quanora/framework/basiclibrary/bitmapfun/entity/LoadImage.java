/*
 * Abstract image-load request that carries the target size, the memory and disk cache flags, the
 * square-crop flag, the owning workspace, and a listener paired with a Handler. Subclasses supply
 * getCacheKey, getSrcKey and isComplete. The static helpers map a pixel width to a size style name
 * and back, and deliver progress and finish callbacks. They pick the thread by whether a Handler
 * was set and whether the caller is on the main looper.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

import android.os.Handler;
import android.os.Looper;

import com.quanora.framework.basiclibrary.bitmapfun.listener.LoadImageProgressListener;
import com.quanora.framework.basiclibrary.bitmapfun.listener.LoadImageSimpleListener;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.Serializable;

/**
 * @description 图片加载请求对象基类
 * 
 */
public abstract class LoadImage implements Serializable {
	private static final long serialVersionUID = -1553083837863333470L;
	private static final String TAG = LoadImage.class.getSimpleName();
	/** 最大宽度，单位为像素 */
	public final static int MAX_WIDTH = 960;
	/** 最大高度，单位为像素 */
	public final static int MAX_HEIGHT = 960;
	/** 该请求发生对应的工作空间 */
	private ImageWorkspace mImageWorksapce;
	/** 宽度，单位为像素 */
	protected int width = MAX_WIDTH;
	/** 高度，单位为像素 */
	protected int height = MAX_HEIGHT;
	/** 是否加入内存缓存，默认为false */
	protected boolean cacheMemoryAvailable = false;
	/** 是否加入磁盘缓存，默认为false */
	protected boolean cacheStoregeAvailable = false;
	/** 是否需要剪切成正方形 */
	protected boolean isCut = false;
	/** 加载图片中显示图 */
	private int loadingImageResId;

	/**
	 * Set together by setLoadListener. A null handler makes the static callbacks run on the
	 * calling thread, or on a new thread when the caller is the main thread.
	 */
	private LoadImageSimpleListener mListener;
	private Handler mHandler;

	/**
	 * Constructor values overwrite the MAX_WIDTH/MAX_HEIGHT field defaults.
	 */
	public LoadImage(ImageWorkspace imageWorksapce, int width, int height, boolean isCacheMemoryAvailable,
			boolean isCacheStoregeAvailable, boolean isCut) {
		this.mImageWorksapce = imageWorksapce;
		this.width = width;
		this.height = height;
		this.cacheMemoryAvailable = isCacheMemoryAvailable;
		this.cacheStoregeAvailable = isCacheStoregeAvailable;
		this.isCut = isCut;
	}

	public ImageWorkspace getImageWorksapce() {
		return mImageWorksapce;
	}

	public void setLoadListener(LoadImageSimpleListener mListener, Handler mHandler) {
		this.mListener = mListener;
		this.mHandler = mHandler;
	}

	public LoadImageSimpleListener getListener() {
		return mListener;
	}

	/**
	 * 
	 * @return 是否裁剪成方形
	 */
	public boolean isCut() {
		return isCut;
	}

	/**
	 * 
	 * @param isCut
	 *            是否需要裁剪成方形
	 */
	public void setCut(boolean isCut) {
		this.isCut = isCut;
	}

	/** 获取图片是否下载完毕 ，全地址有效 */
	abstract public boolean isComplete();

	/** 获取图片的缓存key值 */
	abstract public String getCacheKey();

	/** 获取图片来源路径key值 */
	abstract public String getSrcKey();

	/**
	 * 
	 * @return 图片宽度
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * 
	 * @param width
	 *            设置图片宽度，单位为像素
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 
	 * @return 图片高度
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * 
	 * @param height
	 *            设置图片高度，单位为像素
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 
	 * @return 图片未加载到页面之前的占位图
	 */
	public int getLoadingImageResId() {
		return loadingImageResId;
	}

	/** 是否加入内存缓存 */
	public boolean isCacheMemoryAvailable() {
		return cacheMemoryAvailable;
	}

	/** 是否加入内存缓存 */
	public void setCacheMemoryAvailable(boolean isCacheMemoryAvailable) {
		this.cacheMemoryAvailable = isCacheMemoryAvailable;
	}

	/** 是否加入磁盘缓存 */
	public boolean isCacheStoregeAvailable() {
		return cacheStoregeAvailable;
	}

	/** 是否加入磁盘缓存 */
	public void setCacheStoregeAvailable(boolean isCacheStoregeAvailable) {
		this.cacheStoregeAvailable = isCacheStoregeAvailable;
	}

	/** 获取页面处理线程 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * 根据网络请求的尺寸获取返回图片的具体尺寸
	 * 
	 * @param width
	 *            网络请求的宽度
	 * @return 网络请求返回的图片宽度
	 */
	public static String getStyleNameByWidth(int width) {
		// Picks the largest style bucket that the width reaches. For example, 700 gives small600,
		// exactly 600 fails the strict check and gives small480, and anything below 160, including
		// negative values, gives small.
		String styleName = "small";
		if (width >= 810) {
			styleName = "small810";
		} else if (width > 600) {
			styleName = "small600";
		} else if (width >= 480) {
			styleName = "small480";
		} else if (width >= 360) {
			styleName = "small360";
		} else if (width >= 160) {
			styleName = "small160";
		} else if (width >= 100) {
			styleName = "small";
		}
		return styleName;
	}

	/**
	 * Inverse of getStyleNameByWidth on bucket edges: null or an unknown name gives 100. A round
	 * trip snaps a width down, for example 700 to small600 to 600.
	 */
	public static int getWidthByStyleName(String styleName) {
		int width = 100;
		if ("small810".equals(styleName)) {
			width = 810;
		} else if ("small600".equals(styleName)) {
			width = 600;
		} else if ("small480".equals(styleName)) {
			width = 480;
		} else if ("small360".equals(styleName)) {
			width = 360;
		} else if ("small160".equals(styleName)) {
			width = 160;
		} else if ("small".equals(styleName)) {
			width = 100;
		}
		return width;
	}

	/** 下载进度更新 */
	static public void updateDownloadProgress(LoadImage loadImage, float progress, long loadlength, long sumLength) {
		// Only progress listeners receive updates; a plain LoadImageSimpleListener or a null
		// listener is skipped.
		if (loadImage.getListener() instanceof LoadImageProgressListener) {
			final Handler handler = loadImage.getHandler();
			final LoadImageProgressListener httpLinstener = (LoadImageProgressListener) loadImage.getListener();
			// The arguments are copied into final locals because the anonymous Runnables below
			// capture them.
			final LoadImage loadImage2 = loadImage;
			final float progress2 = progress;
			final long loadlength2 = loadlength;
			final long sumLength2 = sumLength;
			if (handler != null) {
				PALog.i(TAG, "imagecache manager threadName:" + Thread.currentThread().getName()
						+ " UI线程回调  progress  当前进度:" + progress2 + "  当前下载:" + loadlength2 + "  总长度:"
						+ sumLength2);
				// With a handler, progress is always posted, even when the caller is already on
				// the handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						httpLinstener.onLoadImageProgress(loadImage2, progress2, loadlength2, sumLength2);
					}
				});
			} else {
				PALog.i(TAG, "imagecache manager threadName:" + Thread.currentThread().getName()
						+ " 非UI线程回调  progress  当前进度:" + progress2 + "  当前下载:" + loadlength2 + "  总长度:"
						+ sumLength2);
				try {
					// Without a handler, a call made from the main thread is moved to a new
					// thread, while a call from a worker thread runs the listener directly.
					if (Looper.getMainLooper() == Looper.myLooper()) {
						// 如果调用者在主线程
						new Thread(new Runnable() {
							@Override
							public void run() {
								httpLinstener.onLoadImageProgress(loadImage2, progress2, loadlength2, sumLength2);
							}
						}).start();
					} else {
						httpLinstener.onLoadImageProgress(loadImage2, progress2, loadlength2, sumLength2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception thrown by the listener on the direct path is rethrown as a
					// RuntimeException, so a listener error ends the download thread.
					throw new RuntimeException("程序崩溃");
				}
			}
		}
	}

	static public void finishDownload(LoadImageResponse httpResponseEntity) {
		LoadImage loadImage = httpResponseEntity.getLoadImage();
		PALog.i(TAG, "imagecache manager threadName:" + Thread.currentThread().getName() + " 回调 finish  "
				+ httpResponseEntity);
		// 判断是否存在监听,如果存在回调
		if (loadImage.getListener() instanceof LoadImageSimpleListener) {
			final Handler handler = loadImage.getHandler();
			final LoadImageSimpleListener httpLinstener = loadImage.getListener();
			final LoadImageResponse httpResponseEntity2 = httpResponseEntity;
			if (handler != null) {
				// On the main thread the finish callback runs immediately. From another thread it
				// is posted to the handler.
				if (Looper.getMainLooper() == Looper.myLooper()) {
					// 如果调用者在主线程
					httpLinstener.onLoadImageFinish(httpResponseEntity2);
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							httpLinstener.onLoadImageFinish(httpResponseEntity2);
						}
					});
				}
			} else {
				// Without a handler the threading rule is the same as for progress: the main
				// thread hands off to a new thread, and other threads call directly.
				try {
					if (Looper.getMainLooper() == Looper.myLooper()) {
						// 如果调用者在主线程
						new Thread(new Runnable() {
							@Override
							public void run() {
								httpLinstener.onLoadImageFinish(httpResponseEntity2);
							}
						}).start();
					} else {
						httpLinstener.onLoadImageFinish(httpResponseEntity2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException("程序崩溃");
				}
			}
		}
	}
}
