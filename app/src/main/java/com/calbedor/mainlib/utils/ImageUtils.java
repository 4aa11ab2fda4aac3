/*
 * Turns bitmaps and image files into sized, compressed or gallery-visible files, and reads image
 * metadata. The typical save path is resizeImage, which uses computeImageSide for the target size,
 * then a JPEG quality loop that lowers quality in steps of 5 until the output falls under a
 * kilobyte limit, then a write into a directory from DiskUtil.SaveDir. Gallery saves go through
 * saveBitmap2SDCard and then insertImageToContentProvider or a media scan. The static state is a
 * lazily built disk cache that the display-option builders check, plus the singleton used only by
 * the two thumbnail methods.
 */
package com.calbedor.mainlib.utils;

import com.calbedor.common.player.utils.ImageCacheUtils;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.common.view.image.cache.disc.impl.ext.LruDiskCache;
import com.miravex.autohome.common.view.image.cache.disc.naming.Md5FileNameGenerator;
import com.miravex.autohome.common.view.image.core.DisplayImageOptions;
import com.miravex.autohome.common.view.image.core.assist.ImageScaleType;
import com.miravex.autohome.common.view.image.core.display.FlexibleRoundedBitmapDisplayer;
import com.miravex.autohome.common.view.image.core.display.FlexibleRoundedBitmapDisplayer2;
import com.miravex.autohome.common.view.image.core.display.RoundedBitmapDisplayer;
import com.miravex.autohome.common.view.image.utils.StorageUtils;
import com.miravex.autohome.logsystem.utils.MD5Util;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageUtils {

	/**
	 * Created lazily on the first getInstance call and reused after that; only the thumbnail
	 * methods need an instance.
	 */
	private static ImageUtils instance = null;
	private static final String TAG = ImageUtils.class.getSimpleName();

	public static ImageUtils getInstance() {
		if (instance == null) {
			instance = new ImageUtils();
		}
		return instance;
	}

	/**
	 * Decodes twice. The first pass reads only the bounds. The sample factor is the smaller of the
	 * two integer ratios, so the sampled image still covers the target in both directions. For
	 * example, a 4000x3000 source with a 200x200 target gives ratios 20 and 15, so it samples by
	 * 15. extractThumbnail then crops and scales to exactly width x height.
	 */
	public Bitmap getImageThumbnail(String imagePath, int width, int height) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		Bitmap bitmap = AHBitmapFactory.decodeFile((imagePath), options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 0;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		// A source smaller than the target gives a ratio of 0, and the sample factor must be at
		// least 1.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		long str = System.currentTimeMillis();
		bitmap = AHBitmapFactory.decodeFile((imagePath), options);
		long end = System.currentTimeMillis();
		System.out.println("时间1" + (end - str));
		Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height);
		// The sampled bitmap is freed only when extractThumbnail returned a different object, so
		// the returned thumbnail is never recycled.
		if (null != bitmap && bitmap != thumbnail && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return thumbnail;

	}

	/**
	 * Looks in the memory cache by path first. On a miss it builds the thumbnail and stores it in
	 * both the memory cache and ImageCacheUtils' savaBitmap, so later calls with the same path
	 * skip decoding.
	 */
	public Bitmap getImageThumbnailCache(String imagePath, int width, int height) {
		Bitmap bm = ImageCacheUtils.getInstance().getCacheBitmap(imagePath);
		if (null == bm) {
			bm = getImageThumbnail(imagePath, width, height);
			ImageCacheUtils.getInstance().addBitmapToMemoryCache(imagePath, bm);
			ImageCacheUtils.getInstance().savaBitmap(imagePath, bm);
		}
		return bm;
	}

	/**
	 * Decodes the full file through its descriptor, then rotates by count quarter turns, e.g.
	 * count 3 gives 270 degrees. A missing file leaves b null, and rotate then returns null.
	 */
	public static Bitmap getBitmap(String path, int count) {
		Bitmap b = null;

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inDither = false;
		op.inPurgeable = true;
		op.inInputShareable = true;

		File f = new File(path);
		FileInputStream fs = null;

		try {
			fs = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (fs != null) {
			try {
				b = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, op);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// fs is already known to be non-null here; the stream is closed in finally so it
				// is released even when decoding throws.
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		Bitmap rotateBitmap = null;
		rotateBitmap = rotate(b, 90 * count);
		return rotateBitmap;
	}

	/**
	 * Rotates about the bitmap's centre with filtering. When a new bitmap is produced, the input
	 * is recycled, so callers must use only the returned object. If memory runs out, the original
	 * unrotated bitmap is returned. Zero degrees or a null input returns the input unchanged.
	 */
	public static Bitmap rotate(Bitmap b, int degrees) {
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees,
					(float) b.getWidth() / 2, (float) b.getHeight() / 2);
			try {
				Bitmap rotatedBitmap = AHBitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
				if (b != rotatedBitmap) {
					b.recycle();
					b = rotatedBitmap;
				}
			} catch (OutOfMemoryError ex) {

			}
		}
		return b;
	}

	/**
	 * Saves a publish copy and records the stored path and size on entity. Sources at least 1920
	 * wide are scaled to 1920, and the rest to 700; a source narrower than 700 keeps its width
	 * because computeImageSide never enlarges.
	 */
	public static void publishSaveCache(PublishEntity entity, Bitmap bm) {
		Bitmap cacheBM = null;
		int maxWidth = 700;
		if(bm.getWidth()>=1920){
			maxWidth = 1920;
		}
		// 图片压缩
		cacheBM = resizeImage(bm,maxWidth);

		String fname = getPhotoFileName();
		String str = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator
				+ fname;

		// 存储 - 压缩
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int maxsize = 600;
		int options = 100;

		byte[] bmpPicByteArray = null;
		baos = new ByteArrayOutputStream();

		int baosLenght = maxsize;

		// Starts at 100 and lowers by 5 before each try, so the first quality tried is 95. Sizes
		// are counted in whole kilobytes: a 600.9 KB result counts as 600 and loops again, while
		// 599.9 KB counts as 599 and stops.
		while (baosLenght >= maxsize) {
			baos = new ByteArrayOutputStream();
			options -= 5;
			Log.i("compressQuality", "Quality: " + options);
			cacheBM.compress(Bitmap.CompressFormat.JPEG, options, baos);

			bmpPicByteArray = baos.toByteArray();
			baosLenght = bmpPicByteArray.length / 1024;
			Log.i("compressQuality", "Size: " + baosLenght);
		}

		try {
			FileOutputStream fos = new FileOutputStream(str);
			// Encodes again at the quality the loop settled on, this time straight to the file;
			// the byte array from the loop is used only for measuring.
			cacheBM.compress(Bitmap.CompressFormat.JPEG, options, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String path = DiskUtil.SaveDir.getSDCARDPublishPhoto()
				+ File.separator + fname;

		// cacheBM is the scaled copy, not the caller's bm, so bm stays usable after this call.
		if (null != cacheBM && !cacheBM.isRecycled()) {
			cacheBM.recycle();
			System.gc();
		}

		// Reads the size back from the saved file, so entity gets the scaled dimensions rather
		// than those of bm.
		BitmapFactory.Options dfOptions = new BitmapFactory.Options();
		dfOptions.inJustDecodeBounds = true;

		int height = 0;
		int width = 0;

		AHBitmapFactory.decodeFile(path, dfOptions);
		height = dfOptions.outHeight;
		width = dfOptions.outWidth;
		entity.setImage(path);
		entity.setHeight(height);
		entity.setWidth(width);
	}

	/**
	 * Same flow as the previous method, but the caller chooses the directory and the width limit,
	 * and it logs through LogUtil.
	 */
	public static void publishSaveCache(String filePath, PublishEntity entity,
			Bitmap bm, int maxWidth) {
		Bitmap cacheBM;
		cacheBM = resizeImage(bm, maxWidth);

		String fname = getPhotoFileName();
		String str = filePath + File.separator + fname;

		// 存储 - 压缩
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int maxsize = 600;
		int options = 100;

		byte[] bmpPicByteArray = null;
		baos = new ByteArrayOutputStream();

		int baosLenght = maxsize;

		while (baosLenght >= maxsize) {
			baos = new ByteArrayOutputStream();
			options -= 5;
			LogUtil.d("compressQuality", "Quality: " + options);
			cacheBM.compress(Bitmap.CompressFormat.JPEG, options, baos);

			bmpPicByteArray = baos.toByteArray();
			baosLenght = bmpPicByteArray.length / 1024;
			LogUtil.d("compressQuality", "Size: " + baosLenght);
		}

		try {
			FileOutputStream fos = new FileOutputStream(str);
			cacheBM.compress(Bitmap.CompressFormat.JPEG, options, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String path = filePath + File.separator + fname;

		if (null != cacheBM && !cacheBM.isRecycled()) {
			cacheBM.recycle();
			System.gc();
		}

		BitmapFactory.Options dfOptions = new BitmapFactory.Options();
		dfOptions.inJustDecodeBounds = true;

		int height = 0;
		int width = 0;

		AHBitmapFactory.decodeFile(path, dfOptions);
		height = dfOptions.outHeight;
		width = dfOptions.outWidth;
		entity.setImage(path);
		entity.setHeight(height);
		entity.setWidth(width);
	}

	/*	压缩图片质量，保存到publish Photo SDCard上*/
	public static String saveCacheForSmall(Bitmap bm) {
		Bitmap cacheBM;
		int maxWidth = 500;
		if(bm.getWidth()<500){
			maxWidth = 300;
		}
		// 图片压缩
		cacheBM = resizeImage(bm,maxWidth);

		String fname = getPhotoFileName();
		String str = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator
				+ fname;

		// 存储 - 压缩
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int maxsize = 150;
		int options = 100;

		byte[] bmpPicByteArray = null;
		baos = new ByteArrayOutputStream();

		int baosLenght = maxsize;

		while (baosLenght >= maxsize) {
			baos = new ByteArrayOutputStream();
			options -= 5;
			Log.i("compressQuality", "Quality: " + options);
			cacheBM.compress(Bitmap.CompressFormat.JPEG, options, baos);

			bmpPicByteArray = baos.toByteArray();
			baosLenght = bmpPicByteArray.length / 1024;
			Log.i("compressQuality", "Size: " + baosLenght);
		}

		try {
			FileOutputStream fos = new FileOutputStream(str);
			cacheBM.compress(Bitmap.CompressFormat.JPEG, options, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String path = DiskUtil.SaveDir.getSDCARDPublishPhoto()
				+ File.separator + fname;

		if (null != cacheBM && !cacheBM.isRecycled()) {
			cacheBM.recycle();
			System.gc();
		}

		return path;
	}

	/*	压缩图片质量，保存到publish Photo SDCard上*/
	public static String saveCacheForSmall(Bitmap bitmap, String imgPath) {
		Bitmap cacheBM;
		int maxWidth = 500;
		if(bitmap.getWidth()<500){
			maxWidth = 300;
		}
		// 图片压缩
		cacheBM = resizeImage(bitmap,maxWidth);
		// 文件名为imgPath的md5，并以jpgTemp为后缀名
		String fname = MD5Util.md5(imgPath)+".jpgTemp";
		LogUtil.i("###########imgPath:"+imgPath+"fname:"+fname);
		String str = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator
				+ fname;

		// 存储 - 压缩
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int maxsize = 150;
		int options = 100;

		byte[] bmpPicByteArray = null;
		baos = new ByteArrayOutputStream();

		int baosLenght = maxsize;

		while (baosLenght >= maxsize) {
			baos = new ByteArrayOutputStream();
			options -= 5;
			Log.i("compressQuality", "Quality: " + options);
			cacheBM.compress(Bitmap.CompressFormat.JPEG, options, baos);

			bmpPicByteArray = baos.toByteArray();
			baosLenght = bmpPicByteArray.length / 1024;
			Log.i("compressQuality", "Size: " + baosLenght);
		}

		try {
			FileOutputStream fos = new FileOutputStream(str);
			cacheBM.compress(Bitmap.CompressFormat.JPEG, options, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String path = DiskUtil.SaveDir.getSDCARDPublishPhoto()
				+ File.separator + fname;

		if (null != cacheBM && !cacheBM.isRecycled()) {
			cacheBM.recycle();
			System.gc();
		}

		return path;
	}

	/**
	 * Timestamped file in the publish directory, using the 700/1920 width rule and the 600 KB
	 * limit of saveCache(Bitmap, String).
	 */
	public static String saveCache(Bitmap bm) {
		String fname = getPhotoFileName();
		String str = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator
				+ fname;
		return saveCache(bm, str);
	}

	/**
	 * Same as saveCache but written to the raw-photo directory.
	 */
	public static String saveCacheForRaw(Bitmap bm) {
		String fname = getPhotoFileName();
		String str = DiskUtil.SaveDir.getSDCARDPublishRawPhoto()
				+ File.separator + fname;
		return saveCache(bm, str);
	}

	/**
	 * Raw-photo directory with a .jpg name from getImageName instead of the .jpgTemp name.
	 */
	public static String saveCacheAsJPG(Bitmap bm) {
		String fileName = getImageName();
		String str = DiskUtil.SaveDir.getSDCARDPublishRawPhoto()
				+ File.separator + fileName;
		return saveCache(bm, str);
	}

	/**
	 * Raw-photo directory with a caller-chosen width limit and kilobyte limit; returns "" if
	 * saving throws.
	 */
	public static String saveCacheForRaw(Bitmap bm, int maxWidth, int maxSize) {
		String fname = getPhotoFileName();
		String str = DiskUtil.SaveDir.getSDCARDPublishRawPhoto()
				+ File.separator + fname;

		return saveCache(bm, str, maxWidth, maxSize);
	}

	/**
	 * Returns null when filePath is empty or bitmap is null. Otherwise it returns the full path
	 * that saveCache wrote to.
	 */
	public static String saveImage(String filePath, Bitmap bitmap){
		String str = null;
		if (!TextUtils.isEmpty(filePath) && bitmap != null) {
			str = filePath + File.separator + getImageName();
			str = saveCache(bitmap, str);
		}
		return str;
	}

	/**
	 * 调用系统扫描指定媒体文件，将该文件插入到 系统媒体列表，以便在 gallery 、相册 中看到指定的文件
	 *
	 * @param context 上下文
	 * @param path    媒体文件 本地路径
	 */
	public static void updatePhotoAblumDB(Context context, String path) {
		try {
			if (context != null && !TextUtils.isEmpty(path)) {
				// 通知系统去扫描指定的图片文件
				MediaScannerConnection.scanFile(context.getApplicationContext()
						, new String[]{path},
						null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								LogUtil.v(TAG, " path = " + path + " uri = " + uri);
							}
						});
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// 图片压缩
	public static String saveCache(Bitmap bm, String str) {
		Bitmap cacheBM;
		int maxWidth = 700;
		
		if(bm.getWidth()<1920){
			maxWidth = 700;
		}else{
			maxWidth = 1920;
		}
		// 图片压缩
		cacheBM = resizeImage(bm,maxWidth);

		// 存储 - 压缩
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int maxsize = 600;
		int options = 100;

		byte[] bmpPicByteArray = null;

		int baosLenght = maxsize;
		while (baosLenght >= maxsize) {
			baos = new ByteArrayOutputStream();
			options -= 5;
			Log.i("compressQuality", "Quality: " + options);
			cacheBM.compress(Bitmap.CompressFormat.JPEG, options, baos);

			bmpPicByteArray = baos.toByteArray();
			baosLenght = bmpPicByteArray.length / 1024;
			Log.i("compressQuality", "Size: " + baosLenght);
		}

		try {
			FileOutputStream fos = new FileOutputStream(str);
			cacheBM.compress(Bitmap.CompressFormat.JPEG, options, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != cacheBM && !cacheBM.isRecycled()) {
			cacheBM.recycle();
			System.gc();
		}
		return str;
	}

	public static String saveCache(Bitmap bm, String str, int maxWidth,
			int maxSize) {
		Bitmap cacheBM;

		// 图片压缩
		cacheBM = resizeImage(bm,
				bm.getWidth() < maxWidth ? bm.getWidth() : maxWidth);

		// 存储 - 压缩
		ByteArrayOutputStream baos;
		int maxsize = maxSize;

		int options = 100;

		byte[] bmpPicByteArray = null;

		int baosLenght = maxsize;
		try {
			while (baosLenght >= maxsize) {
				baos = new ByteArrayOutputStream();
				options -= 5;
				Log.i("compressQuality", "Quality: " + options);
				cacheBM.compress(Bitmap.CompressFormat.JPEG, options, baos);

				bmpPicByteArray = baos.toByteArray();
				baosLenght = bmpPicByteArray.length / 1024;
				Log.i("compressQuality", "Size: " + baosLenght);
			}

			FileOutputStream fos = new FileOutputStream(str);
			cacheBM.compress(Bitmap.CompressFormat.JPEG, options, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string tells the caller the file was not written, unlike saveCache(Bitmap,
			// String), which returns the path in that case too.
			str = "";
		}
		if (null != cacheBM && !cacheBM.isRecycled()) {
			cacheBM.recycle();
			System.gc();
		}
		return str;
	}

	/**
	 * The result is ordered height first, then width: index 0 is the height and index 1 is the
	 * width. Only the bounds are decoded, so no pixel memory is allocated.
	 */
	public static int[] getImgSize(String filePath) {
		int[] imgSide = new int[2];
		int height = 0;
		int width = 0;
		BitmapFactory.Options dfOptions = new BitmapFactory.Options();
		dfOptions.inJustDecodeBounds = true;
		AHBitmapFactory.decodeFile(filePath, dfOptions);
		height = dfOptions.outHeight;
		width = dfOptions.outWidth;
		imgSide[0] = height;
		imgSide[1] = width;
		return imgSide;
	}

	/**
	 * 图片大小等比例缩放，不变形
	 *
	 * @param bm           原图
	 * @param requireWidth 指定的宽度大小
	 */
	public static Bitmap resizeImage(Bitmap bm, int requireWidth) {
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		int resultWidth = bmWidth;
		int resultHeight = bmHeight;
		int[] sideLength = computeImageSide(bmWidth, bmHeight, requireWidth);
		resultWidth = sideLength[0]; //压缩后的图片宽度
		resultHeight = sideLength[1];
		return AHBitmap.createScaledBitmap(bm,resultWidth,resultHeight,true);
	}

	/**
	 * 照片文件命名
	 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyy-MM-dd_HH_mm_ss_SSS");
		return dateFormat.format(date) + ".jpgTemp";
	}

	/**
	 * 图片文件命名
	 */
	public static String getImageName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyy-MM-dd_HH_mm_ss_SSS",Locale.CHINA);
		return dateFormat.format(date) + ".jpg";
	}

	/*
	 * 计算按指定宽度等比例缩放后的宽高，宽度不超过指定宽度的保持原尺寸
	 */
	public static int[] computeImageSide(int imageWidth, int imageHeight,
			int destImageWidth) {
		int[] sideLength = new int[2];
		//已经满足要求的直接返回源图片尺寸
		if (imageWidth > destImageWidth) {
			double scale;
			//计算压缩比例，等比例，所以宽高取任意一个即可
			scale = imageWidth / (double) destImageWidth;

			// US symbols make the decimal separator a dot, so parseDouble reads the formatted text
			// back on any device locale.
			DecimalFormat df = new DecimalFormat("##.000", new DecimalFormatSymbols(Locale.US));
			scale = Double.parseDouble(df.format(scale));
			int resultHeight = (int) Math.round(imageHeight / scale);
			sideLength[0] = destImageWidth; //压缩后的图片宽度
			sideLength[1] = resultHeight;
			return sideLength;
		} else {
			sideLength[0] = imageWidth;
			sideLength[1] = imageHeight;
			return sideLength;
		}
	}

	/**
	 * 保存图片到图库
	 *
	 * @param context  Context上下文
	 * @param filePath 文件路径 如 需要保存到相册中的文件的本地路径
	 * @param fileName 文件名  如 需要保存到相册中的文件的 文件名称
	 */
	public static void saveImageToGallery(Context context, File filePath, String fileName) throws FileNotFoundException {
		File file = new File(filePath.getAbsolutePath() + "/" + fileName);
		MediaStore.Images.Media.insertImage(context.getContentResolver(),file.getAbsolutePath(), fileName, null);
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, AHPermission.getFileUri(context,file)));   //通知系统更新，刷新系统相册
	}
	/*****************************************保存图片到图库回调接口成功失败 start *************************************/
	public static void saveToPhotoAlbum(final Activity activity, final String imgUrl,final SaveImageCallBack callBack) {
		if (activity == null || TextUtils.isEmpty(imgUrl)) {
			return;
		}
		final Context context = activity.getApplicationContext();
		AHPermission.with(activity)
				.runtime()
				.permission(Permission.Group.STORAGE)
				.rationale(new RuntimeRationale())
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
							downloadAndSave(context, imgUrl,callBack);
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(@NonNull List<String> permissions) {
						if (AHPermission.hasAlwaysDeniedPermission(activity, permissions)) {
							AHCustomDialog.showOKAndCancelDialog(activity, "提示",
									PermissionTextUtils.join(activity, permissions),
									"同意",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// After the user comes back from settings, the
											// download runs without checking the result again
											// here.
											AHPermission.with(activity)
											.runtime()
											.setting()
											.onComeback(new Setting.Action() {
												@Override
												public void onAction() {
													downloadAndSave( context, imgUrl, callBack );
												}
											}).start();
										}
									},"取消", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(callBack != null){
												callBack.fail(imgUrl,"权限拒绝,保存失败！");
											}
											Toast.makeText(activity, "权限拒绝,保存失败！", Toast
													.LENGTH_SHORT).show();
										}
									});
						} else {
							if(callBack != null){
								callBack.fail(imgUrl,"权限拒绝,保存失败！");
							}
							Toast.makeText(activity, "权限拒绝,保存失败！", Toast
									.LENGTH_SHORT).show();
						}
					}
				}).start();
	}

	/**
	 * 保存图片并写入content provider
	 */
	private static void downloadAndSave(final Context context,final String imgUrl,final SaveImageCallBack callBack){
		AHPictureHelper.getInstance().loadBitmap(imgUrl, new BitmapLoadListener() {

			@Override
			public void onSuccess(String url, Bitmap bitmap) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
					// saveBitmap2SDCard recycles the loaded bitmap, so it must not be used after
					// this line.
					String filepath = saveBitmap2SDCard(context, bitmap, sdf.format(new Date()) + ".png");
					insertImageToContentProvider(context, filepath);
					if(callBack != null){
						if(TextUtils.isEmpty(filepath)){
							callBack.fail(imgUrl,"保存失败#"+"1");
						}else {
							callBack.success(imgUrl);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(callBack != null){
						callBack.fail(imgUrl,"保存失败#"+"2");
					}
				}
			}

			@Override
			public void onFailure(String url, Throwable throwable) {
				LogUtil.d(TAG, "保存失败"+throwable);
				if(callBack != null){
					callBack.fail(imgUrl,"保存失败#"+"net error");
				}
			}

		});
	}

	/**
	 * Every path through downloadAndSave reports either success or fail exactly once when a
	 * callback is given.
	 */
	public interface SaveImageCallBack{
		//success 表示 请求下载成功 但是不能说明 本地存储保存成功，可能因为SD卡不足等问题导致 保存失败。
		public void success(String imgUrl);
		public void fail(String imgUrl,String message);
	}

	/*****************************************保存图片到图库回调接口成功失败 end *************************************/

	public static int readPictureDegree(String absolutePath) {
		int degree = 0;
		try {
			//读取图片属性
			ExifInterface exifInterface = new ExifInterface(absolutePath);
			//获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90://90
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180://180
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270://270
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 通过文件path，获取Bitmap 注意：可能返回null
	 *
	 * @param path
	 * @param MAX_DIM
	 * @return
	 * @throws FileNotFoundException
	 */
	public static Bitmap decodeImage(String path, int MAX_DIM,
			boolean isAutoCalculate) throws FileNotFoundException {
		return decodeImage(path, MAX_DIM, isAutoCalculate, null);
	}

	/**
	 * As above, decoding into the given color space where the system supports it (null keeps the
	 * default).
	 */
	public static Bitmap decodeImage(String path, int MAX_DIM,
			boolean isAutoCalculate, android.graphics.ColorSpace colorSpace) throws FileNotFoundException {
		Bitmap bitmap = null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		if (colorSpace != null && android.os.Build.VERSION.SDK_INT >= 26) {
			o.inPreferredColorSpace = colorSpace;
		}
		o.inJustDecodeBounds = true;
		try {
			decodeStreamAndClose(path, o);
		} catch (Exception se) {
			se.printStackTrace();

			return bitmap;
		}
		int origWidth = o.outWidth;
		int origHeight = o.outHeight;
		o.inJustDecodeBounds = false;
		o.inScaled = false;
		o.inPurgeable = true;
		o.inInputShareable = true;
		o.inDither = true;
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		int k = 1;
		if (origWidth > MAX_DIM || origHeight > MAX_DIM) {

			// Halves until the next halving would bring both sides under MAX_DIM. For example,
			// 4000x3000 with MAX_DIM 1000 goes to 2000x1500 (k = 2), then 1000x750 (k = 4), then
			// stops because 500 and 375 are both under 1000, so k = 4.
			if (isAutoCalculate) {
				int tmpHeight = origHeight;
				int tmpWidth = origWidth;
				while (true) {
					if (tmpWidth / 2 < MAX_DIM && tmpHeight / 2 < MAX_DIM) {
						break;
					}
					tmpWidth /= 2;
					tmpHeight /= 2;
					k *= 2;
				}
			} else {
				// Only the width is considered: 3000 wide with MAX_DIM 1000 gives 3. When only the
				// height exceeds MAX_DIM, the integer division can give 0.
				k = origWidth / MAX_DIM;
			}
			LogUtil.d("hh", "load image scale : " + k + "");
			o.inSampleSize = k;
			bitmap = decodeStreamAndClose(path, o);
		} else {
			o.inSampleSize = 1;
			bitmap = decodeStreamAndClose(path, o);

		}
		return bitmap;
	}

	/**
	 * Opens a new stream on each call, because the bounds pass consumes its stream and decodeImage
	 * needs a second one. The stream is closed even if decoding throws.
	 */
	private static Bitmap decodeStreamAndClose(String path, BitmapFactory.Options o) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(path);
		try {
			return AHBitmapFactory.decodeStream(in, null, o);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 压缩存储图片
	public static void compressImageToSavePath(Bitmap image, String path,
			int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		while (baos.toByteArray().length / 1024 > size) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 2;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(baos.toByteArray());
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		image.recycle();

	}

	/**
	 * 保存URL图片，得到图片存储路径
	 * 
	 * @param url
	 * @return String 图片本地路劲
	 */
	public static String saveUrlPicture(Context context, String url) {
		String path = null;
		if (!TextUtils.isEmpty(url)) {
			if (DataCache.getIsHaveSDCARD() == 1) {
				// 获取文件名称
				String filename = "";
				if (url.contains("?")) {
					String realUrl = url.substring(0, url.indexOf("?"));
					filename = realUrl.substring(realUrl.lastIndexOf('/') + 1);
				} else {
					filename = url.substring(url.lastIndexOf('/') + 1);
				}

				// 查找缓存
				File file = AHPictureHelper.getInstance().getFromCache(url);
				if (file != null && file.exists()) {
					// 存在缓存文件，保存图片
					Bitmap bmp = AHBitmapFactory.decodeFile(file
							.getAbsolutePath());
					if (bmp != null) {
						// Passing true also adds the copy to the media provider.
						path = saveBitmap(context, bmp, filename, true);
						AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_SUCCESS, "保存成功",
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_FAIL, "未检测到SD卡",
						Toast.LENGTH_SHORT).show();
			}
		}
		return path;
	}

	/**
	 *  下载网络图片保存到SD卡，可选同步到相册
	 * @param context
	 * @param url
	 * @param isAlbum
	 * @return
	 */
	public static String safeSaveUrlImage(Context context, String url, boolean isAlbum) {
		String path = null;
		if (!TextUtils.isEmpty(url)) {
			if (DataCache.getIsHaveSDCARD() == 1) {
				InputStream is = null;
				OutputStream os = null;
				try {
					URL u = new URL(url);
					URLConnection uc = u.openConnection();
					is = uc.getInputStream();
					String fileName = DiskUtil.SaveDir.getSDCARDVcloudImg() + File.separator + getImageName();
					File file = new File(fileName);
					if (file.exists()) {
						file.delete();
					}
					byte[] bs = new byte[1024];
					int len;
					os = new FileOutputStream(fileName);
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					// The streams are closed here on success and again in finally to cover early
					// exits; a second close on these stream types has no effect.
					os.close();
					is.close();
					if(isAlbum && file.exists()) {
						// 存在下载文件，保存图片
						Bitmap bmp = AHBitmapFactory.decodeFile(file.getAbsolutePath());
						if (bmp != null) {
							path = saveBitmap(context, bmp, file.getName(), isAlbum);
							AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_SUCCESS, "保存成功",
									Toast.LENGTH_LONG).show();
						}
					} else {
						path = file.getAbsolutePath();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (os != null) {
							os.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				if(isAlbum) {
					AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_FAIL, "未检测到SD卡",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		return path;
	}
	/**
	 * 保存图片，得到图片存储路径
	 * 
	 * @param bm
	 * @return String 图片本地路劲
	 */
	public static String saveUrlBitmap(Context context, Bitmap bm) {
		String path = null;
		if (null != bm) {
			if (DataCache.getIsHaveSDCARD() == 1) {

				String filename = getImageName();
				path = saveBitmap(context, bm, filename, true);
				if (!TextUtils.isEmpty(path))
					AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_SUCCESS, "保存成功",
							Toast.LENGTH_LONG).show();
			} else {
				AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_FAIL, "未检测到SD卡",
						Toast.LENGTH_SHORT).show();
			}
		}
		return path;
	}

	/**
	 * 保存图片到SD卡
	 * 
	 * @param bitmap
	 * @param filename
	 *            支持中文名
	 * @return 图片本地路劲
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, String filename, boolean isUpdatePhotoAblum) {
		String filepath = saveBitmap2SDCard(context, bitmap, filename);
		if (isUpdatePhotoAblum == true) {
			insertImageToContentProvider(context, filepath);
		}
		return filepath;
	}

	/**
	 * Picks a free name in the SD card root by adding an index prefix on each clash, and the
	 * prefixes stack: if a.jpg exists, it tries 0_a.jpg, then 1_0_a.jpg. It writes JPEG at quality
	 * 100 only when space is available. It recycles the bitmap in every case and returns the
	 * chosen path even if nothing was written.
	 */
	public static String saveBitmap2SDCard(Context context, Bitmap bitmap, String filename) {
		File file = null;

		for (int i = 0; i < Integer.MAX_VALUE; i++) {
			file = new File(DiskUtil.SaveDir.getSDCARD(), filename);
			if (!file.exists()) {
				break;
			} else {
				filename = i + "_" + filename;
			}
		}

		if (DiskUtil.sdCardHaveSpace()) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);

				if (!bitmap.isRecycled() &&
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
					out.flush();
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Toast.makeText(
					context,
					"SD卡空间不足，可能会影响使用，请清理SD卡！",
					Toast.LENGTH_SHORT
			).show();
		}
		bitmap.recycle();

		return file.getPath();
	}

	public static void insertImageToContentProvider(Context context,
			String filepath) {
		// The row names the file by its path in DATA and is typed as JPEG. A scan broadcast
		// follows so gallery apps refresh. Any failure is logged and ignored.
		Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Images.Media.TITLE, "汽车之家");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "汽车之家");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.ORIENTATION, "");
		values.put(MediaStore.Images.Media.DATA, filepath);
		values.put(MediaStore.Images.Media.SIZE, "");
		try {
			ContentResolver cr = context.getContentResolver();
			if (cr != null){
				cr.insert(STORAGE_URI, values);
			}
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  AHPermission.getFileUri(context,new File(filepath))));   //通知系统更新，刷新系统相册
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	public static Bitmap getBitmap(final String imageUrl){
		Bitmap bmp = null;
		try {
			if (!TextUtils.isEmpty(imageUrl)
					&& (imageUrl.startsWith("http") || imageUrl
					.startsWith("https"))) {
				bmp = AHPictureHelper.getInstance().loadBitmapSync(imageUrl);
			} else {
				bmp = AHBitmapFactory.decodeFile(imageUrl);
			}
		} catch (Throwable e) {
		}
		return bmp;
	}

	/**
	 * Copies every pixel into an int array (about 4 MB for a 1000x1000 bitmap), binarizes it and
	 * runs a QR reader. It returns null when the bitmap is null or no code is found, because the
	 * reader's exception is caught, and it prints the time taken.
	 */
	public static com.google.zxing.Result isExistQR(Bitmap bmp) {
		com.google.zxing.Result result = null;
		if (bmp != null) {
			long now = System.currentTimeMillis();
			try {
				QRCodeReader reader = new QRCodeReader();
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				int[] data = new int[width * height];
				bmp.getPixels(data, 0, width, 0, 0, width, height);
				RGBLuminanceSource source = new RGBLuminanceSource(width,
						height, data);
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
						source));
				result = reader.decode(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("decodeImage cost "
					+ (System.currentTimeMillis() - now) + " ms");
		}
		return result;
	}

	/**
	 * Built on the first getDiskCache call. It stays null if building failed, so the next call
	 * tries again.
	 */
	private static LruDiskCache diskCache;

	/**
	 * 置image信息
	 *
	 * @param view
	 * @param imgInfo
	 */
	public static void setTag(View view, ImageInfo imgInfo) {
		if (view != null && imgInfo != null) {
			view.setTag(R.id.imge_tag_objectId, imgInfo.extrainfo);
			view.setTag(R.id.imge_tag_imgSourUrl, imgInfo.sourceurl);
		} else if (view != null) {
			view.setTag(R.id.imge_tag_objectId, "");
			view.setTag(R.id.imge_tag_imgSourUrl, "");
		}
	}

	private static LruDiskCache getDiskCache() {
		if (diskCache == null) {
			try {
				// Lives under the app's own cache directory with MD5 file names and the 50 MB
				// limit from defaultDiskCacheSize.
				File cacheDir = StorageUtils.getOwnCacheDirectory(
						AHBaseApplication.getContext(), "/autohomemain/img");
				diskCache = new LruDiskCache(cacheDir,
						new Md5FileNameGenerator(), defaultDiskCacheSize);
			} catch (Exception e) {
				diskCache = null;
			}
		}
		return diskCache;
	}

	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes; as a compile-time constant it is already set when
	 * getDiskCache first reads it.
	 */
	private static final int defaultDiskCacheSize = 50 * 1024 * 1024;

	/**
	 * 特异化的圆角
	 *
	 * @param cornerRadiusPixels
	 *            圆角大小
	 * @param corners
	 *            圆角位置
	 * @return
	 */
	@Deprecated
	public static com.nostra13.universalimageloader.core.DisplayImageOptions getFlexibleRoundedImageOptions(
			int cornerRadiusPixels, int corners) {
		FlexibleRoundedBitmapDisplayer displayer = new FlexibleRoundedBitmapDisplayer(
				cornerRadiusPixels, corners);
		return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(getDiskCache() != null ? true : false)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).displayer(displayer)
				.build();
	}
	@Deprecated
	public static DisplayImageOptions getFlexibleRoundedImageOptions2(
			int cornerRadiusPixels, int corners) {
		FlexibleRoundedBitmapDisplayer2 displayer = new FlexibleRoundedBitmapDisplayer2(
				cornerRadiusPixels, corners);
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(getDiskCache() != null ? true : false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(displayer)
				.build();
	}

	@Deprecated
	public static DisplayImageOptions getRoundedImageOptions(int radius) {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(getDiskCache() != null ? true : false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	@Deprecated
	public static DisplayImageOptions.Builder getRoundedImageOptionsBuilder(int radius) {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(getDiskCache() != null ? true : false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(radius));
	}
}
