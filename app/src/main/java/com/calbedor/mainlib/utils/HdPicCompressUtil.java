/*
 * Produces a rotated, resized and JPEG-recompressed copy of a local image and hands the new file's
 * path, or null, to a callback. getCompressPic queues compressImageInThread on a shared executor.
 * That method decodes the image with the screen size as bounds and turns it upright from its EXIF
 * orientation. It then resizes it with scaleImg and writes it with compressImg into a cache folder
 * under the external storage root. compressImg lowers JPEG quality step by step until the file
 * fits a byte target. The source file is only read; each result is a new file with a timestamp in
 * its name.
 */
package com.calbedor.mainlib.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.calbedor.commontools.android.BitmapUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.concurrent.AHPlatformCPUExecutor;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;
import java.io.FileOutputStream;

public class HdPicCompressUtil {

    private static final String TAG = "HdPicCompressUtil";

    /**
     * Receives the written file's path, or null when decoding, scaling or writing failed or when
     * targetImgSize was negative; it is invoked from inside the Runnable handed to
     * AHPlatformCPUExecutor.
     */
    public interface ICallback {
        void callBack(String fileResult);
    }
    /**
     * 高清图压缩处理
     * 压缩原理：
     * 压缩会损失图像质量，但是压缩的仅仅是 压缩的图像文件, 并不会对原 始图片文件进行压缩；
     * 图片文件本身大小不会改变；
     * 原始图片文件还是那张图片；
     *
     * @param targetImgSize 目标文件大小(<0:不压缩，回调null；0:不限制文件大小； >0 表示具体压缩到多大)
     * @param callback      callback 回调
     */

