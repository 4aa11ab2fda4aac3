/*
 * Decodes a bitmap from the local file path held by a Uri, returning null when the Uri is null,
 * its path is empty or the file does not exist. decode tries BitmapFactory first and falls back to
 * obtainBitmapSafely, a screen-width-bounded decode, when that throws OutOfMemoryError or yields
 * null.
 */
package com.calbedor.imgedit.core.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class IMGFileDecoder extends IMGDecoder {

    public IMGFileDecoder(Uri uri) {
        super(uri);
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        Bitmap bitmap = null;
        Uri uri = getUri();
        if (uri != null) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    try {
                        //在旧系统上提升压缩比，减少内存消耗
                        if(Build.VERSION.SDK_INT <= 19){
                            // This writes into the caller's options object, so the change persists
                            // after decode returns; a 4000x3000 image decodes at 2000x1500, a
                            // quarter of the pixels.
                            options.inSampleSize = 2;
                        }
                        bitmap = BitmapFactory.decodeFile(path, options);
                    } catch (OutOfMemoryError e) {
                        //内存不够时的容错处理
                        bitmap = obtainBitmapSafely(path);
                    }
                    // This check also runs after the catch branch.
                    if (bitmap == null) {
                        //从文件中直接获取bitmap为null时的容错处理
                        bitmap = obtainBitmapSafely(path);
                    }
                }
            }
        }
        return bitmap;
    }

    private Bitmap obtainBitmapSafely(@NonNull String path){
        Bitmap bitmap = null;
        try {
            //按屏幕宽度使用ImageUtils压缩解码图片
            int screenWidth = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
            bitmap = ImageUtils.decodeImage(path, screenWidth,false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
