/*
 * Resolves, and often creates, folders and files on Android external storage, and reports how much
 * free space it has. Most methods first check that the external storage state is MEDIA_MOUNTED and
 * return null, 0 or false when it is not. getFilePath builds on getRootDirectoryPath, getDirectory
 * on getFilePath, and createFile on getDirectory, so a missing root passes null down that whole
 * chain. The space methods read StatFs block counts, and getSDCardStorageFreeSize hands its byte
 * total to FileSize to get display units. The nested SaveDir class holds fixed folders under
 * "autohomemain", and some of them also get a ".nomedia" marker file.
 */
package com.calbedor.mainlib.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 判断手机存储卡工具类
 */
public class DiskUtil {
    /**
     * Only getAndroidCamera uses this log tag.
     */
    private static final String TAG = DiskUtil.class.getSimpleName();

    /**
     * 至少剩余1m空间
     */
    public static final long MIN_LEFT_SPACE = 1024L;

    /**
     * 存储卡要写入的文件目录
     */
    public static final String ROOT_DIRECTORY_NAME = "Autohome";

    /**
     * 获取SDCARD剩余空间
     *
     * @return SDCARD剩余空间大小（单位KB）
     */
    public static long getSDCardAvailableSpace() {
        // Holds kilobytes despite the MB in its name, and stays 0 when storage is not mounted.
        long sdFreeMB = 0;
        // 判断sdcard上的空间
        String state = Environment.getExternalStorageState();
        // The literal is the value of Environment.MEDIA_MOUNTED, so this is the same mounted check
        // the other methods make.
        if ("mounted".equals(state)) {
            // 获得外部存储路径
            File sdcardDir = Environment.getExternalStorageDirectory();
            // The block size and count are held as long, so their product cannot overflow int. For
            // example, 4096-byte blocks with 262144 free blocks give 1,073,741,824 bytes, which is
            // 1,048,576 KB.
            StatFs sf = new StatFs(sdcardDir.getPath());
            // 获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSize();
            // 空闲的数据块的数量
            long freeBlocks = sf.getAvailableBlocks();
            // 返回SD卡空闲大小
            sdFreeMB = (freeBlocks * blockSize) / 1024; // 单位KB
        }
        return sdFreeMB;
    }

    /**
     * 判断SDCARD是否至少剩余1m空间
     */
    public static boolean sdCardHaveSpace() {
        // Both sides are in KB, so the limit is 1 MB. The check is strict, so exactly 1024 KB
        // gives false, and unmounted storage (0) also gives false.
        return getSDCardAvailableSpace() > MIN_LEFT_SPACE;
    }

