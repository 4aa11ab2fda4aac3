/*
 * Decodes, scales, rotates, JPEG-compresses and saves bitmaps, mostly for images about to be
 * published, and registers some saved files with the system media store. The publish paths share
 * one pipeline. A bitmap is first narrowed to a width limit. A JPEG quality is then found by
 * compressing into memory again and again until the size fits a kilobyte budget. Finally the
 * bitmap is written at that quality to a timestamped file and recycled. The decode helpers read
 * only the image bounds first, to pick a sample size before the full decode. Many methods recycle
 * the bitmap passed in, so callers should not reuse it afterwards.
 */
package com.miravex.autohome.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.miravex.autohome.business.club.bean.PublishEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.view.image.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
    private static final String TAG = "ImageUtils";
    
    /**
     * Created on the first getInstance call; getImageThumbnail is the only instance method, and
     * every other method is static.
     */
    private static ImageUtils instance = null;
    
    public static ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * The first decode reads only the bounds. The sample size is the smaller of the width and
     * height ratios. For example, a 4000x3000 source with a 200x200 target gives ratios 20 and 15,
     * so 15. The decoder rounds the sample size down to a power of two, and extractThumbnail then
     * crops the centre to the exact size.
     */
    public Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options);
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
        // A ratio is 0 when the source is smaller than the target on that side, so the value is
        // raised to 1, which means no subsampling.
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        long start = System.currentTimeMillis();
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        long middle = System.currentTimeMillis();
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        // extractThumbnail can return the bitmap it was given, so the intermediate is recycled
        // only when it is a different object.
        if (bitmap != null && bitmap != thumbnail) {
        	if (!bitmap.isRecycled()) {
        		bitmap.recycle();
            }
        }
        return thumbnail;
    }
    
    /**
     * orientationval counts quarter turns, so 3 becomes 270 degrees. If the file cannot be opened,
     * bm stays null and rotate passes null through.
     */
    public static Bitmap getBitmap(String filePath, int orientationval) {
        Bitmap bm = null;
        File file = new File(filePath);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fs != null) {
            try {
                bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if(fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        bm = rotate(bm, 90 * orientationval);
        return bm;
    }
    
    /**
     * Rotates about the centre. The input is recycled only when createBitmap returned a new
     * object. A null bitmap, a zero angle or an OutOfMemoryError returns the input unchanged and
     * still usable.
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, b.getWidth() / 2.f, b.getHeight() / 2.f);
            try {
                Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                        b.getHeight(), m, true);
                if (b != rotated) {
                    b.recycle();
                    b = rotated;
                }
            } catch (OutOfMemoryError ex) {
                // We have no memory to rotate. Return the original bitmap.
            }
        }
        return b;
    }
    
    /**
     * After saving, the file's bounds are read back, so the entity records the dimensions as
     * stored, after the 1920-pixel width cap.
     */
    public static void publishSaveCache(PublishEntity entity, Bitmap bitmap) {
        LogUtil.i(TAG, "publishSaveCache");
        // The file name comes from a millisecond timestamp, so each call writes a new file unless
        // two calls land in the same millisecond.
        String savePath = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator + getPhotoFileName();
        transferImageForPublish(bitmap, savePath);
        // 返回内容
        entity.setImage(savePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(savePath, options);
        entity.setWidth(options.outWidth);
        entity.setHeight(options.outHeight);
    }
    
    public static String publishSaveCache(Bitmap bitmap) {
        String savePath = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator + getPhotoFileName();
        transferImageForPublish(bitmap, savePath);
        return savePath;
    }
    
    /**
     * On both resize branches the caller's bitmap ends up recycled. The scaled branch recycles it
     * inside resizeImageWithScaled, and otherwise the same object is recycled below.
     */
    private static void transferImageForPublish(Bitmap bitmap, String savePath) {
        // 压缩图片
        Bitmap resizeBitmap = resizeImageForPublish(bitmap);
        // 计算压缩率
        int compressQuality = calculateCompressQualityForPublish(resizeBitmap);
        // 保存图片
        saveImageWithQuality(resizeBitmap, savePath, compressQuality);
        // 回收Bitmap资源
        if (resizeBitmap != null) {
            if (!resizeBitmap.isRecycled()) {
                resizeBitmap.recycle();
                // 强制回收
                System.gc();
            }
        }
    }

    /**
     * Only shrinks. A 4032-pixel-wide photo becomes 1920 wide, while a 1080-wide one keeps its
     * width, and resizeImage then skips scaling.
     */
    private static Bitmap resizeImageForPublish(Bitmap bitmap) {
        int orgWidth = bitmap.getWidth();
        int requireWidth = orgWidth >= 1920 ? 1920 : orgWidth;
        return resizeImage(bitmap, requireWidth, ImgResizeMode.SCALED);
    }
    
    public enum ImgResizeMode {
        SCALED, NONE
    }
    
    /**
     * When the widths already match, the mode is forced to NONE, so no copy is made and the same
     * bitmap is returned. SCALED with a larger width would enlarge the image.
     */
    public static Bitmap resizeImage(Bitmap bitmap, final int requireWidth, ImgResizeMode mode) {
        int orgWidth = bitmap.getWidth();
        if (requireWidth == orgWidth) {
            mode = ImgResizeMode.NONE;
        }
        
        switch (mode) {
        case NONE:
            break;
        case SCALED:
            bitmap = resizeImageWithScaled(bitmap, orgWidth, requireWidth);
            break;
        }
        return bitmap;
    }
    
    /**
     * Height keeps the aspect ratio. For 4032x3024 scaled to 1920 wide, the factor is about 0.4762
     * and the height is round(3024 x 0.4762) = 1440. The source is recycled because resizeImage
     * calls this only when the widths differ.
     */
    private static Bitmap resizeImageWithScaled(Bitmap bitmap, int orgWidth, int requireWidth) {
        int orgHeight = bitmap.getHeight();
        float scaleWidth = ((float) requireWidth) / orgWidth;
        float scaleHeight = scaleWidth;
        int requireHeight = Math.round(orgHeight * scaleHeight);
        Bitmap tmp = bitmap;
        bitmap = Bitmap.createScaledBitmap(tmp, requireWidth, requireHeight, true);
        tmp.recycle();
        return bitmap;
    }
    
    /**
     * Starts at quality 100 and steps down by 10 while the JPEG is more than 1.5 times 600 KB,
     * otherwise by 5. It stops once the JPEG is 600 KB or less, or the quality reaches 75. For
     * example, 1500 KB at 100 gives 90; 800 KB at 90 gives 85; 550 KB at 85 stops at 85.
     */
    private static int calculateCompressQualityForPublish(Bitmap bitmap) {
        // 图片压缩率分步进行
        long compressStepByStepStartTime = System.currentTimeMillis();
        int compressQuality = 100;
        ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
        // 保存为jpeg，图片质量为compressQuality
        // 循环压缩直到流大小不超过600KB或质量降到75为止
        while (true) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bOutputStream);
            int streamLength = bOutputStream.size() / 1024;
            LogUtil.i(TAG, "streamLength:" + streamLength + " compressQuality:" + compressQuality);
            if (streamLength <= 600 || compressQuality <= 75) {
                break;
            }
            
            // compress appends to the stream, so it is emptied before the next attempt. Otherwise
            // the sizes would pile up across passes.
            bOutputStream.reset();
            int compressQualitySubUnit = streamLength / 600.f > 1.5f ? 10 : 5;
            compressQuality -= compressQualitySubUnit;
        }
        // A 10-step from 80 reaches 70, and this raises it back to 75. The file is then saved at
        // 75 even though that quality was never measured.
        compressQuality = compressQuality < 75 ? 75 : compressQuality;
        closeStream(bOutputStream);
        long compressConsumeTime = System.currentTimeMillis() - compressStepByStepStartTime;
        LogUtil.i(TAG, "compressConsumeTime:" + compressConsumeTime);
        return compressQuality;
    }
    
    /**
     * If the output file cannot be opened, newFileOutputStream logs and returns null, and nothing
     * is written.
     */
    private static void saveImageWithQuality(Bitmap bitmap, String savePath, int quality) {
        FileOutputStream fOutputStream = newFileOutputStream(savePath);
        if (fOutputStream != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOutputStream);
            flushStream(fOutputStream);
            closeStream(fOutputStream);
        }
    }
    
    /**
     * Returns null instead of throwing when the path cannot be opened for writing.
     */
    public static FileOutputStream newFileOutputStream(String path) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "ImageUtils#newFileOutputStream", e);
        }
        return fileOutputStream;
    }
    
    /**
     * Flush and close failures are logged and swallowed, so callers carry on.
     */
    public static void flushStream(Flushable stream) {
        try {
            stream.flush();
        } catch (IOException e) {
            LogUtil.e(TAG, "ImageUtils#flushStream", e);
        }
    }
    
    public static void closeStream(Closeable stream) {
        try {
            stream.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "ImageUtils#closeStream", e);
        }
    }

    /**
     * The two-argument resizeImage only shrinks to requireWidth and does not recycle the caller's
     * bitmap. Quality drops in steps of 5 until the in-memory JPEG is under 600 KB. Here the size
     * must be strictly less than the limit, unlike the 600 KB-or-less check in the other publish
     * path.
     */
    public static void publishSaveCache(String rootPath, PublishEntity entity, Bitmap bitmap, int requireWidth) {
        // 压缩图片
        Bitmap resizeBitmap = resizeImage(bitmap, requireWidth);
        int MAX_IMAGE_SIZE = 600;
        // 保存图片
        int compressQuality = 100;
        
        String fname = getPhotoFileName();
        String path = rootPath + File.separator + fname;

        
        // Seeding the size at the limit forces at least one pass. Because the decrement comes
        // before compress, the first quality tried is 95.
        int streamLength = MAX_IMAGE_SIZE;
        while (streamLength >= MAX_IMAGE_SIZE) {
            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
            compressQuality -= 5;
            LogUtil.d("compressQuality", "Quality: " + compressQuality);
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
            byte[] bmpPicByteArray = bmpStream.toByteArray();
            streamLength = bmpPicByteArray.length / 1024;
            LogUtil.d("compressQuality", "Size: " + streamLength);
        }
        try {
            // The file is written at the last quality measured. A write failure is printed only,
            // and the entity is still filled in below.
            FileOutputStream bmpFile = new FileOutputStream(path);
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpFile);
            bmpFile.flush();
            bmpFile.close();
        } catch (Exception error) {
            error.printStackTrace();
        }
        
        String photoPath = rootPath + File.separator + fname;
        
        // 回收Bitmap资源
        if (resizeBitmap != null) {
            if (!resizeBitmap.isRecycled()) {
            	resizeBitmap.recycle();
                // 强制回收
                System.gc();
            }
        }
        
        // The saved file's bounds give the stored width and height without decoding any pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);

        int h = options.outHeight;
        int w = options.outWidth;

        // 返回内容
        entity.setImage(photoPath);
        entity.setHeight(h);
        entity.setWidth(w);
    }
    /**
     * The target width is 300 for images under 500 pixels wide, otherwise 500. resizeImage only
     * shrinks, so 450 becomes 300, 1200 becomes 500 and 280 stays as it is. Quality then drops by
     * 5 until the JPEG is under 150 KB.
     */
    public static String saveCacheForSmall(Bitmap bitmap) {
        // 压缩图片
        int unit = bitmap.getWidth() < 500 ? 300 : 500;
        Bitmap resizeBitmap = resizeImage(bitmap, unit);
        int MAX_IMAGE_SIZE = 150;
        // 保存图片
        int compressQuality = 100;
        
        String fname = getPhotoFileName();
        String path = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator + fname;

        
        int streamLength = MAX_IMAGE_SIZE;
        while (streamLength >= MAX_IMAGE_SIZE) {
            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
            compressQuality -= 5;
            LogUtil.i("compressQuality", "Quality: " + compressQuality);
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
            byte[] bmpPicByteArray = bmpStream.toByteArray();
            streamLength = bmpPicByteArray.length / 1024;
            LogUtil.i("compressQuality", "Size: " + streamLength);
        }
        try {
            FileOutputStream bmpFile = new FileOutputStream(path);
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpFile);
            bmpFile.flush();
            bmpFile.close();
        } catch (Exception error) {
            error.printStackTrace();
        }
        
        String photoPath = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator + fname;
        
        // 回收Bitmap资源
        if (resizeBitmap != null) {
            if (!resizeBitmap.isRecycled()) {
                resizeBitmap.recycle();
                // 强制回收
                System.gc();
            }
        }
        return photoPath;
    }
    /**
     * Saves at full quality with no resizing, and leaves the bitmap unrecycled.
     */
    public static String saveCache(Bitmap bitmap) {
        String savePath = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator + getPhotoFileName();
        return saveCache(bitmap, savePath);
    }
    /**
     * Same as saveCache but in the raw-photo directory.
     */
    public static String saveCacheForRaw(Bitmap bitmap) {
        String savepath =DiskUtil.SaveDir.getSDCARDPublishRawPhoto()+ File.separator+getPhotoFileName();
        return saveCache(bitmap, savepath);
    }
	public static String saveCache(Bitmap bitmap, String savePath) {
		saveImage(bitmap, savePath);
		return savePath;
	}
	
	private static void saveImage(Bitmap bitmap, String savePath) {
		saveImageWithQuality(bitmap, savePath, 100);
	}
    
    /**
     * Returns {height, width}, the reverse of computeImageSide's order. If the file cannot be
     * decoded, BitmapFactory reports -1 for both.
     */
    public static int[] getImgSize(String path) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        int h = options.outHeight;
        int w = options.outWidth;

        size[0] = h;
        size[1] = w;
        return size;
    }
    
    /**
     * Only shrinks, without bitmap filtering, and does not recycle the input. When no shrink is
     * needed, it asks createScaledBitmap for the same size.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int requireWidth) {
        int[] sideLength = computeImageSide(bitmap.getWidth(), bitmap.getHeight(), requireWidth);
        int resultWidth = sideLength[0];
        int resultHeight = sideLength[1];
        bitmap = Bitmap.createScaledBitmap(bitmap, resultWidth, resultHeight,
                false);
        return bitmap;
    }

    /**
     * Quoting IMG keeps it literal in the pattern. Names carry the .jpgTemp extension and are
     * unique only down to the millisecond.
     */
    public static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyy-MM-dd_HH_mm_ss_SSS");
        return dateFormat.format(date) + ".jpgTemp";
    }

    /**
     * Returns {width, height}. The ratio is rounded to three decimals before the height is
     * derived. For 4000x3000 with width 1920, 2.0833 rounds to 2.083 and the height becomes
     * round(3000 / 2.083) = 1440. Widths at or under requireWidth are returned unchanged.
     */
    public static int[] computeImageSide(int width, int height,
            int requireWidth) {
        int[] sideLength = new int[2];
        if (width > requireWidth) {
            double ratio = ((double) width) / requireWidth;
            // Locale.US fixes the decimal separator as a dot, so parseDouble accepts the formatted
            // text in any device locale.
            DecimalFormat df = new DecimalFormat("##.000", new DecimalFormatSymbols(Locale.US));
            ratio = Double.parseDouble(df.format(ratio));

            int resultHeight = (int) Math.round((height / ratio));
            sideLength[0] = requireWidth;
            sideLength[1] = resultHeight;
        } else {
            sideLength[0] = width;
            sideLength[1] = height;
        }
        return sideLength;

    }
    
    /**
     * imageFile is treated as a directory, and fileName is appended to it. The
     * FileNotFoundException that insertImage throws for a missing file reaches the caller. The
     * scan broadcast then asks the media scanner to index the same path.
     */
    public static void saveImageToGallery(Context context, File imageFile, String fileName) throws FileNotFoundException {
        // 首先保存图片
        File appDir = new File(imageFile.getAbsolutePath());
        String fulFileName = fileName;
        File file = new File(appDir.getAbsolutePath() + "/" + fulFileName);
        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        // 最后通知图库更新
        context. sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

	/**
	 * Returns null if the bounds pass throws. Auto mode doubles the sample size until one more
	 * halving would bring both sides under MAX_DIM. For example, 4000x3000 with MAX_DIM 1024
	 * becomes 2000x1500 at scale 2 and stops there, since 1000 and 750 are both under 1024. Manual
	 * mode uses the truncated width ratio, so 4000 / 1024 gives 3.
	 */
	public static Bitmap decodeImage(String path, int MAX_DIM, boolean isAutoCalculate)
			throws FileNotFoundException {
		Bitmap b = null;
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try {
			decodeStreamAndClose(path, o);

		} catch (Exception e) {
			e.printStackTrace();
			return b;
		}

		int origWidth = o.outWidth;
		int origHeight = o.outHeight;
		o.inJustDecodeBounds = false;
		// Turns off density scaling and decodes as RGB_565, which uses 2 bytes per pixel instead
		// of the 4 of ARGB_8888.
		o.inScaled = false;
		o.inPurgeable = true;
		o.inInputShareable = true;
		o.inDither = true;
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		if (origWidth > MAX_DIM || origHeight > MAX_DIM) {
			int scale = 1;

			if (isAutoCalculate) {
				int tmpWidth = origWidth;
				int tmpHeight = origHeight;
				while (true) {
					if (tmpWidth / 2 < MAX_DIM && tmpHeight / 2 < MAX_DIM) {
						break;
					}
					tmpWidth /= 2;
					tmpHeight /= 2;
					scale *= 2;
				}
			} else {
				scale = origWidth / MAX_DIM;
			}
			LogUtil.d("hh", "load image scale : " + scale);
			o.inSampleSize = scale;
			b = decodeStreamAndClose(path, o);
		} else {
			b = decodeStreamAndClose(path, o);
		}

		return b;
	}

	/**
	 * Each pass opens a fresh stream, because the bounds pass has already consumed the first one.
	 * The stream is closed even if decoding throws. A missing file throws here: the first call's
	 * catch returns null, and in the second pass the exception reaches the caller.
	 */
	private static Bitmap decodeStreamAndClose(String path, BitmapFactory.Options o) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			closeStream(in);
		}
	}
	
	// 读取图片方向
    public static int readPictureDegree(String sdcard_path) {
        // Only the three pure rotation tags map to degrees. Mirrored or unknown orientations and
        // unreadable files all give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(sdcard_path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                 degree = 90;
                 break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                 degree = 180;
                 break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                 degree = 270;
                 break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
     }
    /**
     * postRotate turns about the origin, and createBitmap resizes the output to fit the rotated
     * bounds. The input is recycled when a new bitmap is returned. Unlike rotate, this method does
     * not catch OutOfMemoryError.
     */
    public static Bitmap rotaingImageView(int rotateID, Bitmap bitmap) {
        Bitmap resizedBitmap = null;
        // 旋转图片 动作  
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateID);
        resizedBitmap = Bitmap.createBitmap(  
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,  
                true);  
        if(bitmap != resizedBitmap)
            bitmap.recycle();
         return resizedBitmap;
      }
    /**
     * orgImageSize is a budget in KB. The first pass inside the loop repeats quality 100, and
     * later passes step down by 2 through 98, 96 and so on, down to 0. If the JPEG still does not
     * fit after that, it is compressed once more at quality 1. The image is recycled after
     * writing.
     */
    public static void compressImageToSavePath(Bitmap image, String savePath, int orgImageSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;  
        while (baos.toByteArray().length / 1024 > orgImageSize) {
            if (options >= 0 && options <= 100) {
                baos.reset();// 重置baos即清空baos 
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中  
                options -= 2;
            } else {
                baos.reset();// 重置baos即清空baos 
                image.compress(Bitmap.CompressFormat.JPEG, 1, baos);// 以最低质量压缩，把压缩后的数据存放到baos中  
                break;
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savePath);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        image.recycle();
    }
    
    /**
     * Does not download anything; it only copies an image that the image loader's disk cache
     * already holds. The file name is the text after the URL's last slash. The toast shows when
     * there is no SD card and also when the URL is empty. Every failure returns an empty string.
     */
    public static String checkDownLoadUrl(String imgurl, Context context) {
        String path = "";
        if (DataCache.getIsHaveSDCARD() == 1 && !TextUtils.isEmpty(imgurl)) {
            String filename = imgurl.substring(imgurl.lastIndexOf('/') + 1);
            File file = ImageLoader.getInstance().getDiskCache().get(imgurl);
            if (file != null && file.exists()) {// 如果是已经loader过的图片
                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bmp != null) {
                    path = saveBitmap(bmp, filename, context);
                }
            }
        } else {
            Toast.makeText(context, "未检测到SD卡", Toast.LENGTH_LONG).show();
        }
        return path;
    }
    
    /**
     * The bytes are written first, then a MediaStore row pointing at that path through DATA is
     * inserted. An empty string is returned if the file is missing or the insert throws.
     */
    private static String saveBitmap(Bitmap bitmap, String filename, Context context) {
        String filepath = saveBitmap2(bitmap, filename, context);
        try {
            File file = new File(filepath);
            if (!file.exists() || !file.isFile()) {
                return "";
            }
            Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentValues values = new ContentValues(7);
            String title = "示例图库";
            values.put(MediaStore.Images.Media.TITLE, title);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
            values.put(MediaStore.Images.Media.DATE_TAKEN,
                    Long.valueOf(file.lastModified()));
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
            values.put(MediaStore.Images.Media.DATA, filepath);
            values.put(MediaStore.Images.Media.SIZE, file.length());
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                cr.insert(STORAGE_URI, values);
            }
        } catch (Exception e) {
            filepath = "";
        }
        return filepath;
    }
    
    /**
     * The file goes to the SD card root under the name given. When space is low, the method only
     * shows a toast, yet it still returns the path, so saveBitmap checks whether the file exists.
     * The bitmap is recycled in every case.
     */
    private static String saveBitmap2(Bitmap bitmap, String filename, Context context) {
        File file = new File(DiskUtil.SaveDir.getSDCARD(), filename);
        if (DiskUtil.sdCardHaveSpace()) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    fos.flush();
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(context, "SD卡空间不足，可能会影响使用，请清理SD卡！",
                    Toast.LENGTH_SHORT).show();
        }
        bitmap.recycle();
        return file.getPath();
    }
    
}
