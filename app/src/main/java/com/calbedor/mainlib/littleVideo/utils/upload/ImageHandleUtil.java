/*
 * Decodes image files into bitmaps, undoes EXIF rotation and prepares compressed copies for a
 * PublishEntity off the calling thread. setImagePathForPublish skips paths already in TASK and
 * submits an ImageHandleRunnable to a two-thread pool. The runnable calls
 * getRawBitmapForPublishTopic, which saves a small image through ImageUtils and records it on the
 * entity. The runnable then sets entity.compressedStatus from whether the entity's files exist,
 * and clears the path from TASK. The remaining methods are standalone decode, rotate and recycle
 * helpers.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageHandleUtil 
{
    /**
     * Every publish request shares these two worker threads. Because getRawBitmapForPublishTopic
     * is synchronized on the class, their decoding still runs one at a time.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(2);
    /**
     * Holds paths that are queued or being processed. The runnable removes its path on success and
     * on failure, so the same path can be submitted again afterwards.
     */
    public static final Set<String> TASK = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Decodes the whole file at full size with no sampling. Returns null when the file is missing,
     * unreadable or too large for memory, and closes the stream in every case.
     */
    public static Bitmap getRawBitmap(String imgurl) 
    {
        Bitmap bm = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        File file = new File(imgurl);
        FileInputStream stream = null;
        try 
        {
            stream = new FileInputStream(file);
            if (stream != null) 
            {
                bm = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, opt);
            }
        } catch (FileNotFoundException e) 
        {
            e.printStackTrace();
        } catch (IOException e) 
        {
            e.printStackTrace();
        } catch (OutOfMemoryError e1) 
        {
            e1.printStackTrace();
        } finally 
        {
            if (stream != null) 
            {
                try 
                {
                    stream.close();
                } catch (IOException e) 
                {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }
    
	/**
	 * 根据不同的祝转显示不同的照片
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotate(int angle, Bitmap bitmap) 
	{
		Bitmap tem = bitmap;
		// A zero angle or a null bitmap returns null rather than the input, so callers pass only
		// non-zero angles. The rotation pivots on the centre. When createBitmap returns a new
		// bitmap the original is recycled; on OutOfMemoryError the unrotated original is returned.
		if (angle != 0 && bitmap != null) 
		{
			Matrix m = new Matrix();
			m.setRotate(angle, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try 
			{
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (tem != null && tem != bitmap) 
				{
					tem.recycle();
				}
				if (tem != bitmap) 
				{
					tem.recycle();
					System.gc();
				}
			} catch (OutOfMemoryError ex) 
			{
				ex.printStackTrace();
			}
		} else
		{
			bitmap = null;
		}
		return bitmap;
	}
    
    public static void setImagePathForPublish(final String imagePath, final int rotateCount, final int degrees,final PublishEntity entity)
    {
        // Repeated calls for a path still in TASK are ignored. The entity is then updated on a
        // pool thread, so callers learn progress by reading compressedStatus.
        if(!TASK.contains(imagePath)){
            TASK.add(imagePath);
            threadPool.submit(new ImageHandleRunnable(imagePath, rotateCount, degrees,entity));
        }
    }
    private static class ImageHandleRunnable implements Runnable
    {
        private final String imagePath;
        private final int rotateCount;
        private final int degrees;
        private final PublishEntity entity;
        public ImageHandleRunnable(String imagePath,int rotateCount,int degrees,PublishEntity entity)
        {
            this.imagePath = imagePath;
            this.rotateCount = rotateCount;
            this.degrees = degrees;
            this.entity = entity;
        }
        @Override
        public void run()
        {
            try{
                // Status 1 marks work in progress, 2 success and 0 failure.
                entity.compressedStatus = 1;
                // Only the files recorded on the entity matter here, so the returned bitmap is
                // recycled at once. If the decode failed, the result is null; the call on it then
                // throws and falls into the catch, giving status 0.
                Bitmap bm = getRawBitmapForPublishTopic(imagePath, entity);
                if(!bm.isRecycled())
                {
                    bm.recycle();
                }
                // Success is judged by both files existing on disk, not by the decode result.
                boolean smallImageExist = isFileExistByPath(entity.getSmallImg());
                boolean imageExist = isFileExistByPath(entity.getImage());
                if(smallImageExist && imageExist)
                {
                    entity.compressedStatus = 2;
                }else
                {
                    entity.compressedStatus = 0;
                }
                TASK.remove(imagePath);
            }catch(Throwable ex)
            {
                TASK.remove(imagePath);
                entity.compressedStatus = 0;
            }
            
        }
        
    }
    /**
     * Decodes the file, applies its EXIF rotation and records a small image path on the entity. If
     * the path already lies under the publish photo directory, the file itself becomes the small
     * image and the rotated full bitmap is returned. Otherwise a small copy is saved, the full
     * bitmap is recycled, and the small copy is decoded again as the return value. If the EXIF
     * read fails, the outer IOException catch returns the unrotated bitmap and leaves the entity
     * unchanged.
     */
    public static synchronized Bitmap getRawBitmapForPublishTopic(String imgurl,PublishEntity entity) 
    {
        Bitmap bm = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        File file = new File(imgurl);
        FileInputStream stream = null;
        try 
        {
            stream = new FileInputStream(file);
            if (stream != null) 
            {
                bm = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, opt);
                int angle = checkBitmapOrientation(imgurl);
                if (angle != 0) 
                {
                    bm = ImageHandleUtil.rotate(angle, bm);
                }
                // Appending an empty string turns the directory value into text for the prefix
                // check.
                if ((imgurl).startsWith(DiskUtil.SaveDir.getSDCARDPublishPhoto()+"")) 
                {
                    entity.setSmallImg(imgurl);                    
                }else {

                    String smallImgUrl = ImageUtils.saveCacheForSmall(bm, imgurl);
                    entity.setSmallImg(smallImgUrl);
                    if (!bm.isRecycled()) 
                    {
                        bm.recycle();
                    }
                    
                    //重新解析压缩后的图片
                    File rotateFile = new File(smallImgUrl);
                    FileInputStream rotateStream = null;
                    try 
                    {
                        rotateStream = new FileInputStream(rotateFile);
                        if (rotateStream != null) 
                        {
                            bm = BitmapFactory.decodeFileDescriptor(rotateStream.getFD(), null, opt);
                        }
                        // A second bitmap is loaded from the source path for publishSaveCache and
                        // recycled after it.
                        Bitmap bitmap = ImageUtils.getBitmap(imgurl, 0);
                        ImageUtils.publishSaveCache(entity, bitmap);
                        if (!bitmap.isRecycled()) 
                        {
                            bitmap.recycle();
                        }

                        // Source files under the raw publish photo directory are deleted only
                        // after both saves above have run.
                        if (file != null && file.exists() && file.toString().startsWith(DiskUtil.SaveDir.getSDCARDPublishRawPhoto().toString())) 
                        {
                            file.delete();
                        }
                    } catch (FileNotFoundException e) 
                    {
                        e.printStackTrace();
                    } catch (IOException e) 
                    {
                        e.printStackTrace();
                    } finally 
                    {
                        if (rotateStream != null) 
                        {
                            try 
                            {
                                rotateStream.close();
                            } catch (IOException e) 
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (FileNotFoundException e) 
        {
            e.printStackTrace();
        } catch (IOException e) 
        {
            e.printStackTrace();
        } finally 
        {
            if (stream != null) 
            {
                try 
                {
                    stream.close();
                } catch (IOException e) 
                {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }
    
    /**
     * Directories give false, and a null path makes the File constructor throw
     * NullPointerException.
     */
    public static boolean isFileExistByPath(String filePath) 
    {
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }
    
    public static Bitmap getRotateBitmap(int angle, Bitmap bitmap) 
    {
        // Unlike rotate, a zero angle or a null bitmap returns the input unchanged. postRotate
        // turns about the origin and createBitmap sizes the result to the rotated bounds, so a
        // 100x50 bitmap turned 90 degrees becomes 50x100.
        if (angle != 0 && bitmap != null) 
        {
            Matrix m = new Matrix();
            m.postRotate(angle);
            try
            {
            	Bitmap bm = bitmap;
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bm != bitmap) 
                {
                    bm.recycle();
                    System.gc();
                }
            } catch (OutOfMemoryError ex) 
            {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    public static void cacheBitmap(Bitmap bm) 
    {
        // Despite its name it stores nothing. It recycles a live bitmap and requests garbage
        // collection, and ignores null or already recycled input.
        if (bm != null) 
        {
            if (!bm.isRecycled()) 
            {
                bm.recycle();
                System.gc();
            }
        }
    }
    public static int checkBitmapOrientation(String url) throws IOException
    {
        // Maps the EXIF orientation to clockwise degrees. A missing tag defaults to 1, and that
        // value and the mirrored values all give 0. The ExifInterface constructor throws
        // IOException when the file cannot be read.
        int angle = 0;
        ExifInterface exif = new ExifInterface(url);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        switch (orientation) 
        {
        case ExifInterface.ORIENTATION_ROTATE_90:
            angle = 90;
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            angle = 180;
                break;
         case ExifInterface.ORIENTATION_ROTATE_270:
            angle = 270;
            break;
         default:
            break;
        }
        return angle;
    }
}
