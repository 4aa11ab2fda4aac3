/*
 * Writes JPEG images into the shared MediaStore image collection through a ContentResolver.
 * saveBitmapToGallery compresses a Bitmap in memory, inserts a gallery row, then streams the same
 * bytes into that row and into a file under the app's external pictures directory.
 * copyFileToGallery streams an existing file into a new row. insertPictureUri only creates a row
 * under Pictures/ and hands its Uri back for the caller to write. In every path the insert must
 * come first, because openOutputStream is called on the Uri that the insert returns.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaSaver {
    private static final String LOG_TAG = "l";

    /**
     * bitmap保存到图库过程：
     * 第一步，新建contentvalue，在里面添加配置
     * 第二步，直接将转化为 file，copy file输出流，
     * 第三步，将输出流传入
     */
    public static File saveBitmapToGallery(Context context, Bitmap bmp, String fileName, int quality) {
        /**
         * 第一步：初始化，配置参数
         */
        if (context == null) {
            Logger.d(LOG_TAG, "存入图库失败，Context is null");
            return null;
        }
        // The row gets the given display name, a JPEG MIME type and DATE_TAKEN set to the current
        // epoch milliseconds. Unlike insertPictureUri, no RELATIVE_PATH is set here.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        /**
         *第二步，直接将溢出转化为输入流
         */
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole compressed image is held in memory before any gallery row exists.
        // Bitmap.compress applies the quality value (0 to 100) to JPEG output.
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The compressed bytes are replayed as a stream so that one copy loop can feed both
        // outputs.
        InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());

        /**
         * 第三步： 插入uri
         */
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        BufferedInputStream bis = new BufferedInputStream(inputStream);

        /**
         * 第四步： 拷贝到输出流
         */
        boolean isFinish = false;
        // The local copy lives in the app-specific external pictures directory. fileName is
        // appended directly to that directory's absolute path string, and the resulting File is
        // what the method returns on success.
        String path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File fileMedia = new File(path + fileName);
        // A null Uri means the insert produced no row. In that case nothing is written and the
        // method returns null.
        if (uri != null) {
            OutputStream os = null;
            OutputStream bos = null;
            try {
                os = context.getContentResolver().openOutputStream(uri);
                bos = new FileOutputStream(fileMedia);
                if (os != null) {
                    // Each chunk of up to 1024 bytes is written to both the gallery stream and the
                    // local file, so both end with identical JPEG content.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        bos.write(buffer,0,len);
                    }
                }
                os.flush();
                bos.flush();
                bis.close();
                inputStream.close();
                os.close();
                bos.close();
                Logger.d(LOG_TAG, "存入图库成功。");
                // isFinish becomes true only after every flush and close in the try has completed.
                // Any exception above leaves it false, so the method returns null.
                isFinish = true;
            } catch (Exception e) {
                Logger.e(LOG_TAG, "存入图库失败" + e.toString());
            } finally {
                // Repeats the closes for the case where the try body threw before reaching them.
                try {
                    inputStream.close();
                    if (bos != null) bos.close();
                    if (os != null) os.close();
                } catch (IOException e) {
                    Logger.e(LOG_TAG, "存入图库失败" + e.toString());
                }
            }
        } else {
            Logger.d(LOG_TAG, "存入图库失败，Context is null");
        }
        if (isFinish)
            return fileMedia;

        return null;
    }





    /**
     * Copies an existing file's bytes into a new gallery row and returns true only when the
     * insert, the copy and the closes all completed. A missing file makes FileInputStream throw
     * before any row is inserted, so the method returns false and no gallery entry is created.
     */
    public static boolean copyFileToGallery(Context context, File file, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        InputStream inputStream = null;
        OutputStream os = null;
        boolean isFinish = false;
        try {
            inputStream = new FileInputStream(file);

            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            if (uri != null) {
                os = context.getContentResolver().openOutputStream(uri);

                if (os != null) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
                os.flush();
                bis.close();
                inputStream.close();
                os.close();
                Logger.d(LOG_TAG, "保存成功");
                isFinish = true;
            } else {
                Logger.d(LOG_TAG, "Context is null");
            }
        } catch (Exception e) {
            Logger.d(LOG_TAG, "保存失败" + e.toString());
        } finally {
            try {
                if (os != null) os.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                Logger.d(LOG_TAG, "保存失败" + e.toString());
            }
        }
        return isFinish;
    }


    /**
     * 在图库中插入一条图片记录，返回其Uri
     */
    public static Uri insertPictureUri(Context context, String fileName) {
        // A null context or a null or empty name is rejected before the resolver is touched.
        if (context == null || TextUtils.isEmpty(fileName)) {
            Logger.d(LOG_TAG, "savePic2SDInAndQ:context|fileName is null");
            return null;
        }

        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues imageValues = new ContentValues();
            // 设置文件名
            imageValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            // android Q中不再使用DATA字段，而用RELATIVE_PATH代替
            // RELATIVE_PATH是相对路径不是绝对路径
            imageValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");

            // 设置文件类型
            imageValues.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            Uri imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The returned Uri points to a row with no image data yet; the caller writes the bytes
            // through openOutputStream on it. Any exception makes the method return null.
            Uri imageUri = resolver.insert(imageCollection, imageValues);
            return imageUri;
        } catch (Exception e) {
            Logger.d(LOG_TAG, "savePic2SDInAndQ:" + e.toString());
            return null;
        }
    }
}
