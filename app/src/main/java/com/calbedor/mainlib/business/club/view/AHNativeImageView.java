/*
 * A view that decodes local image files on a background executor, optionally rotates them, and
 * shows the result on the thread that built the view. Each loader records the path, angle and
 * entity in fields and sets threadRunning. It then decodes through one of the static getRawBitmap
 * helpers, some of which write a cached copy and update the PublishEntity, and posts the result
 * back through the Handler. The posted step clears the flag, removes the DataCache.imageInThread
 * key and keeps the bitmap in the bitmap field. doReload reuses those recorded fields to retry,
 * recycle releases the held bitmap, and rotate turns the held bitmap by 90 degrees on the caller's
 * thread.
 */
package com.calbedor.mainlib.business.club.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.business.ui.selectimg.view.NativeImageView;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AHNativeImageView extends NativeImageView {

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * the view; every posted result, tag check and setImageBitmap below runs on that thread.
	 */
	private Handler handler = new Handler();
	private Context mContext;

	/*
	 * 缩略图尺寸，由 setNativeImagePathRecord 传入，在 onBegin 中使用
	 */
	private int width = 0;
	private int height = 0;

	/**
	 * Set by setNativeImagePathRecord and by each loader, then replaced by the entity's small
	 * image path in the reload and publish loaders, so onBegin, rotate and doReload read whichever
	 * path was written last.
	 */
	private String imagePath = "";

	/**
	 * Kept so that doReload can hand the same step angle back to
	 * setRotateNativeImagePathForDoReload.
	 */
	private int degrees;
	/**
	 * The last entity given to a loader; doReload reads its rotate count, so a loader must have
	 * run before doReload is called.
	 */
	private PublishEntity entity;
	/** 后台加载线程是否正在运行 */
	private volatile boolean threadRunning = false;

	private static final String TAG = "AHNativeImageView";

	public AHNativeImageView(Context context) {
		super(context);
		mContext = context;
	}

	public AHNativeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AHNativeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Only the publish loader calls this, on the handler thread: after a rotated result whether or
	 * not the bitmap is null, after an unrotated result that passed the tag check and is usable,
	 * and after any failure.
	 */
	private LoadStateListener mLoadStateListener;
	/**
	 * 完成监听
	 */
	public LoadStateListener getmLoadStateListener() {
		return mLoadStateListener;
	}

	public void setmLoadStateListener(LoadStateListener mLoadStateListener) {
		this.mLoadStateListener = mLoadStateListener;
	}

	public interface LoadStateListener {

		void LoadComplete();

	}
	
	/**
	 * Any Exception from the superclass draw is printed and dropped so that onDraw returns
	 * normally; Errors are not caught and still propagate.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes a thumbnail off the UI thread, then shows it only if the view has no tag or its tag
	 * equals imagePath, so a reused view whose tag has changed ignores a late result. It reads its
	 * arguments, not the recorded fields, and does not store the bitmap in the bitmap field.
	 */
	@Override
	public void setNativeImagePath(final String imagePath, final int width, final int height) {
		AHPlatformIOExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = ImageUtils.getInstance().getImageThumbnail(imagePath, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (getTag() != null) {
							if (getTag().equals(imagePath)) {
								setImageBitmap(bm);
							}
						} else {
							setImageBitmap(bm);
						}
					}
				});
			}
		});
	}
	@Override
	public void setNativeImagePathRecord(String imagePath, int width, int height) {
		// Only stores the values; nothing loads until onBegin reads them.
		this.imagePath = imagePath;
		this.width = width;
		this.height = height;
	}

	public interface ImageListener {
		public void afterSetImage();
	}

	public interface rotateListener {
		/**
		 * 旋转完成
		 * 
		 * @param imagePath
		 * @param imageSmallPath
		 * @param bm
		 */
		public void onRotated(String imagePath, String imageSmallPath, Bitmap bm);
	}

	/**
	 * The bitmap currently shown by the loaders and by rotate; recycle frees it, and doReload
	 * treats null as nothing loaded.
	 */
	private Bitmap bitmap;

	/**
	 * 旋转图片 90 度，isSaveCache 为 true 时存到缓存中
	 * 
	 * @param isSaveCache
	 * @param imageSmallUrl
	 * @param listener
	 */
	public void rotate(final boolean isSaveCache, final String imageSmallUrl,
			final AHNativeImageView.rotateListener listener) {
		// Stays null when no small image URL is given, so the listener then receives null for the
		// small path.
		String newSmallPath = null;
		// The small image is decoded and rotated on every call. The raw image is decoded only
		// when no live bitmap is held; later turns rotate the held bitmap.
		if (!TextUtils.isEmpty(imageSmallUrl)) {
			Bitmap bitmapSmall = getRawBitmap(imageSmallUrl);
			// getRotateBitmap recycles the decoded small bitmap once a distinct rotated copy
			// exists, so only the saved file path is kept from it.
			newSmallPath = ImageUtils.saveCache(getRotateBitmap(1, 90, bitmapSmall));
		}
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = getRawBitmap(imagePath);
		}
		// The field must take the returned copy, because the old bitmap has just been recycled.
		// Four calls bring the image back to its first orientation. If rotation runs out of
		// memory, null is returned and both the field and the view get null.
		bitmap = getRotateBitmap(1, 90, bitmap);
		String newPath = null;
		if (isSaveCache)
			newPath = ImageUtils.saveCache(bitmap);
		// The listener gets the new bitmap before the view shows it, together with a newPath that
		// stays null unless isSaveCache was set.
		if (listener != null)
			listener.onRotated(newPath, newSmallPath, bitmap);
		setImageBitmap(bitmap);
	}

	/**
	 * 转化图片，适用于编辑
	 * 
	 * @param count
	 * @param degrees
	 * @param bm
	 */
	private Bitmap getRotateBitmap(int count, int degrees, Bitmap bm) {
		// Turns bm by degrees*count around its centre; with count 1 and degrees 90, a 400x300
		// bitmap becomes 300x400. Returns null if degrees is 0, if bm is null, or if allocation
		// runs out of memory, and in that last case bm is left unrecycled.
		Bitmap rotatedBitmap = null;
		if (degrees != 0 && bm != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees * count, bm.getWidth() / 2f, bm.getHeight() / 2f);
			try {
				rotatedBitmap = AHBitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
				// Recycling bm when the call returned that same instance would destroy the result,
				// so bm is recycled only when a distinct bitmap came back.
				if (bm != rotatedBitmap) {
					bm.recycle();
					System.gc();
				}
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		}
		return rotatedBitmap;
	}

	@Override
	public void setEditBigPicture(final String imagePath, final int rotateCount, final int degrees,final int position,
			final PublishEntity entity) {
		// Set on the caller before submitting, so doReload sees a load in flight even before the
		// executor starts the task.
		threadRunning = true;
		this.imagePath = imagePath;
		this.degrees = degrees;
		this.entity = entity;
		AHPlatformIOExecutor.getInstance().submit(new Runnable() {
			private Bitmap rotatedBitmap;

			@Override
			public void run() {
				try {
					threadRunning = true;
					final Bitmap bm = getRawBitmapForEditBigPicture(imagePath, entity);
					// Only rotateCount mod 4 decides whether to rotate. With degrees 90, counts of
					// 4 or 8 are full turns and skip rotation, while 5 rotates by 450 degrees,
					// which gives the same matrix as 90. When rotation is skipped, rotatedBitmap
					// stays null.
					if (rotateCount % 4 != 0)
						 rotatedBitmap = getRotateBitmap(rotateCount, degrees, bm);
					// Snapshot of the rotation result; it is null when the count is a multiple of
					// 4 or when rotation failed.
					final Bitmap bmTemp = rotatedBitmap;
					handler.post(new Runnable() {
						@Override
						public void run() {
							threadRunning = false;
							// Rotated results are applied without a tag check. Unrotated ones are
							// applied only when the tag equals imagePath followed by rotateCount;
							// for path "/a.jpg" and count 0, that tag is "/a.jpg0".
							if (rotateCount % 4 != 0) {
								// The key is imagePath + rotateCount + position; for "/a.jpg",
								// count 1 and position 3, it is "/a.jpg13". It is removed when a
								// result is applied or the load fails, but not when the tag check
								// returns early.
								DataCache.imageInThread.remove(imagePath + rotateCount + position);
								bitmap = bmTemp;
								if(bitmap!=null && !bitmap.isRecycled())
									setImageBitmap(bitmap);
							} else {
								if (!getTag().equals(imagePath+ rotateCount))
									return;
								DataCache.imageInThread.remove(imagePath + rotateCount + position);
								bitmap = bm;
								if(bitmap!=null && !bitmap.isRecycled()){
									setImageBitmap(bitmap);
								}
							}
						}
					});
					// The running flag is cleared by the posted runnable, on the handler's thread,
					// as the result is applied.
				} catch (Throwable e) {
					// Any Throwable, including an OutOfMemoryError while decoding, clears the flag
					// and removes the key but leaves the bitmap field untouched, so doReload can
					// retry while that field is still null.
					e.printStackTrace();
					threadRunning = false;
					handler.post(new Runnable() {
						public void run() {
							DataCache.imageInThread.remove(imagePath + rotateCount + position);
						}
					});
				}
			}

			// This stores the result in the runnable's rotatedBitmap field as well as returning it. It stays
			// null when nothing was rotated.
			private Bitmap getRotateBitmap(int count, int degrees, Bitmap bm) {
				Bitmap rotatedBitmap = null;
				if (degrees != 0 && bm != null) {
					Matrix m = new Matrix();
					m.setRotate(degrees * count, bm.getWidth() / 2f, bm.getHeight() / 2f);
					try {
						this.rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
						if (bm != this.rotatedBitmap) {
							bm.recycle();
							System.gc();
						}
						rotatedBitmap = this.rotatedBitmap;
					} catch (OutOfMemoryError ex) {
						ex.printStackTrace();
					}
				}
				return rotatedBitmap;
			}
		});
	}
	@Override
	public void setRotateNativeImagePathForDoReload(final String imagePath, final int rotateCount, final int degrees,final int position,
			final PublishEntity entity) {
		// Same flow as setEditBigPicture, but it decodes through getRawBitmapForReload.
		threadRunning = true;
		this.imagePath = imagePath;
		this.degrees = degrees;
		this.entity = entity;
		AHPlatformIOExecutor.getInstance().submit(new Runnable() {
			private Bitmap rotatedBitmap;

			@Override
			public void run() {
				try {
					threadRunning = true;
					final Bitmap bm = getRawBitmapForReload(imagePath, entity);
					// The decode may have stored a new small-copy path on the entity, and the
					// view's imagePath now points to it, so the next doReload starts from that
					// path. The posted runnable still uses the imagePath parameter for its tag and
					// key.
					AHNativeImageView.this.imagePath = entity.getSmallImg();
					if (rotateCount % 4 != 0)
						rotatedBitmap = getRotateBitmap(rotateCount, degrees, bm);
					final Bitmap bmTemp = rotatedBitmap;
					handler.post(new Runnable() {
						@Override
						public void run() {
							threadRunning = false;
							if (rotateCount % 4 != 0) {
								DataCache.imageInThread.remove(imagePath + rotateCount + position);
								bitmap = bmTemp;
								if(bitmap!=null && !bitmap.isRecycled())
									setImageBitmap(bitmap);
							} else {
								if (!getTag().equals(imagePath+ rotateCount))
									return;
								DataCache.imageInThread.remove(imagePath + rotateCount + position);
								bitmap = bm;
								if(bitmap!=null && !bitmap.isRecycled()){
									setImageBitmap(bitmap);
								}
							}
						}
					});
				} catch (Throwable e) {
					e.printStackTrace();
					threadRunning = false;
					handler.post(new Runnable() {
						public void run() {
							DataCache.imageInThread.remove(imagePath + rotateCount + position);
						}
					});
				}
			}

			private Bitmap getRotateBitmap(int count, int degrees, Bitmap bm) {
				Bitmap rotatedBitmap = null;
				if (degrees != 0 && bm != null) {
					Matrix m = new Matrix();
					m.setRotate(degrees * count, bm.getWidth() / 2f, bm.getHeight() / 2f);
					try {
						this.rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
						if (bm != this.rotatedBitmap) {
							bm.recycle();
							System.gc();
						}
						rotatedBitmap = this.rotatedBitmap;
					} catch (OutOfMemoryError ex) {
						ex.printStackTrace();
					}
				}
				return rotatedBitmap;
			}
		});
	}
	
	@Override
	public void setRotateNativeImagePathForPublish(final String imagePath, final int rotateCount, final int degrees,final int position,
			final PublishEntity entity) {
		// Same flow as the other loaders, but it decodes through getRawBitmapForPublishTopic,
		// which can write cached copies and delete the source file. It is also the only loader
		// that reports to mLoadStateListener.
		threadRunning = true;
		this.imagePath = imagePath;
		this.degrees = degrees;
		this.entity = entity;
		AHPlatformIOExecutor.getInstance().submit(new Runnable() {
			private Bitmap rotatedBitmap;

			@Override
			public void run() {
				try {
					threadRunning = true;
					final Bitmap bm = getRawBitmapForPublishTopic(imagePath, entity);
					AHNativeImageView.this.imagePath = entity.getSmallImg();
					if (rotateCount % 4 != 0)
						rotatedBitmap = getRotateBitmap(rotateCount, degrees, bm);
					final Bitmap bmTemp = rotatedBitmap;
					handler.post(new Runnable() {
						@Override
						public void run() {
							threadRunning = false;
							if (rotateCount % 4 != 0) {
								DataCache.imageInThread.remove(imagePath + rotateCount + position);
								bitmap = bmTemp;
								if(bitmap!=null && !bitmap.isRecycled())
									setImageBitmap(bitmap);
								if (mLoadStateListener != null)
									mLoadStateListener.LoadComplete();
							} else {
								if (!getTag().equals(imagePath+ rotateCount))
									return;
								DataCache.imageInThread.remove(imagePath + rotateCount + position);
								bitmap = bm;
								if(bitmap!=null && !bitmap.isRecycled()){
									setImageBitmap(bitmap);
									if (mLoadStateListener != null)
										mLoadStateListener.LoadComplete();
								}
							}
						}
					});
				} catch (Throwable e) {
					e.printStackTrace();
					threadRunning = false;
					// Completion is reported on failure as well, so a listener waiting on this
					// load always hears back once the task has run.
					handler.post(new Runnable() {
						public void run() {
							DataCache.imageInThread.remove(imagePath + rotateCount + position);
							if (mLoadStateListener != null) {
								mLoadStateListener.LoadComplete();
							}
						}
					});
				}
			}

			private Bitmap getRotateBitmap(int count, int degrees, Bitmap bm) {
				Bitmap rotatedBitmap = null;
				if (degrees != 0 && bm != null) {
					Matrix m = new Matrix();
					m.setRotate(degrees * count, bm.getWidth() / 2f, bm.getHeight() / 2f);
					try {
						this.rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
						if (bm != this.rotatedBitmap) {
							bm.recycle();
							System.gc();
						}
						rotatedBitmap = this.rotatedBitmap;
					} catch (OutOfMemoryError ex) {
						ex.printStackTrace();
					}
				}
				return rotatedBitmap;
			}
		});
	}

	/**
	 * Decodes the whole file at imgurl on the calling thread with the options below, closing the
	 * stream in finally. Returns null when the file is missing, cannot be read, or cannot be
	 * decoded.
	 */
	public static Bitmap getRawBitmap(String imgurl) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = false; // Disable Dithering mode
		opt.inPurgeable = true; // Tell to gc that whether it needs free memory,
								// the Bitmap can be cleared
		opt.inInputShareable = true; // Which kind of reference will be used to
										// recover the Bitmap data after being
										// clear, when it will be used in the
										// future
		Bitmap bmTemp = null;
		File file = new File(imgurl);
		FileInputStream fs = null;
		try {
				fs = new FileInputStream(file);
				if (fs != null) {
					bmTemp = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
				}
		} catch (FileNotFoundException e) {
				e.printStackTrace();
		} catch (IOException e) {
				e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmTemp;
	}
	
	/**
	 * 获得原始bitmap,包含网络栈图片
	 */
	public static Bitmap getRawBitmapForReload(String imgurl, PublishEntity entity) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = false; // Disable Dithering mode
		opt.inPurgeable = true; // Tell to gc that whether it needs free memory,
								// the Bitmap can be cleared
		opt.inInputShareable = true; // Which kind of reference will be used to
										// recover the Bitmap data after being
										// clear, when it will be used in the
										// future
		Bitmap bmTemp = null;
		File file = new File(imgurl);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
			if (fs != null) {
				bmTemp = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
				// Files under the publish photo directory, or that fail to decode, are returned as
				// decoded. Any other file is saved as a small copy and recorded on the entity, the
				// full decode is recycled, and the small copy is decoded and returned instead.
				if(bmTemp == null || imgurl.startsWith("" +DiskUtil.SaveDir.getSDCARDPublishPhoto())){
					
				}else{
					// The copy's path goes onto the entity as its small image, and the loaders
					// then point the view's imagePath at it, so later retries decode the copy
					// instead of the source.
					String newPath = ImageUtils.saveCacheForSmall(bmTemp);
					ImageUtils.getImgSize(newPath);
					entity.setSmallImg(newPath);
					// The first decode is recycled before the copy is decoded, so the two bitmaps
					// are not held in memory together.
					if (!bmTemp.isRecycled())
						bmTemp.recycle();
					File smallFile = new File(newPath);
					FileInputStream smallFs = null;
					try{
						smallFs = new FileInputStream(smallFile);
						if (smallFs != null) {
							bmTemp = AHBitmapFactory.decodeFileDescriptor(smallFs.getFD(), null, opt);
						}
					}catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (smallFs != null) {
							try {
								smallFs.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmTemp;
	}
	
	/**
	 * Like getRawBitmapForReload, except that a file outside the publish photo directory is saved
	 * through saveCache. The entity's image path and size are then taken from that saved file, and
	 * the saved file is decoded and returned. There is no null check on the first decode before
	 * saving.
	 */
	public static Bitmap getRawBitmapForEditBigPicture(String imgurl, PublishEntity entity) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = false; // Disable Dithering mode
		opt.inPurgeable = true; // Tell to gc that whether it needs free memory,
								// the Bitmap can be cleared
		opt.inInputShareable = true; // Which kind of reference will be used to
										// recover the Bitmap data after being
										// clear, when it will be used in the
										// future
		Bitmap bmTemp = null;
		File file = new File(imgurl);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
			if (fs != null) {
				bmTemp = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
				//替换网络图片 将大图修改为本地栈图片
				if(imgurl.startsWith("" +DiskUtil.SaveDir.getSDCARDPublishPhoto())){
					
				}else{
					String newPath = ImageUtils.saveCache(bmTemp);
					int[] s = ImageUtils.getImgSize(newPath);
					entity.setImage(newPath);
					entity.setHeight(s[0]);
					entity.setWidth(s[1]);
					if (!bmTemp.isRecycled())
						bmTemp.recycle();
					File bigFile = new File(newPath);
					FileInputStream bigFs = null;
					try{
						bigFs = new FileInputStream(bigFile);
						if (bigFs != null) {
							bmTemp = AHBitmapFactory.decodeFileDescriptor(bigFs.getFD(), null, opt);
						}
					}catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (bigFs != null) {
							try {
								bigFs.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmTemp;
	}
	
	/**
	 * For a file outside the publish photo directory, a small copy is saved and recorded on the
	 * entity, then decoded and returned. The source is loaded again through ImageUtils.getBitmap,
	 * passed with the entity to publishSaveCache, and recycled.
	 */
	public static Bitmap getRawBitmapForPublishTopic(String imgurl, PublishEntity entity) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = false; // Disable Dithering mode
		opt.inPurgeable = true; // Tell to gc that whether it needs free memory,
								// the Bitmap can be cleared
		opt.inInputShareable = true; // Which kind of reference will be used to
										// recover the Bitmap data after being
										// clear, when it will be used in the
										// future
		Bitmap bmTemp = null;
		File file = new File(imgurl);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
			if (fs != null) {
				bmTemp = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
				if(imgurl.startsWith("" +DiskUtil.SaveDir.getSDCARDPublishPhoto())){
					
				}else{
					String newPath = ImageUtils.saveCacheForSmall(bmTemp);
					entity.setSmallImg(newPath);
					if (!bmTemp.isRecycled())
						bmTemp.recycle();
					File smallFile = new File(newPath);
					FileInputStream smallFs = null;
					try{
						smallFs = new FileInputStream(smallFile);
						if (smallFs != null) {
							bmTemp = AHBitmapFactory.decodeFileDescriptor(smallFs.getFD(), null, opt);
						}
						//标记栈图片
						Bitmap bitmap = ImageUtils.getBitmap(imgurl, 0);
						ImageUtils.publishSaveCache(entity, bitmap);
						if(!bitmap.isRecycled()){
							bitmap.recycle();
						}
						// The source is deleted only after both copies are written, and only when
						// it lies under the raw publish photo directory; files elsewhere are kept.
						if(file!=null && file.exists() && file.toString().startsWith(DiskUtil.SaveDir.getSDCARDPublishRawPhoto().toString())){
							file.delete();
						}
						}catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (smallFs != null) {
								try {
									smallFs.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmTemp;
	}

	@Override
	public void doReload(int position) {
			/**
			 * 当线程没有加载到图片时，重新添加线程加载图片
			 */
			if (threadRunning == false && bitmap == null) {
				// The placeholder shows while the retry runs. The retry reads imagePath, degrees
				// and entity as recorded by the last loader, so entity must be non-null, and it
				// takes position from the caller.
				setImageResource(R.drawable.ahlib_logo_640_320);
				setRotateNativeImagePathForDoReload(imagePath, entity.getRotateCount(), degrees, position,entity);
			}
	}

	@Override
	public void recycle() {
		// Detaching the bitmap from the view before recycling keeps the view from holding a
		// recycled bitmap. The field is nulled in both branches, which lets doReload treat the
		// view as unloaded.
		setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
			bitmap = null;
		} else {
			bitmap = null;
		}
	}

	@Override
	public void onBegin() {
		// Reads the path and size saved by setNativeImagePathRecord, or imagePath as last replaced
		// by a loader, and applies the same tag check as setNativeImagePath. Width and height stay
		// 0 if the record method was never called.
		AHPlatformIOExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = ImageUtils.getInstance().getImageThumbnail(imagePath, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (getTag() != null) {
							if (getTag().equals(imagePath)) {
								setImageBitmap(bm);
							}
						} else {
							setImageBitmap(bm);
						}
					}
				});
			}
		});

	}

	@Override
	public void onError() {

	}
}
