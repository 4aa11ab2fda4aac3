/*
 * Shows local image files in an ImageView by decoding and rotating them on a shared pool of three
 * background threads, then handing each result to the main thread through a Handler. The thumbnail
 * loads and the full loads for post editing, reloading and publishing all decode off the UI thread
 * and post a runnable that applies the bitmap, mostly only if the view's tag still names that
 * request. The view keeps the last full bitmap with its path, degrees and PublishEntity, so
 * doReload can repeat a load and rotate can turn the image in place. The static decode helpers
 * copy files from outside the publish photo directory into cache and write the new paths into the
 * entity. threadRunning marks a full load in flight, and the DataCache.imageInThread entry keyed
 * by path + rotateCount + position is removed on the main thread when a load throws and in most
 * result branches.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.PublishEntity;
import com.miravex.autohome.common.IF.IimageDoLoadListener;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeImageView extends ImageView implements IimageDoLoadListener{

	/**
	 * Static, so every instance shares it: at most three decodes run at once and further tasks
	 * wait in the queue.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);
	/**
	 * Built on the thread that constructs the view, normally the main thread, so posted runnables
	 * can safely call setImageBitmap.
	 */
	private Handler handler = new Handler();
	private LoadStateListener mLoadStateListener;

	/**
	 * Set only by setNativeImagePathRecord and read by onBegin as the thumbnail size.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Remembered so doReload can repeat the last full load with the same rotation.
	 */
	private int degrees;
	/**
	 * Source path for onBegin, rotate and doReload; the reload and publish loads replace it with
	 * the entity's small-image path after decoding.
	 */
	private String imagePath = "";
	/**
	 * Volatile because pool threads and the main thread both write it; doReload reads it to avoid
	 * starting a second load while one is queued or running.
	 */
	private volatile boolean threadRunning = false;
	/**
	 * Last full bitmap shown; null means nothing usable is held, which is what lets doReload run,
	 * and recycle() releases it.
	 */
	private Bitmap bitmap;

	/**
	 * Needed by doReload for the rotate count and by the decode helpers, which write new cache
	 * paths into it.
	 */
	private PublishEntity entity;
	private Context mContext;

	public NativeImageView(Context context) {
		super(context);
		mContext = context;
	}

	public NativeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public NativeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public LoadStateListener getmLoadStateListener() {
		return mLoadStateListener;
	}

	public void setmLoadStateListener(LoadStateListener mLoadStateListener) {
		this.mLoadStateListener = mLoadStateListener;
	}

	/**
	 * Called on the main thread by setRotateNativeImagePathForPublish when its load ends, whether
	 * or not an image was applied.
	 */
	public interface LoadStateListener {
		public void LoadComplete();
	}
	
	/**
	 * Drawing a bitmap that was recycled elsewhere throws a RuntimeException; catching it leaves a
	 * blank frame instead of a crash.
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
	 * A null tag always accepts the result; otherwise the tag must equal imagePath, so a view
	 * reused for another path ignores a late thumbnail.
	 */
	public void setNativeImagePath(final String imagePath, final int width, final int height) {
		threadPool.submit(new Runnable() {
			public void run() {
				final Bitmap bm = ImageUtils.getInstance().getImageThumbnail(imagePath, width, height);
				handler.post(new Runnable() {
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

	/**
	 * Only records the request; the thumbnail is decoded later, when onBegin is called, so this
	 * must come first.
	 */
	public void setNativeImagePathRecord(String imagePath, int width, int height) {
		this.imagePath = imagePath;
		this.width = width;
		this.height = height;
	}

	/**
	 * Runs synchronously on the calling thread and turns the image 90 degrees clockwise per call.
	 * The listener gets a null newPath when save is false and a null newSmallPath when
	 * imageSmallUrl is empty, and it is called before the view shows the new bitmap.
	 */
	public void rotate(boolean save, String imageSmallUrl, final rotateListener listener) {
		String newSmallPath = null;
		int rotatecount = 1;
		int degree = 90;
		// The small image is rotated on every call. The raw image is decoded only when no
		// decoded bitmap is held.
		if (!TextUtils.isEmpty(imageSmallUrl)) {
			Bitmap bitmapSmall = NativeImageView.getRawBitmap(imageSmallUrl);
			bitmapSmall =getRotateBitmap(rotatecount, degree, bitmapSmall);
			newSmallPath = ImageUtils.saveCache(bitmapSmall);
		}
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = NativeImageView.getRawBitmap(imagePath);
		}
		// getRotateBitmap recycles the old bitmap once it has a new copy; after an
		// OutOfMemoryError it returns null, so the view is cleared and the next call decodes
		// imagePath again.
		bitmap = getRotateBitmap(rotatecount, degree, bitmap);
		String newPath = null;
		if (save) {
			newPath = ImageUtils.saveCache(bitmap);
		}
		if (listener != null) {
			listener.onRotated(newPath, newSmallPath, bitmap);
		}
		setImageBitmap(bitmap);
	}
	/**
	 * Rotates about the bitmap's centre by degrees * rotateCount, for example 90 * 3 = 270.
	 * Returns null when degrees is 0, bm is null or memory runs out. The source is recycled only
	 * if createBitmap returned a distinct copy, because createBitmap can hand back the source
	 * itself.
	 */
	private Bitmap getRotateBitmap(int rotateCount, int degrees, Bitmap bm) {
		Bitmap rotatedBitmap = null;
		if (degrees != 0 && bm != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees * rotateCount, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
			try {
				rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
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
	
	/**
	 * Invoked synchronously from rotate with the new cache paths and the rotated bitmap.
	 */
	public interface rotateListener {
		void onRotated(String newPath, String newSmallPath, Bitmap bitmap);
	}

	/**
	 * Loads the full image for editing through getRawBitmapForEditBigPicture and rotates it only
	 * when rotateCount is not a multiple of 4. For rotateCount 5 with 90 degrees, the image turns
	 * 450 degrees, which shows as 90. For rotateCount 4 the unrotated bitmap is shown, but only if
	 * the tag equals imagePath + "4".
	 */
	public void setEditBigPicture(final String imagePath, final int rotateCount, final int degrees, final int position,
			final PublishEntity entity) {
		// Set before submitting, so doReload sees the load as pending even while the task is still
		// queued behind three others.
		threadRunning = true;
		this.imagePath = imagePath;
		this.degrees = degrees;
		this.entity = entity;

		threadPool.submit(new Runnable() {
			// Stays null when no rotation is done or it fails, which the rotated branch then
			// applies as nothing shown.
			Bitmap rotatedBitmap = null;

			public void run() {
				try {
					threadRunning = true;
					final Bitmap bm = NativeImageView.getRawBitmapForEditBigPicture(imagePath,entity);
					if (rotateCount % 4 != 0) {
						rotatedBitmap = getRotateBitmap(rotateCount, degrees, bm);
					}
					// Copied into a final local so the posted runnable can capture it.
					final Bitmap bmTemp = rotatedBitmap;
					handler.post(new Runnable() {
						public void run() {
							threadRunning = false;
							// The rotated result is applied without checking the tag and its cache
							// entry is always removed; the unrotated result and the removal both
							// depend on the tag matching.
							if (rotateCount % 4 != 0) {
								DataCache.imageInThread.remove(imagePath + rotateCount + position);
								bitmap = bmTemp;
								if (bitmap != null && !bitmap.isRecycled()) {
									setImageBitmap(bitmap);
								}
							} else {
								if (getTag().equals(imagePath + rotateCount)) {
									DataCache.imageInThread.remove(imagePath + rotateCount + position);
									bitmap = bm;
									if (bitmap != null && !bitmap.isRecycled()) {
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

			// Same rotation and recycling rules as the outer getRotateBitmap, kept local to this
			// task.
			private Bitmap getRotateBitmap(int rotateCount, int degrees, Bitmap bm) {
				Bitmap rotatedBitmap = null;
				if (degrees != 0 && bm != null) {
					Matrix m = new Matrix();
					m.setRotate(degrees * rotateCount, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
					try {
						rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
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
		});

	}
	
	/**
	 * Reload variant: decodes through getRawBitmapForReload, which may swap in a saved small copy,
	 * and otherwise applies results like setEditBigPicture.
	 */
	public void setRotateNativeImagePathForDoReload(final String imagePath, final int rotateCount, final int degrees,
			final int position, final PublishEntity entity) {
		threadRunning = true;
		this.imagePath = imagePath;
		this.degrees = degrees;
		this.entity = entity;

		threadPool.submit(new Runnable() {
			Bitmap rotatedBitmap = null;

			public void run() {
				try {
					threadRunning = true;
					final Bitmap bm = NativeImageView.getRawBitmapForReload(imagePath,entity);
					// The field now points at the small image, so a later doReload decodes that
					// file; the captured imagePath parameter still forms the tag and cache key
					// below.
					NativeImageView.this.imagePath = entity.getSmallImg();
					if (rotateCount % 4 != 0) {
						rotatedBitmap = getRotateBitmap(rotateCount, degrees, bm);
					}
					final Bitmap bmTemp = rotatedBitmap;
					handler.post(new Runnable() {
						public void run() {
							threadRunning = false;
							if (rotateCount % 4 != 0) {
								DataCache.imageInThread.remove(imagePath + rotateCount + position);
								bitmap = bmTemp;
								if (bitmap != null && !bitmap.isRecycled()) {
									setImageBitmap(bitmap);
								}
							} else {
								if (getTag().equals(imagePath + rotateCount)) {
									DataCache.imageInThread.remove(imagePath + rotateCount + position);
									bitmap = bm;
									if (bitmap != null && !bitmap.isRecycled()) {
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

			private Bitmap getRotateBitmap(int rotateCount, int degrees, Bitmap bm) {
				Bitmap rotatedBitmap = null;
				if (degrees != 0 && bm != null) {
					Matrix m = new Matrix();
					m.setRotate(degrees * rotateCount, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
					try {
						rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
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
		});

	}

	/**
	 * Publish variant: decodes through getRawBitmapForPublishTopic and reports to
	 * mLoadStateListener. In the rotated branch, unlike the other loads, the tag is checked before
	 * applying.
	 */
	public void setRotateNativeImagePathForPublish(final String imagePath, final int rotateCount, final int degrees,
			final int position, final PublishEntity entity) {
		threadRunning = true;
		this.imagePath = imagePath;
		this.degrees = degrees;
		this.entity = entity;

		threadPool.submit(new Runnable() {
			Bitmap rotatedBitmap = null;

			public void run() {
				try {
					threadRunning = true;
					final Bitmap bm = NativeImageView.getRawBitmapForPublishTopic(imagePath,entity);
					NativeImageView.this.imagePath = entity.getSmallImg();
					if (rotateCount % 4 != 0) {
						rotatedBitmap = getRotateBitmap(rotateCount, degrees, bm);
					}
					final Bitmap bmTemp = rotatedBitmap;
					handler.post(new Runnable() {
						public void run() {
							threadRunning = false;
							if (rotateCount % 4 != 0) {
								DataCache.imageInThread.remove(imagePath + rotateCount + position);
								// A reused view keeps its newer image: the tag must still name this request.
								if (getTag().equals(imagePath + rotateCount)) {
									bitmap = bmTemp;
									if (bitmap != null && !bitmap.isRecycled()) {
										setImageBitmap(bitmap);
									}
								}
								// Fires after every rotated result, even when the tag did not
								// match and nothing was applied.
								if (mLoadStateListener != null) {
									mLoadStateListener.LoadComplete();
								}
							} else {
								if (getTag().equals(imagePath + rotateCount)) {
									DataCache.imageInThread.remove(imagePath + rotateCount + position);
									bitmap = bm;
									if (bitmap != null && !bitmap.isRecycled()) {
										setImageBitmap(bitmap);
										// In the unrotated branch the listener fires only when the
										// tag matches and the bitmap is usable.
										if (mLoadStateListener != null) {
											mLoadStateListener.LoadComplete();
										}										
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
							if (mLoadStateListener != null) {
								mLoadStateListener.LoadComplete();
							}
						}
					});
				}
			}

			private Bitmap getRotateBitmap(int rotateCount, int degrees, Bitmap bm) {
				Bitmap rotatedBitmap = null;
				if (degrees != 0 && bm != null) {
					Matrix m = new Matrix();
					m.setRotate(degrees * rotateCount, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
					try {
						rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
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
		});
	}

	/**
	 * Decodes the whole file at full size through its file descriptor and returns null when the
	 * file is missing, unreadable or not an image. The purgeable and shareable options are ignored
	 * by newer Android versions.
	 */
	public static Bitmap getRawBitmap(String imgurl) {
		Bitmap bm = null;
		Options opt = new Options();
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		FileInputStream stream = null;
		File file = new File(imgurl);
		try {
			stream = new FileInputStream(file);
			if (stream != null) {
				bm = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, opt);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	/**
	 * 帖子编辑重新加载图片，不在发帖目录中的图片另存为小图后重新解码
	 */
	public static Bitmap getRawBitmapForReload(String imgurl, PublishEntity entity) {
		Bitmap bm = null;
		Options opt = new Options();
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		FileInputStream stream = null;
		FileInputStream stream2 = null;
		File file = new File(imgurl);
		try {
			stream = new FileInputStream(file);
			if (stream != null) {
				bm = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, opt);
				// Files already under the publish photo directory are returned as decoded. Any
				// other file is saved as a small copy, its path is written to the entity, and the
				// first bitmap is recycled and replaced by a decode of that copy.
				if (imgurl.startsWith("" + DiskUtil.SaveDir.getSDCARDPublishPhoto())) {

				} else {
					File fileTemp = null;
					String newPath = ImageUtils.saveCacheForSmall(bm);
					String path2 = newPath;
					ImageUtils.getImgSize(path2);
					entity.setSmallImg(newPath);
					if (!bm.isRecycled()) {
						bm.recycle();
					}
					fileTemp = new File(path2);
					try {
						stream2 = new FileInputStream(fileTemp);
						if (stream2 != null) {
							// The returned bitmap comes from the small cached copy, not from
							// imgurl.
							bm = BitmapFactory.decodeFileDescriptor(stream2.getFD(), null, opt);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (stream2 != null) {
							try {
								stream2.close();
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
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	/**
	 * 帖子编辑加载原图，不在发帖目录中的图片另存缓存并记录宽高
	 */
	public static Bitmap getRawBitmapForEditBigPicture(String imgurl, PublishEntity entity) {
		Bitmap bm = null;
		Options opt = new Options();
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		FileInputStream stream = null;
		FileInputStream stream2 = null;
		File file = new File(imgurl);
		try {
			stream = new FileInputStream(file);
			if (stream != null) {
				bm = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, opt);
				// Same directory rule as getRawBitmapForReload, but the full bitmap is saved with
				// saveCache and its measured size is recorded in the entity.
				if (imgurl.startsWith("" + DiskUtil.SaveDir.getSDCARDPublishPhoto())) {

				} else {
					File fileTemp = null;
					String newPath = ImageUtils.saveCache(bm);
					String path2 = newPath;
					int[] p = ImageUtils.getImgSize(path2);
					entity.setImage(newPath);
					// getImgSize's result is read as p[0] for height and p[1] for width, matching
					// these two setters.
					entity.setHeight(p[0]);
					entity.setWidth(p[1]);
					if (!bm.isRecycled()) {
						bm.recycle();
					}
					fileTemp = new File(path2);
					try {
						stream2 = new FileInputStream(fileTemp);
						if (stream2 != null) {
							bm = BitmapFactory.decodeFileDescriptor(stream2.getFD(), null, opt);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (stream2 != null) {
							try {
								stream2.close();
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
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	/**
	 * 发帖加载图片，不在发帖目录中的图片另存小图和发帖缓存，并删除原始拍照文件
	 */
	public static Bitmap getRawBitmapForPublishTopic(String imgurl, PublishEntity entity) {
		Bitmap bm = null;
		Options opt = new Options();
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		FileInputStream stream = null;
		FileInputStream stream2 = null;
		File file = new File(imgurl);
		try {
			stream = new FileInputStream(file);
			if (stream != null) {
				bm = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, opt);
				// Outside the publish directory, the small copy's path is stored in the entity and
				// decoded for display, and the original is prepared separately for publishing.
				if (imgurl.startsWith("" + DiskUtil.SaveDir.getSDCARDPublishPhoto())) {

				} else {
					File fileTemp = null;
					String newPath = ImageUtils.saveCacheForSmall(bm);
					String path2 = newPath;
					entity.setSmallImg(newPath);
					if (!bm.isRecycled()) {
						bm.recycle();
					}
					fileTemp = new File(path2);
					try {
						stream2 = new FileInputStream(fileTemp);
						if (stream2 != null) {
							bm = BitmapFactory.decodeFileDescriptor(stream2.getFD(), null, opt);
						}
						// The original is loaded again through ImageUtils.getBitmap, passed with
						// the entity to publishSaveCache, and then recycled.
						Bitmap bitmap = ImageUtils.getBitmap(imgurl, 0);
						ImageUtils.publishSaveCache(entity, bitmap);
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
						// The source file is deleted only when it exists and lies under the raw
						// photo directory, so pictures picked from elsewhere are kept.
						if (file != null && file.exists()
								&& file.toString().startsWith(DiskUtil.SaveDir.getSDCARDPublishRawPhoto().toString())) {
							file.delete();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (stream2 != null) {
							try {
								stream2.close();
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
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	/**
	 * Acts only when no load is pending and no bitmap is held: it shows the refresh placeholder
	 * and repeats the load with the entity's rotate count. It needs an earlier full-load call to
	 * have set entity.
	 */
	public void doReload(int position) {
		if (!threadRunning && bitmap == null) {
			this.setImageResource(R.drawable.gluepublish_refresh);
			setRotateNativeImagePathForDoReload(imagePath, entity.getRotateCount(), degrees, position, entity);
		}
	}

	/**
	 * The drawable is detached first so the view never draws the recycled bitmap; the field is
	 * nulled in both branches, which lets doReload reload later.
	 */
	public void recycle() {
		this.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
			bitmap = null;
		} else {
			bitmap = null;
		}
	}

	/**
	 * Decodes the thumbnail recorded by setNativeImagePathRecord, using the same tag rule as
	 * setNativeImagePath.
	 */
	@Override
	public void onBegin() {
		threadPool.submit(new Runnable() {
			public void run() {
				final Bitmap bm = ImageUtils.getInstance().getImageThumbnail(imagePath, width, height);
				handler.post(new Runnable() {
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

}
