/*
 * An ImageView that decodes local image files, optionally rotates them, and shows the result.
 * Three loader methods hand a Runnable to AHPlatformIOExecutor, which decodes through one of the
 * static getRawBitmapFor* helpers. Those helpers may write a cached copy, record its path in the
 * PublishEntity and decode that copy again. The worker rotates when rotateCount is not a multiple
 * of 4, then posts to handler, which stores the bitmap field, shows it and removes a key from
 * DataCache.imageInThread. The loaders share threadRunning, imagePath, degrees and entity with
 * doReload, which reloads only when no load is running and no bitmap is held; rotate works
 * synchronously on the held bitmap.
 */
package com.calbedor.mainlib.business.ui.selectimg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.IF.IimageDoLoadListener;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressLint("NewApi")
@SuppressWarnings("unused")
public class NativeImageView extends ImageView implements IimageDoLoadListener {
	private static final String TAG = NativeImageView.class.getSimpleName();
	/**
	 * Bitmap set by the loaders and by rotate; recycle clears it, and doReload treats null as the
	 * signal to reload.
	 */
	private Bitmap bitmap;
	/**
	 * Per-step angle kept from the last loader call so that doReload can pass it on again.
	 */
	private int degrees;
	/**
	 * Built with no Looper argument, so it posts to the thread that constructs the view; every
	 * setImageBitmap after a background decode goes through it.
	 */
	private Handler handler = new Handler();
	private int width = 0;
	private int height = 0;
	/**
	 * Set by setNativeImagePathRecord and the loaders; the reload and publish workers overwrite it
	 * with entity.getSmallImg() after decoding, so a later doReload reads the small copy.
	 */
	private String imagePath = "";
	/**
	 * Volatile because the worker thread, the posted UI runnables and doReload all read or write
	 * it.
	 */
	private volatile boolean threadRunning = false;
	private PublishEntity entity;
	private Context mContext;
	public NativeImageView(Context context) {
		super(context);
		this.mContext = context;
	}

	public NativeImageView(Context context, AttributeSet as) {
		super(context, as);
		this.mContext = context;
	}

