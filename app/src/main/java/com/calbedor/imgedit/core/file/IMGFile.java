/*
 * Saves a Bitmap as a JPEG file at quality 90 and returns the path it wrote to, or null when
 * creating or writing the file throws. An empty or null pathName falls back to a timestamp-named
 * file in the public Pictures directory.
 */
package com.calbedor.imgedit.core.file;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IMGFile {
    /**
     * bitmap写入图片文件
     */
    public static String bitmapToFile(Bitmap bitmap, String pathName) {
        FileOutputStream fOut = null;
        // The name has second resolution, so two default saves within the same second get the same
        // path, and the second overwrites the first.
        String mFileName = new SimpleDateFormat("yy-MM-dd-HH-mm-ss").format(new Date());
        if(TextUtils.isEmpty(pathName)){
            pathName =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + mFileName + ".jpeg";
        }
        try {
            File file = new File(pathName);
            if (!file.exists()) {
                file.createNewFile();
            }
            fOut = new FileOutputStream(pathName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);

        } catch (Exception e) {
            new IllegalAccessException("保存图片失败！").printStackTrace();
            // Failures are only printed; callers must treat a null result as a failed save.
            return null;
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (Exception e) {
                new IOException("关闭文件输出流失败").printStackTrace();
            }
        }
        return pathName;
    }

}