    public static void getCompressPic(final String localPath, final int targetWidth,
                                      final int targetHeight, final int targetImgSize, final int stepRatio,
                                      final ICallback callback) {
        // getCompressPic returns nothing itself; the path arrives only through callback, once
        // compressImageInThread has finished inside this task.
        AHPlatformCPUExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String fileResult = compressImageInThread(localPath,
                        targetWidth, targetHeight, targetImgSize, stepRatio);
                LogUtils.d(TAG,",,,,fileResult:"+fileResult);
                // callback is dereferenced without a check, so callers must pass a non-null one.
                callback.callBack(fileResult);
            }
        }
        );
    }

    /**
     * 压缩图片处理：重设比例、重设文件存储大小
     */

    @SuppressWarnings("deprecation")
    private static String compressImageInThread(final String imagePath,
                                                final int targetWidth, final int targetHeight, final int targetImgSize, final int stepRatio) {
        // A null or empty path yields null before any decoding.
        if (TextUtils.isEmpty(imagePath)) {
            LogUtils.d(TAG,",,,,,compressImageInThread,#imagePath: is null ");
            return null;
        }

        Bitmap orgImgBitmap = null;
        Bitmap scaleImgBitmap = null;
        boolean isSuccess = true;// 是否有错误信息

        // The screen width and height go to BitmapUtils.getBitmap as bounds; a null bitmap ends
        // the method with null.
        orgImgBitmap = BitmapUtils.getBitmap(imagePath,
                ScreenUtils.getScreenWidth(AHBaseApplication.getContext()),
                ScreenUtils.getScreenHeight(AHBaseApplication.getContext()));
        LogUtils.d(TAG,",,,,,orgImgBitmap:"+orgImgBitmap);
        if (null == orgImgBitmap) {
            return null;
        }
        // Any exception during rotation is swallowed, and the bitmap decoded above is kept
        // unrotated.
        try {
            // 判断是否图背转90度,需要转
            ExifInterface exif = null;
            // If EXIF cannot be read, exif stays null and is treated as orientation 0, so the
            // image is used as decoded.
            try {
                exif = new ExifInterface(imagePath);
            } catch (Exception e) {
            }
            int orientation;
            int rotate = 0;
            // Only the three rotation tags change rotate; mirrored orientations and any other
            // value leave it at 0.
            switch (orientation = exif == null ? 0 : exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotate = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotate = 270;
                    break;
                }
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
            }
            if (rotate != 0) {
                Matrix m = new Matrix();
                m.postRotate(rotate);
                // Replaces orgImgBitmap with a rotated copy; for 90 or 270 the width and height
                // swap, so scaleImg sees the upright dimensions.
                orgImgBitmap = AHBitmap.createBitmap(orgImgBitmap, 0, 0,
                        orgImgBitmap.getWidth(), orgImgBitmap.getHeight(), m,
                        true);
            }
        } catch (Exception e) {
        }

        // 按比例 重置高清宽高
        scaleImgBitmap = scaleImg(orgImgBitmap, targetWidth, targetHeight);
        LogUtils.d(TAG,",,,,,scaleImgBitmap:"+scaleImgBitmap);
        if (null == scaleImgBitmap) {
            return null;
        }

        String cacheImgPath = null;
        // The output goes to a fixed folder under the external storage root; the mkdirs result is
        // not checked, and if the folder is missing, opening the file in compressImg throws and
        // that method returns false.
        File compressFilePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "autohomemain" + File.separator + "cache" + File.separator + "rn_compress");
        if (!compressFilePath.exists()) {
            //当文件夹不存在时，mkdirs会自动创建多层目录
            compressFilePath.mkdirs();
        }
        String orgTitle = "";
        String orgType = "jpg";
        File orgFile = new File(imagePath);
        // Title and extension are split only when the name has exactly one dot: IMG_1.png gives
        // IMG_1 and png, but a.b.jpg keeps the whole name as the title with jpg, and a missing
        // file leaves the title empty.
        if (orgFile.exists()) {
            String orgName = orgFile.getName();
            orgTitle = orgName;
            String[] orgNames = orgName.split("\\.");
            if (orgNames.length == 2) {
                orgTitle = orgNames[0];
                orgType = orgNames[1];
            }
        }
        // The millisecond timestamp keeps repeated runs on one source from sharing a name; the
        // extension comes from the source name, while compressImg always writes JPEG data.
        String compressOrgPath = compressFilePath.getAbsolutePath() + File.separator
                + orgTitle + "_compress_" + System.currentTimeMillis() + "." + orgType;
        //进行压缩处理
        isSuccess &= compressImg(scaleImgBitmap, targetImgSize, stepRatio, compressOrgPath);
        LogUtils.d(TAG,",,,,isSuccess:"+isSuccess);
        if (isSuccess) {
            cacheImgPath = compressOrgPath;
        } else {
            cacheImgPath = null;
        }

        return cacheImgPath;
    }

    /**
     * 宽高压缩
     */
    private static Bitmap scaleImg(Bitmap bitmap, int reqWidth, int reqHeight) {
        // A width or height of zero or less turns resizing off and returns the input bitmap.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        // Each axis gets its own factor, so the aspect ratio is not kept: 4000x3000 asked for
        // 1080x1080 gives factors 0.27 and 0.36 and a 1080x1080 result.
        float scaleWidth = (float) reqWidth / bitWidth;
        float scaleHeight = (float) reqHeight / (float) bitHeight;

        // An exact 1:1 request returns the same bitmap object without making a copy.
        if (scaleWidth == 1 && scaleHeight == 1) {
            return bitmap;
        }
        if (scaleWidth > 0 && scaleHeight > 0) {
            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth, scaleHeight);

            bitmap = AHBitmap.createBitmap(bitmap, 0, 0, bitWidth,
                    bitHeight, matrix, true);

        } else if (scaleWidth > 0 && scaleHeight == 0
                || scaleHeight > 0 && scaleWidth == 0) {
            float realScale = 0;
            if (scaleWidth == 0) {
                realScale = scaleHeight;
            } else {
                realScale = scaleWidth;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(realScale, realScale);
            bitmap = AHBitmap.createBitmap(bitmap, 0, 0, bitWidth,
                    bitHeight, matrix, true);
        }

        return bitmap;
    }

    /**
     * 压缩图片存储空间大小
     *
     * @param fileSize 目标压缩值 0:不限制大小，只按原质量保存
     */
    private static boolean compressImg(Bitmap bitmap, int fileSize, int stepRatio, String imgFilePath) {
        // A negative size or step returns false, and the caller turns that into a null path; this
        // is how targetImgSize below 0 produces no output.
        if (fileSize < 0 || stepRatio < 0) {
            return false;
        }
        try {
            // A step of 0 becomes 5, so the retry loop always lowers the quality.
            if (stepRatio == 0) {
                stepRatio = 5;
            }
            // 计算当前压缩比例
            int compressedRatio = 100;

            // 压缩到文件
            File ccompressedImgFile = new File(imgFilePath);
            // The first pass always writes quality 100, whatever the target; stepRatio * 0 leaves
            // the ratio at 100.
            FileOutputStream fOut = new FileOutputStream(ccompressedImgFile);
            // 第一次压缩，检测比例
            compressedRatio = compressedRatio - stepRatio * 0;
            try {
                // The boolean returned by compress is not used; only the file length decides
                // whether more passes follow.
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressedRatio, fOut);//存储图片
            } finally {
                fOut.close();
            }
            // 压缩到文件 End
            if (LogUtils.isDebug) {
                LogUtils.d(TAG,",,,,,,,ccompressedImgFile.length():"+ccompressedImgFile.length()+",,,targetSize:"+fileSize);
            }
            // 如果压缩后文件大小不符合目标大小，继续压缩
            int compressedTimes = 0;//压缩次数
            // fileSize 0 keeps the quality-100 file. Otherwise, each retry opens a new stream on
            // the same file, which truncates it, and rewrites it at 100 - step * n. With step 5
            // that gives 95, 90, 85 and so on until the file fits, or keeps the last file once the
            // quality would drop to 0 or below.
            while (ccompressedImgFile.length() > fileSize && fileSize != 0) {
                compressedTimes ++;
                compressedRatio = 100 - stepRatio * compressedTimes;
                // With step 30 the tries are 70, 40 and 10, then -20 stops the loop, so the
                // quality-10 file is kept even if it is still too large, and the method still
                // returns true.
                if (compressedRatio <= 0) {
                    break;
                }
                FileOutputStream fOutTemp = new FileOutputStream(ccompressedImgFile);
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG,",,,,,,,compressImg#compressedRatio:"+compressedRatio+",,,stepRatio:"+stepRatio+",,,,compressedTimes:"+compressedTimes);
                }
                try {
                    if (compressedRatio < 100) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, compressedRatio, fOutTemp);
                    }
                } finally {
                    fOutTemp.close();
                }
            }
        } catch (Exception e) {
            // Any I/O or encoding exception, including failing to open the output file, reports
            // failure.
            return false;
        }
        return true;
    }

}
