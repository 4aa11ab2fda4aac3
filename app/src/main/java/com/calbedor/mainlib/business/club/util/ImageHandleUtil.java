/*
 * Decodes, rotates and compresses image files for publishing a topic, and tracks background
 * compression of images attached to a PublishEntity. setImagePathForPublish records a path in the
 * shared TASK set and submits a runnable to an IO executor. The runnable marks the entity as in
 * progress, calls getRawBitmapForPublishTopic to write the small and publish copies and set their
 * paths on the entity, then judges success from the files on disk and removes the path from TASK.
 * compressPicAndSave is a separate synchronous path that picks a decode sample size from the file
 * size and saves a copy. The rotate helpers return a rotated copy and recycle the input when a
 * distinct copy was made.
 */
package com.calbedor.mainlib.business.club.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImageHandleUtil {
    /**
     * Paths queued or being compressed; the synchronized wrapper lets the caller thread add and
     * the executor thread remove, and a path already present is not submitted again.
     */
    public static final Set<String> TASK = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Decodes the whole file at full size; returns null when the file is missing, the read fails
     * or decoding runs out of memory, since each error is only printed.
     */
    public static Bitmap getRawBitmap(String rawPicPath) {
        FileInputStream fis = null;

        Bitmap rawBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        File file = new File(rawPicPath);
        try {
            fis = new FileInputStream(file);
            rawBitmap = AHBitmapFactory.decodeFileDescriptor(
                    fis.getFD(), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return rawBitmap;
    }

    /**
     * Returns null, not the input, when angle is 0 or bitmap is null; rotation is about the
     * centre, and createBitmap sizes the output to the rotated bounds, so 90 degrees on 400x300
     * gives 300x400. On OutOfMemoryError the input is left unrecycled and null is returned.
     */
    public static Bitmap rotate(int angle, Bitmap bitmap) {
        if (angle == 0 || bitmap == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.setRotate(angle, (float) bitmap.getWidth() / 2,
                (float) bitmap.getHeight() / 2);
        try {
            Bitmap rotatedBitmap = AHBitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            // createBitmap can hand back the source itself; recycling only a distinct copy keeps
            // the returned bitmap usable.
            if (bitmap != rotatedBitmap) {
                bitmap.recycle();
                System.gc();
            }
            return rotatedBitmap;

        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static class ImageHandleRunnable implements Runnable {

        private final String imagePath;
        private final int rotateCount;
        private final int degrees;
        private final int position;
        private final PublishEntity entity;

        public ImageHandleRunnable(String imagePath, int rotateCount,
                                   int degrees, int position, PublishEntity entity) {
            this.imagePath = imagePath;
            this.rotateCount = rotateCount;
            this.degrees = degrees;
            this.position = position;
            this.entity = entity;
        }

        @Override
        public void run() {
            try {
                // compression in progress
                entity.compressedStatus = 1;
                // getRawBitmapForPublishTopic is synchronized on the class, so only one decode
                // runs at a time however many runnables the executor starts. If it returns null,
                // isRecycled throws NullPointerException, which the Throwable handler turns into
                // status 0.
                Bitmap reSizeBitmap = getRawBitmapForPublishTopic(imagePath,
                        entity);
                //excute finish
                if (!reSizeBitmap.isRecycled()) {
                    reSizeBitmap.recycle();
                }
                // Success is decided by the files, not the bitmap: both paths must be existing
                // regular files. A null path makes new File throw, which also ends in status 0.
                boolean isExsitSmalleImage = isFileExistByPath(entity
                        .getSmallImg());
                boolean isExistImage = isFileExistByPath(entity.getImage());
                if (isExsitSmalleImage && isExistImage) {

                    // compression finished
                    entity.compressedStatus = 2;
                } else {
                    // not compressed
                    entity.compressedStatus = 0;

                }
                // The path leaves TASK only after the status is final, so a new request for the
                // same image is accepted only once the previous result is settled.
                TASK.remove(imagePath);
            } catch (Throwable e) {
                TASK.remove(imagePath);
                e.printStackTrace();
                Log.e("zq", "--ImageHandlerUtil--compress--Exception--");
                entity.compressedStatus = 0;
            }

        }

    }

    public static void setImagePathForPublish(
            final String imagePath, final int rotateCount, final int degrees,
            final int position, final PublishEntity entity) {

        // A repeat request returns silently, so only the entity passed with the first request is
        // updated.
        if (TASK.contains(imagePath)) {
            return;
        }
        TASK.add(imagePath);
        AHPlatformIOExecutor.getInstance().submit(
                new ImageHandleRunnable(imagePath, rotateCount, degrees,
                        position, entity));
    }

    /**
     * Returns the decoded small image, which the caller must recycle. A file already in the
     * publish photo directory becomes the small image as it is; any other file is saved as a small
     * cache copy, reloaded, used to build the publish image, and deleted if it lives in the raw
     * photo directory.
     */
    public synchronized static Bitmap getRawBitmapForPublishTopic(
            String rawPicPath, PublishEntity entity) {
        FileInputStream fis = null;
        Bitmap rawBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        File file = new File(rawPicPath);
        try {
            // The nested try lets the outer catch handle an IOException thrown by close in the
            // inner finally.
            try {
                fis = new FileInputStream(file);

                rawBitmap = AHBitmapFactory.decodeFileDescriptor(
                        fis.getFD(), null, options);
                // Adding an empty string turns the directory value into a String for the prefix
                // test.
                if (rawPicPath.startsWith(DiskUtil.SaveDir
                        .getSDCARDPublishPhoto() + "")) {
                    String publishImage = rawPicPath;
                    entity.setSmallImg(publishImage);
                } else {
                    String publishImagePath = ImageUtils.saveCacheForSmall(
                            rawBitmap, rawPicPath);
                    entity.setSmallImg(publishImagePath);
                    // The full-size bitmap is recycled before rawBitmap is reassigned to the small
                    // copy, so only one large bitmap is held at a time here.
                    if (!rawBitmap.isRecycled()) {
                        rawBitmap.recycle();

                    }
                    File smallFile = new File(publishImagePath);
                    FileInputStream smallFis = null;
                    try {
                        smallFis = new FileInputStream(smallFile);
                        // Reuses the same options, so the small file is decoded with the same
                        // flags as the original.
                        rawBitmap = AHBitmapFactory.decodeFileDescriptor(
                                smallFis.getFD(), null, options);
                        Bitmap bitmap = ImageUtils.getBitmap(rawPicPath, 0);
                        ImageUtils.publishSaveCache(entity, bitmap);
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        // the raw photo is no longer needed once it was saved for publishing
                        if (file.exists()
                                && file.toString()
                                .startsWith(
                                        DiskUtil.SaveDir
                                                .getSDCARDPublishRawPhoto()
                                                .toString())) {
                            // Deletion is limited to the raw photo directory, so images picked
                            // from elsewhere stay on disk; a failed delete is ignored.
                            file.delete();
                        }

                    } catch (FileNotFoundException e) {

                        e.printStackTrace();

                    } finally {
                        if (null != smallFis) {
                            smallFis.close();
                        }
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != fis) {
                    fis.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rawBitmap;
    }


    /**
     * Returns the saved image path, the original path when it is already in the publish photo
     * directory, or an empty string on any exception.
     */
    public static String compressPicAndSave(Context context, String path,
                                            int publishCompressPicSize) {
        FileInputStream fis = null;
        Bitmap rawBitmap = null;
        String filePath = "";
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            File file = new File(path);
            fis = new FileInputStream(file);
            long fileSize = file.length() / 1024;
            // Both values are in KB. Example: 3200 KB with a limit of 100 gives zoom 32, so
            // inSampleSize 4 decodes at a quarter of the width and height; zoom 15 gives 1, and 10
            // or less leaves the default, which decodes at full size. A limit of 0 throws
            // ArithmeticException, caught below as an empty result.
            long zoom = fileSize / publishCompressPicSize;
            if (zoom > 30) {
                options.inSampleSize = 4;
            } else if (zoom > 20) {
                options.inSampleSize = 2;
            } else if (zoom > 10) {
                options.inSampleSize = 1;
            }
            LogUtil.d("topic_reply", "源文件大小:" + fileSize + "k maxSize="
                    + publishCompressPicSize + "k， 采样率：" + options.inSampleSize);
            rawBitmap = AHBitmapFactory.decodeFileDescriptor(
                    fis.getFD(), null, options);
            if (path.startsWith(DiskUtil.SaveDir.getSDCARDPublishPhoto() + "")) {
                filePath = path;
            } else {
                // A new file name under the publish photo directory is used, with screen width and
                // size limit passed on so the copy is sized for display and the KB limit.
                filePath = ImageUtils.saveCache(rawBitmap,
                        DiskUtil.SaveDir.getSDCARDPublishPhoto()
                                + ImageUtils.getPhotoFileName(),
                        ScreenUtils.getScreenWidth(context),
                        publishCompressPicSize);

            }


        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("topic_reply", Log.getStackTraceString(e));
            filePath = "";

        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is always recycled, even when the path is returned unchanged, because
            // only the path leaves this method.
            if (null != rawBitmap && !rawBitmap.isRecycled()) {
                rawBitmap.recycle();
            }
        }

        return filePath;
    }

    /**
     * True only for an existing regular file; a directory gives false.
     */
    public static boolean isFileExistByPath(String fullPath) {
        File file = new File(fullPath);
        if (file.exists() && file.isFile()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the input unchanged for 0 degrees or a null bitmap; otherwise returns a rotated copy
     * sized to the rotated bounds. On OutOfMemoryError null is returned and the input is left
     * unrecycled.
     */
    public static Bitmap getRotateBitmap(int degrees, Bitmap bitmap) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        try {
            Bitmap rotatedBitmap = AHBitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            if (bitmap != rotatedBitmap) {
                bitmap.recycle();
                System.gc();
            }
            return rotatedBitmap;

        } catch (OutOfMemoryError ex) {
            System.out.println("抛异常1");
            ex.printStackTrace();
        }
        return null;
    }
}
