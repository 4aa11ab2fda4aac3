/*
 * Gives React Native a compressImage call that shrinks a local image and reports the new file path
 * through a JS callback. Each call parks its callback in mCallbackMap and runs the work on the
 * shared CPU executor. When the work ends, the task removes the callback and invokes it with the
 * path or an empty string. Images with a side beyond twice the screen size take the subsampling
 * route (compressByLuBan, compressByLuBanIsOk, computeSize); others are decoded near screen size,
 * rotated per EXIF and written by compressImg. Both routes share scaleImg and a quality loop that
 * lowers JPEG quality by a fixed step until the output fits.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.calbedor.commontools.android.BitmapUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.concurrent.AHPlatformCPUExecutor;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.utils.ImageHandleUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ImageUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AHRNImageToolsModule extends AHBaseJavaModule {
    private static final String TAG = AHRNImageToolsModule.class.getSimpleName();
    /**
     * Holds each pending JS callback from compressImage until its background task ends. It is a
     * concurrent map because executor threads remove entries while the bridge thread adds and
     * clears them. Keys come from generateCallbackId.
     */
    private Map<Integer, Callback> mCallbackMap = new ConcurrentHashMap<Integer, Callback>();

    public AHRNImageToolsModule(ReactApplicationContext reactContext,
                                ReactInstanceManager reactInstanceManager) {
        super(reactContext, reactInstanceManager);
    }

    @Override
    public String getName() {
        return "AHRNImageToolsModule";
    }

    /**
     * @param imgPath     源图片本地路径
     * @param targetScale 目标缩放比例，width,height，0 不缩放
     * @param targetSize  目标大小，单位byte
     * @param stepRatio   0~100,每一次压缩的梯度
     */
    @ReactMethod
    public void compressImage(final String imgPath, final ReadableMap targetScale,
                              final int targetSize, final int stepRatio, final Callback cb) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "--------->compressImage targetSize:" + targetSize + ",,,targetScale:" + targetScale);
        }
        // Registered before the task starts so the background thread can find it by id when it is
        // done; the task reads it back from the map rather than using the parameter.
        final int callbackId = generateCallbackId(cb);
        mCallbackMap.put(callbackId, cb);
        AHPlatformCPUExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String compressedImgPath = compressImageInThread(imgPath, targetScale, targetSize, stepRatio);
                Callback cb1 = mCallbackMap.remove(callbackId);
                // Both a null result from the screen-size route and an empty string from the
                // subsampling route reach JS as an empty string.
                if (!TextUtils.isEmpty(compressedImgPath)) {
                    if (cb1 != null) {
                        cb1.invoke(compressedImgPath);
                    }
                } else {
                    if (cb1 != null) {
                        cb1.invoke("");
                    }
                }
            }
        });
    }

    /**
     * Chooses the route and returns the output path, the unchanged source path, or null or empty
     * on failure. An image already small enough is skipped, a large image goes to compressByLuBan,
     * and any other image is decoded, rotated, scaled and written into the rn_compress cache
     * folder.
     */
    private static String compressImageInThread(String imgPath,
                                                ReadableMap targetScale, int targetSize, int stepRatio) {
        String compressedImgPath = null;
        if (TextUtils.isEmpty(imgPath))
            return compressedImgPath;
        File srcFile = new File(imgPath);
        //已满足目标大小的jpg，不压缩。
        if (imgPath.endsWith("jpg") && srcFile.length() <= targetSize) {
            compressedImgPath = imgPath;
            return compressedImgPath;
        }
        try {
            int[] widthHeight = ImageUtils.getImgSize(imgPath);
            if (widthHeight.length == 2) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,,Ori-width:" + widthHeight[1] + ",,,,,,ori-height:"
                            + widthHeight[0] + ",,,ScreenHeight:" + ScreenUtils.getScreenHeight(AHBaseApplication.getContext()) + ",,,,"
                            + "ScreenWidth:" + ScreenUtils.getScreenWidth(AHBaseApplication.getContext()) + ",,,,targetSize:" + targetSize);
                }
                // Index 0 is checked against twice the screen height and index 1 against twice the
                // screen width. On a 1080x1920 screen, an index 0 of 4000 exceeds 3840 and takes
                // the subsampling route. That result is returned even when empty, so a failure
                // there does not fall back to the steps below.
                if (widthHeight[0] > ScreenUtils.getScreenHeight(AHBaseApplication.getContext()) * 2 ||
                        widthHeight[1] > ScreenUtils.getScreenWidth(AHBaseApplication.getContext()) * 2) {
                    return compressByLuBan(imgPath,
                            targetSize,
                            targetScale,
                            stepRatio);
                }
            }
        } catch (Exception e) {
            // If reading the size throws, the error is only logged and the image continues down
            // the screen-size route below.
            LogUtils.e(TAG, ",,,luBan e:" + e.getMessage());
        }
        // Decoding is bounded by the screen size; a null bitmap ends the call with a null result.
        Bitmap srcBitmap = BitmapUtils.getBitmap(imgPath,
                ScreenUtils.getScreenWidth(AHBaseApplication.getContext()),
                ScreenUtils.getScreenHeight(AHBaseApplication.getContext()));
        if (srcBitmap == null)
            return compressedImgPath;
        try {
            // EXIF rotation is applied by redrawing the bitmap through a rotate matrix, so the
            // written JPEG is upright. Orientation values other than the three plain rotations,
            // such as flips, leave the bitmap untouched, and any EXIF read error keeps it as
            // decoded.
            ExifInterface ei = new ExifInterface(imgPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            int degree = 0;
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
                default:
            }
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                srcBitmap = AHBitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
            }
        } catch (Exception e) {
        }
        Bitmap scaledBitmap = scaleImg(srcBitmap, targetScale);
        if (scaledBitmap == null)
            return compressedImgPath;
        File compressCacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "autohomemain" + File.separator + "cache" + File.separator + "rn_compress");
        if (!compressCacheDir.exists()) {
            compressCacheDir.mkdirs();
        }
        // The output name keeps the source base name and extension only when the name has exactly
        // one dot. For example, photo.png gives photo_compress_ plus the millisecond time plus
        // .png. A file named a.b.jpg keeps its full name with suffix jpg, giving a.b.jpg_compress_
        // plus the time plus .jpg. The bytes written are JPEG whatever the extension.
        String fileName = "";
        String suffix = "jpg";
        if (srcFile.exists()) {
            fileName = srcFile.getName();
            String[] arr = fileName.split("\\.");
            if (arr.length == 2) {
                fileName = arr[0];
                suffix = arr[1];
            }
        }
        // The millisecond timestamp gives separate output files for compressions of one source
        // started at different times.
        compressedImgPath = compressCacheDir.getAbsolutePath() + File.separator + fileName + "_compress_" + System.currentTimeMillis() + "." + suffix;
        boolean isSuccess = compressImg(scaledBitmap, targetSize, stepRatio, compressedImgPath);
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "------>final (非鲁班)IsSuccess:" + isSuccess + ",,,,,compressedImgPath:" + compressedImgPath);
        }
        if (isSuccess) {
            return compressedImgPath;
        } else {
            return null;
        }
    }

    /**
     * Resizes per the optional width and height in targetScale; a missing key or a value getInt
     * cannot read counts as 0. When both are positive, each axis is scaled on its own, so the
     * aspect ratio can change. When both are 0 or below, or when a positive value is paired with a
     * negative one, the source bitmap itself comes back.
     */
    private static Bitmap scaleImg(Bitmap srcBitmap, ReadableMap targetScale) {
        if (targetScale == null)
            return srcBitmap;
        int targetW = 0;
        if (targetScale.hasKey("width")) {
            try {
                targetW = targetScale.getInt("width");
            } catch (Exception e) {
            }
        }
        int targetH = 0;
        if (targetScale.hasKey("height")) {
            try {
                targetH = targetScale.getInt("height");
            } catch (Exception e) {
            }
        }
        if (targetW <= 0 && targetH <= 0)
            return srcBitmap;

        int orgW = srcBitmap.getWidth();
        int orgH = srcBitmap.getHeight();

        float scaleW = ((float) targetW) / ((float) orgW);
        float scaleH = ((float) targetH) / ((float) orgH);

        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "------>targetW:" + targetW + ",,,,,orgW:" + orgW
                    + ",,,,,,scaledW:" + scaleW + ",,,," + "targetH:" + targetH + ",,,,,"
                    + "orgH:" + orgH + ",,,,,,,scaledH:" + scaleH);
        }

        // Identity factors return the same instance, so callers may get back the very bitmap they
        // passed in.
        if (scaleW == 1f && scaleH == 1f) {
            return srcBitmap;
        } else if (scaleW > 0 && scaleH > 0) {
            Matrix matrix = new Matrix();
            matrix.setScale(scaleW, scaleH);
            Bitmap resultBitmap = AHBitmap.createBitmap(srcBitmap, 0, 0, orgW, orgH, matrix, true);
            return resultBitmap;
        } else if ((scaleW > 0 && scaleH == 0)
                || (scaleH > 0 && scaleW == 0)) {
            if (scaleW == 0)
                scaleW = scaleH;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleW, scaleW);
            Bitmap resultBitmap = AHBitmap.createBitmap(srcBitmap, 0, 0, orgW, orgH, matrix, true);
            return resultBitmap;
        } else {
            return srcBitmap;
        }
    }

    /**
     * Writes srcBimap as JPEG to compressedImgPath, starting at quality 100 and lowering by
     * stepRatio (5 when it is 0) until the file is at most targetSize bytes. Each try reopens and
     * overwrites the file, so the file holds the last attempt. With stepRatio 30, the tries are
     * 100, 70, 40 and 10; the next value, -20, stops the loop, and the quality-10 file stays. The
     * method returns false only for negative inputs or an I/O exception and otherwise returns
     * true, whether or not the target was reached.
     */
    private static boolean compressImg(Bitmap srcBimap, int targetSize, int stepRatio, String compressedImgPath) {
        boolean isSuccess = false;
        if (targetSize < 0 || stepRatio < 0)
            return isSuccess;
        try {
            if (stepRatio == 0)
                stepRatio = 5;
            File compressedImgFile = new File(compressedImgPath);
            FileOutputStream outputStream = new FileOutputStream(compressedImgFile);
            int compressedRatio = 100;
            int lunxun = 0;
            compressedRatio -= stepRatio * lunxun;
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,,,tagetSize:" + targetSize + ",,,,,compressedRatio:" + compressedRatio + "---->" + "compressedImgFile:" + compressedImgPath);
            }
            srcBimap.compress(Bitmap.CompressFormat.JPEG, compressedRatio, outputStream);
            outputStream.close();
            // A targetSize of 0 means no size limit, so only the quality-100 pass is written.
            while (compressedImgFile.length() > targetSize && targetSize != 0) {
                lunxun++;
                compressedRatio = 100 - stepRatio * lunxun;
                if (compressedRatio <= 0)
                    break;
                outputStream = new FileOutputStream(compressedImgFile);
                srcBimap.compress(Bitmap.CompressFormat.JPEG, compressedRatio, outputStream);
                outputStream.close();
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * The id is the callback object's hashCode; compressImage stores the callback under it and the
     * task looks it up by it.
     */
    public int generateCallbackId(Callback cb) {
        return cb.hashCode();
    }

    /**
     * Clearing pending callbacks on bridge teardown makes compress tasks that are still running
     * find null and skip their invoke.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        mCallbackMap.clear();
    }

    /**
     * Checks the limits, builds an output path in the rn_compress cache folder the same way the
     * screen-size route does, and hands off to compressByLuBanIsOk. A negative maxSize or radio
     * gives null, a radio of 0 becomes a step of 5, and a failed compression gives an empty
     * string.
     */
    private static String compressByLuBan(String imgPath,
                                          int maxSize, ReadableMap targetScale, int radio) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,,业务线传过来的 maxSize:" + maxSize + ",,,,,,targetScale:" + targetScale);
        }
        if (maxSize < 0 || radio < 0)
            return null;
        if (radio == 0)
            radio = 5;
        String reslutPath = "";
        File compressCacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "autohomemain" + File.separator + "cache" + File.separator + "rn_compress");
        if (!compressCacheDir.exists()) {
            compressCacheDir.mkdirs();
        }
        File srcFile = new File(imgPath);
        String fileName = "";
        String suffix = "jpg";
        if (srcFile.exists()) {
            fileName = srcFile.getName();
            String[] arr = fileName.split("\\.");
            if (arr.length == 2) {
                fileName = arr[0];
                suffix = arr[1];
            }
        }
        reslutPath = compressCacheDir.getAbsolutePath() + File.separator + fileName + "_compress_" + System.currentTimeMillis() + "." + suffix;
        boolean isSuccess = compressByLuBanIsOk(imgPath, reslutPath, maxSize, targetScale, radio);
        if (!isSuccess) {
            reslutPath = "";
            return reslutPath;
        } else {
            return reslutPath;
        }
    }

    /**
     * Decodes the source downsampled by computeSize, applies EXIF rotation through ImageHandleUtil
     * and scales with scaleImg. It then runs the JPEG quality loop in memory and writes only the
     * final bytes to desPath. It keeps lowering quality while the size is at or above maxSize, so
     * a result exactly equal to maxSize is also retried. It returns false when the size array is
     * not two long or when decoding gives null.
     */
    private static boolean compressByLuBanIsOk(String srcPath, String desPath,
                                               int maxSize, ReadableMap targetScale, int radio) {
        String LogTag = "-->compressByLuBanIsOk";
        boolean isSuccess = false;
        try {
            ByteArrayOutputStream byOutputStream = null;
            File desCompressedImgFile = new File(desPath);
            // A stale file at the destination is removed first, so a failure before the write
            // leaves no file at that path.
            if (desCompressedImgFile.exists()) {
                desCompressedImgFile.delete();
            }
            Bitmap srcBitmap = null;
            int[] widthHeight = ImageUtils.getImgSize(srcPath);
            if (widthHeight.length == 2) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inSampleSize makes the decoder keep only every n-th pixel on each axis, which
                // avoids loading a very large image at full size.
                int ratio = computeSize(widthHeight[0], widthHeight[1]);
                opts.inSampleSize = ratio;
                FileInputStream fis = new FileInputStream(new File(srcPath));
                try {
                    srcBitmap = AHBitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
                } finally {
                    fis.close();
                }
            }

            if (srcBitmap != null) {
                try {
                    int orientation = ImageHandleUtil.checkBitmapOrientation(srcPath);
                    if (orientation != 0) {
                        srcBitmap = ImageHandleUtil.rotate(orientation, srcBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                srcBitmap = scaleImg(srcBitmap, targetScale);
                int compressedRadio = 100;
                int lunxun = 0;
                compressedRadio -= radio * lunxun;
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,,,tagetSize:" + maxSize + ",,,,,compressedRatio:" + compressedRadio + "---->srcPath:" + srcPath);
                }
                byOutputStream = new ByteArrayOutputStream();
                srcBitmap.compress(Bitmap.CompressFormat.JPEG, compressedRadio, byOutputStream);
                int fileSize = byOutputStream.size();

                // Measuring a ByteArrayOutputStream avoids rewriting the file on each try. With
                // radio 5 the qualities run 100, 95, 90 and so on, and a maxSize of 0 keeps just
                // the first pass.
                while (fileSize >= maxSize && maxSize != 0) {
                    lunxun++;
                    compressedRadio = 100 - radio * lunxun;

                    if (compressedRadio <= 0)
                        break;
                    byOutputStream = new ByteArrayOutputStream();
                    srcBitmap.compress(Bitmap.CompressFormat.JPEG, compressedRadio, byOutputStream);
                    fileSize = byOutputStream.toByteArray().length;
                    if (LogUtils.isDebug) {
                        LogUtil.d(TAG, LogTag + "# Size: " + fileSize);
                    }
                }
                FileOutputStream fos = new FileOutputStream(desCompressedImgFile);
                fos.write(byOutputStream.toByteArray());
                fos.flush();
                fos.close();
                byOutputStream.close();

                // The bitmap is recycled after its bytes are written, since nothing later in this
                // method uses it.
                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
                isSuccess = true;
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "-" + LogTag + ":e:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "------>luban compress complete# isOk：" + isSuccess + "--desPath-->" + desPath);
        }
        return isSuccess;
    }

    // 根据宽高计算 inSampleSize
    private static int computeSize(int w, int h) {
        // Odd sides are first rounded up to even, then the sample size depends on the
        // short-to-long ratio. For near-square images (ratio above 0.5625) the size is 1 below
        // 1664, 2 below 4990, 4 between 4990 and 10240, and otherwise the long side divided by
        // 1280. For example, 3000x4000 has ratio 0.75 and long side 4000, giving 2; 1663x1663
        // becomes 1664 and also gives 2. A long side of exactly 4990 skips the middle bands and
        // gives 4990/1280 = 3.
        int z = w % 2;
        if (z == 1) {
            w += 1;
        }
        z = h % 2;
        if (z == 1) {
            h += 1;
        }
        int maxSize = Math.max(w, h);
        int minSize = Math.min(w, h);
        int size = 1;
        float scale = ((float) minSize) / maxSize;
        if (scale <= 1 && scale > 0.5625) {
            if (maxSize < 1664) {
                size = 1;
            } else if (maxSize < 4990) {
                size = 2;
            } else if (maxSize > 4990
                    && maxSize < 10240) {
                size = 4;
            } else {
                size = maxSize / 1280 == 0 ? 1 : maxSize / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            size = maxSize / 1280 == 0 ? 1 : maxSize / 1280;
        } else {
            // For narrower images the size is the long side divided by 1280/ratio, rounded up. For
            // example, 1000x3000 has ratio about 0.333, so 3000/3840 rounds up to 1.
            size = (int) Math.ceil(maxSize / (1280.0 / scale));
        }
        return size;
    }
}