	public NativeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * Catches exceptions from ImageView drawing, such as the one raised for a bitmap recycled
	 * elsewhere, and logs them instead of letting them propagate.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("异常");
		}
	}

	public void setNativeImagePath(String path, int width, int height) {
		AHResizeOptions mOptions = new AHResizeOptions(width, height, Bitmap.Config.RGB_565);
		AHPictureHelper.getInstance().loadBitmap("file://" + path, mOptions, new BitmapLoadListener() {
			@Override
			public void onSuccess(String imageUri, Bitmap bitmap) {
				setImageBitmap(bitmap);
			}

			@Override
			public void onFailure(String url, Throwable e) {
			}
		});
	}

	/**
	 * Only records the path and size; onBegin later reads them to build a thumbnail.
	 */
	public void setNativeImagePathRecord(String path, int width, int height) {
		this.imagePath = path;
		this.width = width;
		this.height = height;
	}

	/**
	 * Turns the held bitmap 90 degrees once per call and shows it; with no held bitmap it does
	 * nothing. rotatePath is null unless save is true, and sourcePath is null unless the reload
	 * branch runs with a non-empty originalPath.
	 */
	public void rotate(final boolean save, final String originalPath, final rotateListener l) {
		if (null == bitmap) {
			return;
		}
		String sourcePath = null;
		String rotatePath = null;
		
		// Given the null check above, this branch runs only for a recycled bitmap: it reloads
		// imagePath at full size and, when originalPath is given, also caches a rotated copy of
		// the original.
		if (bitmap == null || bitmap.isRecycled()) {
			if (!TextUtils.isEmpty(originalPath)) {
				//保存一份旋转后的原图
				sourcePath = ImageUtils.saveCache(getRotateBitmap(1, 90, getRawBitmap(originalPath)));
			}
			
			bitmap = getRawBitmap(imagePath);
		}
		
		// getRotateBitmap recycles the old bitmap when it returns a new one, and returns null on
		// OutOfMemoryError, so the listener and setImageBitmap may then receive null.
		bitmap = getRotateBitmap(1, 90, bitmap);
		if (save) {
			rotatePath = ImageUtils.saveCache(bitmap);
		}

		if (null != l) {
			l.onRotated(rotatePath, sourcePath, bitmap);
		}

		setImageBitmap(bitmap);
	}

	/**
	 * Rotates by degress * rotateCount about the bitmap centre with filtering; for example, count
	 * 3 at 90 gives 270. Returns null when degress is 0, the input is null or memory runs out.
	 * When the result is a different object the input is recycled, so callers must not use it
	 * afterwards.
	 */
	private Bitmap getRotateBitmap(int rotateCount, int degress, Bitmap bitmap) {
		if (degress != 0 && null != bitmap) {
			Matrix m = new Matrix();
			m.setRotate(degress * rotateCount, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			
			try {
				Bitmap canvasBitmap = AHBitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (bitmap != canvasBitmap) {
					bitmap.recycle();
					System.gc();
				}
				
				return canvasBitmap;
			} catch (OutOfMemoryError ex) {
				System.out.println("抛异常1");
				ex.printStackTrace();
			}
		}
		return null;
	}

	public interface ImageListener {
		void afterSetImage();
	}

	/**
	 * Receives the cache paths and the rotated bitmap from rotate.
	 */
	public interface rotateListener {
		public void onRotated(String rotatePath, String sourcePath, Bitmap bitmap);
	}

	//编辑图片大图
	public void setEditBigPicture(final String imagePath, final int rotateCount, final int degrees, final int position, final PublishEntity entity) {
		threadRunning = true;
		this.imagePath = imagePath;
		this.degrees = degrees;
		this.entity = entity;
		AHPlatformIOExecutor.getInstance().submit(new Runnable() {
			private Bitmap b;
			private Bitmap rotatedBitmap;
			@Override
			public void run() {
				try {
					threadRunning = true;
					// May save a full-size cache copy and write its path and size into entity
					// before decoding that copy again.
					b = getRawBitmapForEditBigPicture(imagePath, entity);
					// Skips rotation for full turns; with a 90 degree step, counts 0, 4 and 8 give
					// no rotation, while 5 gives 450, which looks the same as 90. A count of -1
					// leaves a remainder of -1 and is rotated.
					if (rotateCount % 4 != 0) {
						b = getRotateBitmap(rotateCount, degrees, b);
					}
					// bTemp reads the rotatedBitmap field that the inner getRotateBitmap fills. It is only
					// used on the rotated branch below, while bmTemp serves the unrotated one.
					final Bitmap bTemp = rotatedBitmap;
					final Bitmap bmTemp = b;
					// Posted so that the field update and setImageBitmap run on the handler's
					// thread rather than the executor thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							threadRunning = false;
							// The rotated branch shows the result with no tag check. The unrotated
							// branch shows it only when the view's tag equals imagePath +
							// rotateCount, for example "/a.jpg0", so a tag must be set or equals
							// cannot be called.
							if (rotateCount % 4 != 0) { // 0 90 180 270 360
								if (null != bTemp){
									System.out.println("caching");
								}
								// The key is built by string concatenation from left to right, so
								// "/a.jpg" with count 1 and position 2 becomes "/a.jpg12".
								DataCache.imageInThread.remove(imagePath + rotateCount + position);
								bitmap = bTemp;

								if (null != bitmap && !bitmap.isRecycled()) {
									setImageBitmap(bitmap);
								}
							} else {
								if (getTag().equals(imagePath + rotateCount)) {
									if (null != bmTemp){
										System.out.println("caching");
									}
									DataCache.imageInThread.remove(imagePath + rotateCount + position);
									bitmap = bmTemp;

									if (null != bitmap && !bitmap.isRecycled()) {
										setImageBitmap(bitmap);
									}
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

			// Same rotation as the outer getRotateBitmap, but it also stores the result in the
			// rotatedBitmap field read above.
			private Bitmap getRotateBitmap(int rotateCount, int degress, Bitmap bitmap) {
				if (degress != 0 && null != bitmap) {
					Matrix m = new Matrix();
					m.setRotate(degress * rotateCount, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
					try {
						rotatedBitmap = AHBitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
						if (bitmap != rotatedBitmap) {
							bitmap.recycle();
							System.gc();
						}
						return rotatedBitmap;
					} catch (OutOfMemoryError ex) {
						System.out.println("抛异常1");
						ex.printStackTrace();
					}
				}
				return null;
			}
		});
	}

	/**
	 * Follows the same flow as setEditBigPicture, but decodes through getRawBitmapForReload, which
	 * may swap in a small cached copy.
	 */
	public void setRotateNativeImagePathForDoReload(final String imagePath, final int rotateCount, final int degrees, final int position, final PublishEntity entity) {
		threadRunning = true;
		this.imagePath = imagePath;
		this.degrees = degrees;
		this.entity = entity;
		AHPlatformIOExecutor.getInstance().submit(new Runnable() {
			private Bitmap b;
			private Bitmap rotatedBitmap;

			@Override
			public void run() {
				try {
					threadRunning = true;
					b = getRawBitmapForReload(imagePath, entity);
					// The posted code still uses the captured imagePath parameter for the key and
					// tag, not this field. If the helper returned early for a custom shot,
					// getSmallImg is whatever the entity already held.
					NativeImageView.this.imagePath = entity.getSmallImg();
					if (rotateCount % 4 != 0) {
						b = getRotateBitmap(rotateCount, degrees, b);
					}
					final Bitmap bTemp = rotatedBitmap;
					final Bitmap bmTemp = b;
					handler.post(new Runnable() {
						@Override
						public void run() {
							threadRunning = false;
							if (rotateCount % 4 != 0) { // 0 90 180 270 360
								if (null != bTemp){
									System.out.println("caching");
								}
								DataCache.imageInThread.remove(imagePath + rotateCount + position);
								bitmap = bTemp;

								if (null != bitmap && !bitmap.isRecycled()) {
									setImageBitmap(bitmap);
								}
							} else {
								if (getTag().equals(imagePath + rotateCount)) {
									if (null != bmTemp){
										System.out.println("caching");
									}
									DataCache.imageInThread.remove(imagePath + rotateCount + position);
									bitmap = bmTemp;

									if (null != bitmap && !bitmap.isRecycled()) {
										setImageBitmap(bitmap);
									}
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

			private Bitmap getRotateBitmap(int rotateCount, int degress, Bitmap bitmap) {
				if (degress != 0 && null != bitmap) {
					Matrix m = new Matrix();
					m.setRotate(degress * rotateCount, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
					try {
						rotatedBitmap = AHBitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
						if (bitmap != rotatedBitmap) {
							bitmap.recycle();
							System.gc();
						}
						return rotatedBitmap;
					} catch (OutOfMemoryError ex) {
						System.out.println("抛异常1");
						ex.printStackTrace();
					}
				}
				return null;
			}
		});
	}

	/**
	 * Follows the same flow, but decodes through getRawBitmapForPublishTopic, which also writes
	 * the publish cache and may delete the source file.
	 */
	public void setRotateNativeImagePathForPublish(final String imagePath, final int rotateCount, final int degrees, final int position, final PublishEntity entity) {
		threadRunning = true;
		this.imagePath = imagePath;
		this.degrees = degrees;
		this.entity = entity;
		AHPlatformIOExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				try {
					threadRunning = true;
					Bitmap b = getRawBitmapForPublishTopic(imagePath, entity);
					NativeImageView.this.imagePath = entity.getSmallImg();
					Bitmap rotatedBitmap = null;
					if (rotateCount % 4 != 0) {
						// When rotation produces a new bitmap, b is recycled while bmTemp still
						// refers to it; only bTemp is shown on this branch.
						rotatedBitmap = getRotateBitmap(rotateCount, degrees, b);
					}
					final Bitmap bTemp = rotatedBitmap;
					final Bitmap bmTemp = b;
					handler.post(new Runnable() {
						@Override
						public void run() {
							threadRunning = false;
							if (rotateCount % 4 != 0) { // 0 90 180 270 360
								if (null != bTemp){
									System.out.println("caching");
								}
								DataCache.imageInThread.remove(imagePath + rotateCount + position);
								bitmap = bTemp;

								if (null != bitmap && !bitmap.isRecycled()) {
									setImageBitmap(bitmap);
								}
							} else {
								if (getTag().equals(imagePath + rotateCount)) {
									if (null != bmTemp){
										System.out.println("caching");
									}
									DataCache.imageInThread.remove(imagePath + rotateCount + position);
									bitmap = bmTemp;

									if (null != bitmap && !bitmap.isRecycled()) {
										setImageBitmap(bitmap);
									}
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

			// Unlike the outer version, it keeps the result in a local, returning null after an
			// OutOfMemoryError.
			private Bitmap getRotateBitmap(int rotateCount, int degress, Bitmap bitmap) {
				if (degress != 0 && null != bitmap) {
					Matrix m = new Matrix();
					m.setRotate(degress * rotateCount, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
					Bitmap canvasBitmap = null;
					try {
						canvasBitmap = AHBitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
						if (bitmap != canvasBitmap) {
							bitmap.recycle();
							System.gc();
						}
					} catch (OutOfMemoryError ex) {
						System.out.println("抛异常1");
						ex.printStackTrace();
					}

					return canvasBitmap;
				}
				return null;
			}
		});
	}

	/**
	 * Decodes the whole file through its descriptor with no scaling; a missing file or an IO error
	 * is printed and gives null.
	 */
	public static Bitmap getRawBitmap(String imagePath) {
		Bitmap b = null;
		Options options = new Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		File file = new File(imagePath);
		FileInputStream fs = null;

		try {
			fs = new FileInputStream(file);
			if (fs != null) {
				b = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);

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
		return b;
	}
	
	/**
	 * Files under the publish-photo directory are returned as decoded, and entity is left alone.
	 * Any other file is saved as a small cached copy, that path goes into entity, the full bitmap
	 * is recycled and the small file is decoded instead.
	 */
	public static Bitmap getRawBitmapForReload(String imagePath, PublishEntity entity) {
		Bitmap b = null;
		Options options = new Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		File file = new File(imagePath);
		FileInputStream fs = null;
		String smallImgPath = "";
		try {
			fs = new FileInputStream(file);
			if (fs != null) {
				b = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
				//如果是自定义拍摄的照片则不进行图片保存
				if (imagePath.startsWith(DiskUtil.SaveDir.getSDCARDPublishPhoto() + "")) {
					// The early return still passes through finally, which closes fs.
					return b;
				}
				smallImgPath = ImageUtils.saveCacheForSmall(b);
				// The size returned here is discarded; only the path is stored in the entity.
				ImageUtils.getImgSize(smallImgPath);
				entity.setSmallImg(smallImgPath);
				if (!b.isRecycled()) {
					b.recycle();
				}
				file = new File(smallImgPath);

				if (file != null) {
					FileInputStream smallFs = new FileInputStream(file);
					try {
						b = AHBitmapFactory.decodeFileDescriptor(smallFs.getFD(), null, options);
					} finally {
						smallFs.close();
					}
				}

			}
		} catch (FileNotFoundException
				e) {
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
		return b;
	}
	
	/**
	 * Same small-copy step as getRawBitmapForReload. It also builds a compressed bitmap from the
	 * original path for publishSaveCache and then deletes the original when it lies under the
	 * raw-photo directory; the returned bitmap is the small copy.
	 */
	public static Bitmap getRawBitmapForPublishTopic(String imagePath, PublishEntity entity) {
		Bitmap b = null;
		Options options = new Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		File file = new File(imagePath);
		FileInputStream fs = null;
		String smallImgPath = "";
		try {
			fs = new FileInputStream(file);
			if (fs != null) {
				System.out.println("------B; " + imagePath);
				b = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
				System.out.println("------C; " + imagePath);

				//如果是自定义拍摄的照片则不进行图片保存
				if (imagePath.startsWith(DiskUtil.SaveDir.getSDCARDPublishPhoto() + "")) {
					return b;
				}

				smallImgPath = ImageUtils.saveCacheForSmall(b);
				entity.setSmallImg(smallImgPath);

				if (!b.isRecycled()) {
					b.recycle();
				}
				File smallFile = new File(smallImgPath);

				if (smallFile != null) {
					FileInputStream smallFs = new FileInputStream(smallFile);
					try {
						b = AHBitmapFactory.decodeFileDescriptor(smallFs.getFD(), null, options);
						// Must read imagePath before the delete below, which may remove that file.
						Bitmap compressBitmap = ImageUtils.getBitmap(imagePath, 0);
						ImageUtils.publishSaveCache(entity, compressBitmap);
						
						if (!compressBitmap.isRecycled()) {
							compressBitmap.recycle();
						}
						
						if (file.exists() && file.toString().startsWith(DiskUtil.SaveDir.getSDCARDPublishRawPhoto().toString())) {
							file.delete();
						}
					} finally {
						smallFs.close();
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
		return b;
	}
	
	/**
	 * Same as the reload helper, but it caches a full copy through saveCache and records its path
	 * and size in entity.
	 */
	public static Bitmap getRawBitmapForEditBigPicture(String imagePath, PublishEntity entity) {
		Bitmap b = null;
		Options options = new Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		File file = new File(imagePath);
		FileInputStream fs = null;
		String bigPhotoPath = "";
		try {
			fs = new FileInputStream(file);
			if (fs != null) {
				b = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
				//如果是自定义拍摄的照片则不进行图片保存
				if (imagePath.startsWith(DiskUtil.SaveDir.getSDCARDPublishPhoto() + "")) {
					return b;
				}
				bigPhotoPath = ImageUtils.saveCache(b);
				int[] size = ImageUtils.getImgSize(bigPhotoPath);
				entity.setImage(bigPhotoPath);
				// Index 0 of getImgSize is stored as the height and index 1 as the width.
				entity.setHeight(size[0]);
				entity.setWidth(size[1]);
				if (!b.isRecycled()) {
					b.recycle();
				}
				file = new File(bigPhotoPath);

				if (file != null) {
					FileInputStream bigFs = new FileInputStream(file);
					try {
						b = AHBitmapFactory.decodeFileDescriptor(bigFs.getFD(), null, options);
					} finally {
						bigFs.close();
					}
				}

			}
		} catch (FileNotFoundException
				e) {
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
		return b;
	}
	/**
	 * Acts only when no load is running and no bitmap is held: it shows the placeholder logo and
	 * reloads with the entity's rotateCount and the stored degrees. entity must already be set by
	 * an earlier loader call.
	 */
	public void doReload(int position) {
		if (!threadRunning) {
			if(null == bitmap){
			setImageResource(R.drawable.ahlib_logo_640_320);
			setRotateNativeImagePathForDoReload(imagePath, entity.getRotateCount(), degrees, position, entity);
			}
		}
	}

	/**
	 * Clears the drawable before recycling, so the view no longer draws a bitmap that is about to
	 * be recycled. Both branches null the field, so a later doReload will reload.
	 */
	public void recycle() {
		setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
			bitmap = null;
		} else {
			bitmap = null;
			System.out.println("bitmap recycled");
			return;
		}
	}

	/**
	 * Builds a thumbnail of imagePath at the recorded width and height on the executor and shows
	 * it unless a tag is set that differs from imagePath. The comparison uses the field's value
	 * when the posted code runs. The bitmap field is not updated.
	 */
	@Override
	public void onBegin() {
		AHPlatformIOExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = ImageUtils.getInstance().getImageThumbnail(imagePath, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (NativeImageView.this.getTag() != null) {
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
