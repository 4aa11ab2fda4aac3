/*
 * Static helpers for the share module. They sort share platforms by their numeric value and check
 * whether a platform's client app is installed by building the matching share manager. They also
 * encode bitmaps into byte arrays under a size limit in KB, write a resized JPEG to a file, and
 * look up badge text by platform value. The size-limited encoders share one loop: a PNG pass, then
 * JPEG passes with quality falling by 5. Some helpers recycle bitmaps passed in, so callers must
 * not reuse those inputs afterwards.
 */
package com.calbedor.ahshare.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.SHARE_MEDIA;
import com.calbedor.ahshare.alipay.ALiPayShareManager;
import com.calbedor.ahshare.bean.ExSharePlatform;
import com.calbedor.ahshare.impl.IShareManager;
import com.calbedor.ahshare.qq.QQShareManager;
import com.calbedor.ahshare.sina.WeiboShareManager;
import com.calbedor.ahshare.wechart.WechatShareManager;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Util {
    // 微信分享缩略图
    private static final int THUMB_SIZE = 116;

    /**
     * Sorts in place, ascending by value(); a null, empty or one-item list is left as is.
     */
    public static void sort(List<AHBaseShareDrawer.SharePlatform> items) {
        if (items != null && items.size() > 1) {
            Collections.sort(items, new Comparator<AHBaseShareDrawer.SharePlatform>() {
                @Override
                public int compare(AHBaseShareDrawer.SharePlatform lhs, AHBaseShareDrawer.SharePlatform rhs) {
                    return lhs.value() - rhs.value();
                }
            });
        }
    }

    /**
     * Same ordering as sort, but keyed on getValue() for the extended platform list.
     */
    public static void sortEx(List<ExSharePlatform> items) {
        if (items != null && items.size() > 1) {
            Collections.sort(items, new Comparator<ExSharePlatform>() {
                @Override
                public int compare(ExSharePlatform lhs, ExSharePlatform rhs) {
                    return lhs.getValue() - rhs.getValue();
                }
            });
        }
    }

    /**
     * Builds a throwaway manager only to ask it; the three WeChat targets share one manager type
     * and QQ/QZONE another, while null or any other media yields false.
     */
    public static boolean isInstalled(Context context, SHARE_MEDIA shareMedia) {
        IShareManager manager = null;
        if (shareMedia != null) {
            switch (shareMedia) {
                case WEIXIN:
                case WEIXIN_FAVORITE:
                case WEIXIN_CIRCLE:
                    manager = new WechatShareManager(context);
                    break;
                case QQ:
                case QZONE:
                    manager = new QQShareManager(context);
                    break;
                case SINA:
                    manager = new WeiboShareManager(context);
                    break;
                case ALIPAY:
                    manager = new ALiPayShareManager(context);
                    break;
            }
        }
        if (manager != null && manager.isInstalled()) {
            return true;
        }
        return false;
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect; bmp must be non-null, and recycling
     * after compress is fine because the bytes are already in the stream.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tries "/autohomemain/img" under external storage, with the helper falling back to the app's
     * internal cache; the branch below only builds a path and does not create the directory.
     */
    public static File getCacheDir(Context context) {
        String cacheDir = "/autohomemain/img";
        File dir = getOwnCacheDirectory(context, cacheDir);
        if (dir == null) {
            String SDCARD = Environment.getExternalStorageDirectory().getPath();
            dir = new File(SDCARD + cacheDir);
        }
        return dir;
    }

    /**
     * Uses external storage only when it is mounted and write permission is granted; if that
     * directory is missing and mkdirs fails, the internal cache directory is returned instead.
     */
    private static File getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns null for a null image or a zero limit. Size is measured in whole KB by integer
     * division, so 1023 bytes counts as 0. After the PNG pass, JPEG passes run at 100, 95, ... 5,
     * and then options is 0 and the loop stops, so the result can still exceed maxKBSize.
     */
    public static byte[] bitmap2Bytes(Bitmap image, int maxKBSize) {
        if (image == null || maxKBSize == 0) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        while (baos.toByteArray().length / 1024 > maxKBSize) {
            if (options < 5) {
                break;
            }
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options = options - 5;
        }
        // The logged options is 5 below the quality of the last JPEG pass.
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("Wechat3rd", "bitmap2Bytes size:" + baos.toByteArray().length / 1024 + " options:" + options);
        }
        return baos.toByteArray();
    }


    /**
     * Uses the same shrink loop as bitmap2Bytes, then decodes the bytes back into a Bitmap. On
     * success the input is recycled and the decoded copy returned; if decoding yields null, the
     * original is returned untouched. Null, recycled or zero-limit input gives null.
     */
    public static Bitmap compressBitmap(Bitmap image, int maxKBSize) {
        if (image == null || image.isRecycled() || maxKBSize == 0) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        while (baos.toByteArray().length / 1024 > maxKBSize) {
            if (options < 5) {
                break;
            }
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options = options - 5;
        }
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("Wechat3rd", "compressBitmap size:" + baos.toByteArray().length / 1024 + " options:" + options);
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = AHBitmapFactory.decodeStream(bais, null, null);

        if (bitmap != null) {
            recycleBitmap(image);
            return bitmap;
        }
        return image;

    }

    /**
     * Squashes to 116x116, then PNG-encodes it and recycles the scaled copy; the caller's bmp is
     * not recycled here.
     */
    public static byte[] getWechatThumb(Bitmap bmp) {
        return bmpToByteArray(AHBitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true), true);
    }

    /**
     * The loop's first pass re-encodes at quality 100, the same as the initial pass, then drops by
     * 5. Any exit with the size within the limit returns at the check below. Reaching the scaling
     * step therefore means options has fallen to 0.
     */
    public static byte[] getWeChatThumb(Bitmap bmp, int thumbSizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        byte[] bytes = baos.toByteArray();
        int length = bytes.length / 1024;
        while (length > thumbSizeKb && options >= 5) {
            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 5;
            bytes = baos.toByteArray();
            length = bytes.length / 1024;
        }
        if (length <= thumbSizeKb) {
            return bytes;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        AHBitmapFactory.decodeStream(bais, null, null);
        // 质量压缩仍超限时按比例缩小尺寸
        float scale = (float) thumbSizeKb / length;
        Bitmap scaled = AHBitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale), (int) (bmp.getHeight() * scale), true);
        baos.reset();
        scaled.compress(Bitmap.CompressFormat.JPEG, options, baos);
        bytes = baos.toByteArray();
        LogUtil.i("getWeChatThumb", "curKB:" + bytes.length / 1024);
        return bytes;
    }

    /**
     * The returned path is the one built here even if writing failed, because saveCache returns
     * its file argument unchanged.
     */
    public static String saveCacheForRaw(Bitmap rawBitmap) {
        String fileName = ImageUtils.getPhotoFileName();
        String sdcardPath = String.valueOf(DiskUtil.SaveDir.getSDCARDPublishRawPhoto());
        sdcardPath += File.separator + fileName;
        sdcardPath = saveCache(rawBitmap, sdcardPath);
        return sdcardPath;
    }

    public static String saveCache(final Bitmap bmp, String file) {
        // Passes 700 to ImageUtils.resizeImage when the width is under 1920, otherwise 1920.
        Bitmap bitmap = ImageUtils.resizeImage(bmp, (bmp.getWidth() < 1920) ? 700 : 1920);//压缩到分辨率上限
        int options = 100;
        int cacheSize = 600;
        ByteArrayOutputStream baos;
        // Quality drops before each encode, so the first try is 95. Passes repeat while the
        // encoded size is 600 KB or more, and each pass uses a fresh stream.
        do {
            baos = new ByteArrayOutputStream();
            options -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        } while (baos.toByteArray().length / 1024 >= cacheSize);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The in-memory loop only measured size; the file gets a new encode at the quality it
            // settled on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Null and already-recycled bitmaps are skipped, so repeat calls are harmless.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 分享平台获取徽标
     */
    public static String getPlatformBadgeText(Map<AHBaseShareDrawer.SharePlatform, String> badges, AHBaseShareDrawer.SharePlatform sharePlatform) {
        // Scans entries and matches on value() rather than doing a map lookup, returning the first
        // hit in the map's iteration order. Each visited entry is printed to stdout, and null
        // comes back when nothing matches or an argument is null or empty.
        if (badges != null && badges.size() > 0 && sharePlatform != null) {
            String badgeText = null;
            for (AHBaseShareDrawer.SharePlatform key : badges.keySet()) {
                badgeText = badges.get(key);
                System.out.println("platform:" + key.name() + " BadgeText:" + badgeText);
                if (key.value() == sharePlatform.value()) {
                    return badgeText;
                }
            }
        }
        return null;
    }
    //获取 扩展平台 badge
    public static String getExtPlatformBadgeText(Map<AHBaseShareDrawer.SharePlatform, String> badges, ExSharePlatform sharePlatform) {
        // Same scan as getPlatformBadgeText, comparing each key's value() with the extended
        // platform's value field and logging through LogUtils.d.
        if (badges != null && badges.size() > 0 && sharePlatform != null) {
            String badgeText = null;
            for (AHBaseShareDrawer.SharePlatform key : badges.keySet()) {
                badgeText = badges.get(key);
                LogUtils.d("AHShareItemAdapter","--getExtPlatform:"+key.name() + " BadgeText:" + badgeText);
                if (key.value() == sharePlatform.value) {
                    return badgeText;
                }
            }
        }
        return null;
    }
}