    /**
     * 获取可以操作的文件夹根目录的路径
     *
     * @return 文件夹的根路径(如果sdcard不可用，返回null)
     */
    public static String getRootDirectoryPath() {
        // The path ends with a separator so callers can append a child name directly. An example
        // is "/storage/emulated/0/Autohome/".
        String path = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // 获得外部存储路径
            path = Environment.getExternalStorageDirectory().getPath() + File.separator + ROOT_DIRECTORY_NAME + File.separator;
        }
        return path;
    }

    /**
     * 获取文件路径
     *
     * @return 文件的路径(根路径不可用， 返回null)
     */
    public static String getFilePath(String childFilePath) {
        // Appends the child as given, so with the root above, "images" becomes
        // ".../Autohome/images". A null or empty root yields null.
        String rootPath = getRootDirectoryPath();
        String path = null;
        if (!TextUtils.isEmpty(rootPath))
            path = rootPath + childFilePath;
        return path;
    }

    /**
     * 获取相对子目录
     */
    public static File getDirectory(String childDirectory) {
        // The result of mkdirs is ignored, so the returned File may not exist. createFile checks
        // this before using it.
        String path = getFilePath(childDirectory);
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * 在子目录下创建文件
     *
     * @param childDirectory 对应文件子目录的相对路径
     * @param fileName       文件名称
     */
    public static File createFile(String childDirectory, String fileName) {
        File dir = getDirectory(childDirectory);
        File file = null;
        // Checks existence again because directory creation in getDirectory may have failed
        // silently.
        if ((dir != null) && dir.exists() && dir.isDirectory()) {
            file = new File(dir.getAbsolutePath(), fileName);
            try {
                // If the file already exists, createNewFile returns false without throwing, so the
                // existing file is returned unchanged.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // Returns null when the file could not be created, so callers get either a File or
                // nothing.
                file = null;
            }
        }
        return file;
    }

    /**
     * 获取日志文件夹
     */
    public static String getSDCARDLogPath() {
        // Uses the fixed "autohomemain" folder instead of ROOT_DIRECTORY_NAME. The directory is
        // not created, and the trailing slash lets file names be appended directly.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        String path = null;
        if (sdCardExist) {
            // 获得外部存储路径
            path = Environment.getExternalStorageDirectory().getPath() + "/autohomemain/log/";
        }
        return path;
    }

    /**
     * 获取SDCARD的剩余空间
     */
    public static String[] getSDCardStorageFreeSize() {
        // Four blocks are left out of the free count. On any failure the result is
        // {"-1", "MB", "-1"}, in FileSize's order: size, unit, raw size.
        String[] sf;
        // There is no mounted check here. A StatFs or storage failure is caught below and turned
        // into the fallback array.
        try {
            // 取得sdcard文件路径
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            // 获取block的SIZE
            long blockSize = statFs.getBlockSize();
            // 可使用的Block的数量
            long availableBlocks = statFs.getAvailableBlocks();
            // 排除4个block的空间
            sf = FileSize(blockSize * (availableBlocks - 4));
        } catch (Exception e) {
            // sdcard检测错误
            sf = new String[]{"-1", "MB", "-1"};
        }
        // For example, 4096-byte blocks with 1000 available give 996 × 4096 = 4,079,616 bytes.
        // That is 3984 KB, then 3 MB after integer division, so the result is {"3","MB","3"}. With
        // fewer than 4 blocks available the size is negative and stays in bytes with an empty
        // unit.
        return sf;
    }

    /**
     * 格式化字符串获取适合显示的容量单位
     */
    public static final String[] FileSize(long size) {
        // The size is divided at most twice with integer division, so the unit stops at MB and
        // fractions are dropped. Sizes under 1024 keep the empty unit, meaning plain bytes.
        String str = "";
        if (size >= 1024) {
            str = "KB";
            size /= 1024;
            if (size >= 1024) {
                str = "MB";
                size /= 1024;
            }
        }
        // Element 0 is formatted with locale-dependent grouping, while element 2 has plain digits.
        // For example, 5,000,000,000 bytes → 4,882,812 KB → 4,768 MB, which gives
        // {"4,768","MB","4768"} in an English locale.
        DecimalFormat formatter = new DecimalFormat();
        formatter.setGroupingSize(3);
        String result[] = new String[3];
        result[0] = formatter.format(size);
        result[1] = str;
        result[2] = String.valueOf(size);

        return result;
    }

    /**
     * 判断存储卡是否存在
     */
    public static boolean isSDCARDMounted() {
        // The other methods repeat this same check inline rather than calling this one.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Each method builds a fixed path under the external storage root, except getROOTVcloudCache
     * and getAndroidCamera. Each differs in whether it creates the folder and whether it adds a
     * ".nomedia" marker.
     */
    static public class SaveDir {
        /**
         * Returns the shared "autohomemain" folder without creating it.
         */
        public static File getSDCARD() {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            File file = null;
            if (sdCardExist) {
                // 获得外部存储路径
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/autohomemain");
            }
            return file;
        }

        /**
         * mkdirs also creates "autohomemain" when missing. Its result is ignored, so the folder
         * may still not exist.
         */
        public static File getSDCARDVcloudImg() {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            File file = null;
            if (sdCardExist) {
                // 获得外部存储路径
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/autohomemain/img");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            return file;
        }


        public static File getBulletinImg() {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            File file = null;
            if (sdCardExist) {
                // 获得外部存储路径
                file = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/bulletinMessageImg");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            return file;
        }


        /**
         * Unlike the thumbnail folder beneath it, this cache folder is not created here.
         */
        public static File getSDCARDVcloudCache() {
            File file = null;
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/autohomemain/cache");
            }
            return file;
        }

        /**
         * Uses the system root directory, not external storage, and has no mounted check. The File
         * is returned even if mkdirs fails or throws.
         */
        public static File getROOTVcloudCache() {
            File file = new File(android.os.Environment.getRootDirectory().getPath() + "/autohomemain/cache");
            if (null != file && !file.exists()){
                try {
                    file.mkdirs();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return file;
        }

        /**
         * Resolves to the public DCIM/Camera folder shared with other apps, not to an
         * "autohomemain" subfolder.
         */
        public static File getAndroidCamera() {
            File file = null;
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getPath()
                        + File.separator + "Camera");
                // Logs the resolved path before creation, so the log shows up even when mkdirs
                // later fails.
                LogUtil.v(TAG, "getAndroidCamera " + file.getAbsolutePath());
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            return file;
        }

        /**
         * 发布文件 类型： 图片
         */
        public static File getSDCARDPublishPhoto() {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            File file = null;
            if (sdCardExist) {
                // 获得外部存储路径
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/autohomemain/club/publish");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            return file;
        }

        /**
         * 发布 类型 ： 图片
         */
        public static File getSDCARDPublishRawPhoto() {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            File file = null;
            if (sdCardExist) {
                // 获得外部存储路径
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/autohomemain/club/rawPublish");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            return file;

        }

        /**
         * mkdirs creates the intermediate "cache" folder too, so this can bring the cache folder
         * into existence as a side effect.
         */
        public static File getSDCARDThumbnail() {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            File file = null;
            if (sdCardExist) {
                // 获得外部存储路径
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath()
                        + "/autohomemain/cache/thumbnail");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            return file;
        }

        /**
         * Goes through getDirectory, so the folder lands under the Autohome root, as
         * ".../Autohome/autohomemain/operateH5", not under the external "autohomemain" used by its
         * siblings. It returns null when storage is unmounted.
         */
        public static File getH5ZipSaveDir() {
            return getDirectory("autohomemain/operateH5");
        }

        public static File getSDCARDPublishVideoPic() {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            File file = null;
            if (sdCardExist) {
                // 获得外部存储路径
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/autohomemain/club/videoPic");
                // Adds the marker both on first creation and when an existing folder lacks it. A
                // ".nomedia" file tells Android's media scanner to skip the folder, so these
                // images stay out of gallery apps.
                if (!file.exists()) {
                    file.mkdirs();
                    createNoMedia(file.getAbsolutePath());
                } else {
                    File f = new File(file.getAbsolutePath(), ".nomedia");
                    if (!f.exists()) {
                        createNoMedia(file.getAbsolutePath());
                    }
                }
            }
            return file;
        }

        public static File getSDCARDPublishVideo() {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            File file = null;
            if (sdCardExist) {
                // 获得外部存储路径
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/autohomemain/club/video");
                // Same marker handling as the video thumbnail folder, so recorded publish videos
                // are not indexed by the media scanner.
                if (!file.exists()) {
                    file.mkdirs();
                    createNoMedia(file.getAbsolutePath());
                } else {
                    File f = new File(file.getAbsolutePath(), ".nomedia");
                    if (!f.exists()) {
                        createNoMedia(file.getAbsolutePath());
                    }
                }
            }
            return file;
        }

        public static File getSDCARDTempVideo() {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            File file = null;
            if (sdCardExist) {
                // 获得外部存储路径
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/autohomemain/club/videoTemp");
                // The temporary video folder also gets the marker, so unfinished recordings do not
                // show up in media apps.
                if (!file.exists()) {
                    file.mkdirs();
                    createNoMedia(file.getAbsolutePath());
                } else {
                    File f = new File(file.getAbsolutePath(), ".nomedia");
                    if (!f.exists()) {
                        createNoMedia(file.getAbsolutePath());
                    }
                }
            }
            return file;
        }

        /**
         * A failure to create the marker is only printed, so callers still get their folder back
         * without it.
         */
        private static void createNoMedia(String dir) {
            File file = new File(dir, ".nomedia");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * 意见反馈文件
         */
        public static File getSDCARDFeedbackPhoto() {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            File file = null;
            if (sdCardExist) {
                // 获得外部存储路径
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/autohomemain/feedback");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            return file;
        }

        /**
         * Created on demand like the other club and feedback folders. A failed mkdirs still
         * returns the File.
         */
        public static File getSDCARDCarcme() {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            File file = null;
            if (sdCardExist) {
                // 获得外部存储路径
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/autohomemain/carcme");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            return file;
        }

        /**
         * 外部存储下的 autohomemain/apks 目录
         */
        public static File getSDCARDApks() {
            File dirs = null;
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                dirs = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/apks");
                if ((null != dirs) && (!dirs.exists())) {
                    // Uses mkdir, which creates only the last level. It therefore fails when
                    // "autohomemain" does not exist yet, and unlike its siblings this method then
                    // returns null.
                    if (!dirs.mkdir()) {
                        dirs = null;
                    }
                }
            }
            return dirs;
        }

        /**
         * Returns the path only while storage is mounted and never creates the folder.
         */
        public static File getSDCARD_AR() {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    ? new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/ar") : null;
        }
    }
}
