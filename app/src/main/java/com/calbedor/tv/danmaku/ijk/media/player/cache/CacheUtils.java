/*
 * Static helpers for a media disk cache: MD5 hex keys from strings, listing, sorting and clearing
 * cache files, refreshing modification times so recently used files sort as newer, measuring free
 * and used space, and wrapping or unwrapping URLs that carry the CacheConst.CACHE_PROTOCOL prefix.
 * Path builders join a cache root, a directory suffix constant and a key into the video and info
 * locations. Most methods catch and print their own exceptions and fall back to an empty list,
 * null, 0, false or a partial result rather than throwing.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.calbedor.tv.danmaku.ijk.media.player.pragma.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CacheUtils {

    /**
     * Hashes the string's bytes, taken in the platform default charset, and returns 32 lowercase
     * hex characters; a runtime without MD5 surfaces as IllegalStateException.
     */
    public static String computeMD5(final String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            // converting byte array to Hexadecimal
            final String computeMD5 = bytesToHexString(messageDigest);
            return computeMD5;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            // %02x prints each byte as two unsigned digits, e.g. (byte)-1 gives "ff" and 10 gives
            // "0a", so every byte adds exactly two characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Returns only the regular files directly inside cacheDir, ordered by LastModifiedComparator
     * for eviction from the head; an unlistable directory or any exception yields an empty list,
     * never null.
     */
    static List<File> getLruListFiles(final File cacheDir) {
        List<File> result = new LinkedList<File>();
        File[] files = null;
        try {
            files = cacheDir.listFiles();
            if (files != null) {
                List<File> list = Arrays.asList(files);
                for (final File file : list) {
                    if (file.isFile()) {
                        result.add(file);
                    }
                }
                // 最新最后修改的文件放在link的最后，而最老的放在比较前面，可以移除掉。
                Collections.sort(result, new LastModifiedComparator());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike getLruListFiles, this returns null for a null, missing or unlistable directory,
     * includes subdirectories, and gives a fixed-size list backed by the array, so add and remove
     * throw.
     */
    static List<File> getListFiles(final File cacheDir) {
        List<File> result = null;
        try {
            if (cacheDir != null && cacheDir.exists()) {
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    List<File> list = Arrays.asList(files);
                    result = list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Marks a file as recently used by setting its modification time to now; missing files are
     * skipped, and when setLastModified reports false the content is rewritten through modify to
     * bump the time instead.
     */
    static void setLastModifiedNow(File file) throws IOException {
        try {
            if (file.exists()) {
                final long currentTime = System.currentTimeMillis();

                boolean result = file.setLastModified(currentTime);
                DebugLog.i(CacheConst.LOG_TAG, result ? "modify success" : "modify fail");

                if (!result) {
                    // setting the time failed, so touch the file content instead
                    DebugLog.i(CacheConst.LOG_TAG, "modify time fail, then modify file");
                    modify(file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties cacheDir recursively but keeps cacheDir itself; subdirectories are cleared before
     * their own delete because File.delete removes only empty directories, and failed deletes are
     * ignored.
     */
    static void clearFiles(File cacheDir) {
        try {
            if (cacheDir == null || !cacheDir.exists()) {
                return;
            }
            if (cacheDir == null || !cacheDir.isDirectory()) {
                return;
            }
            File[] files = cacheDir.listFiles();
            if (files != null && files.length > 0) {
                for (final File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        clearFiles(file);
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the last byte of the file and writes it back again so that the
     * modification time changes. Zero-size files are recreated instead.
     */
    private static void modify(File file) throws IOException {
        try {
            long size = file.length();
            if (size == 0) {
                recreateZeroSizeFile(file);
            } else {
                // Mode "rwd" writes content changes synchronously to the storage device, so the
                // rewritten byte is stored before close.
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                try {
                    // For a 10-byte file this reads offset 9 and writes the same byte back there,
                    // leaving content unchanged while the write updates the modification time.
                    raf.seek(size - 1);
                    byte[] data = new byte[1];
                    data[0] = raf.readByte();
                    raf.seek(size - 1);
                    raf.write(data);
                } finally {
                    raf.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A zero-length file has no byte to rewrite, so it is deleted and created again; short-circuit
     * || calls createNewFile only when delete succeeded, and error comes only from those boolean
     * results.
     */
    private static void recreateZeroSizeFile(File file) throws IOException {
        boolean error = false;
        try {
            error = !file.delete() || !file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (error) {
            throw new IOException("Error recreate zero-size file " + file);
        }
    }

    /**
     * Free bytes equal block size times available blocks, e.g. 4096 * 1000 = 4,096,000; when
     * storage is not mounted both stay 0, so the result is 0, as it is after an exception.
     */
    public static long getExternalAvailableSize() {
        long availableSize = 0;
        try {
            long blockSize = 0;
            long availBlocks = 0;
            String status = Environment.getExternalStorageState();
            if (android.os.Environment.MEDIA_MOUNTED.equals(status)) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                blockSize = stat.getBlockSize();
                availBlocks = stat.getAvailableBlocks();
            }
            availableSize = (blockSize * availBlocks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSize;
    }

    /**
     * Adds file lengths recursively; an empty path or missing directory gives 0, and an exception
     * ends that directory's loop, keeping what was summed so far.
     */
    public static long getDirTotalSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        long sum = 0;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                return sum;
            }
            File[] files = dir.listFiles();
            for (final File itemFile : files) {
                if (itemFile.isFile()) {
                    sum = sum + itemFile.length();
                } else if (itemFile.isDirectory()) {
                    sum = sum + getDirTotalSize(itemFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

    /**
     * True only for a non-empty string that begins with the cache prefix.
     */
    public static boolean isCacheProtocolUrl(final String url) {
        final boolean result = !TextUtils.isEmpty(url) && url.startsWith(CacheConst.CACHE_PROTOCOL);
        return result;
    }

    /**
     * Prepends the cache prefix without checking for one already present; null or empty input
     * gives null.
     */
    public static String getCacheProtocolUrl(final String url) {
        String result = null;
        if (TextUtils.isEmpty(url)) {
            result = null;
        } else {
            StringBuilder sbuiider = new StringBuilder();
            sbuiider.append(CacheConst.CACHE_PROTOCOL);
            sbuiider.append(url);
            result = sbuiider.toString();
        }
        return result;
    }

    /**
     * Unwraps a prefixed URL first, then accepts only the exact lowercase schemes http and https
     * with a path ending in .mp4, case-sensitively; a query string does not matter because getPath
     * excludes it, but an upper-case .MP4 fails.
     */
    public static boolean isSupportCacheResouce(String originUrl) {
        boolean result = false;
        String url = null;
        if (!TextUtils.isEmpty(originUrl)) {
            if (isCacheProtocolUrl(originUrl)) {
                url = getRealUrl(originUrl);
            } else {
                url = originUrl;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            final String path = uri.getPath();
            final String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme))
                // 当前支持http,https协议，可自行配置其他协议
                if (scheme.equals("http") || scheme.equals("https")) {
                    // 支持网络mp4
                    if (path.endsWith(".mp4")) {
                        result = true;
                    }
                }
        }
        return result;
    }

    /**
     * After unwrapping, a URL counts as local when it has no scheme, as a bare filesystem path
     * does, or uses file, content or android.resource.
     */
    public static boolean isLocalVideoResource(final String originUrl) {
        boolean result = false;
        String url = null;
        if (!TextUtils.isEmpty(originUrl)) {
            if (isCacheProtocolUrl(originUrl)) {
                url = getRealUrl(originUrl);
            } else {
                url = originUrl;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            final String scheme = uri.getScheme();
            // 无协议或file、content、android.resource协议视为本地资源
            if (TextUtils.isEmpty(scheme) || scheme.equals("file") || scheme.equals("content") || scheme.equals("android.resource")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * isCacheProtocolUrl requires the prefix at index 0, so the substring removes exactly that
     * leading prefix; any other input, including null, is returned unchanged.
     */
    public static String getRealUrl(final String url) {
        if (!TextUtils.isEmpty(url) && isCacheProtocolUrl(url))
            return url.indexOf(CacheConst.CACHE_PROTOCOL) != -1 ? url.substring(url.indexOf(CacheConst.CACHE_PROTOCOL) + CacheConst.CACHE_PROTOCOL.length()) : url;
        else
            return url;
    }

    /**
     * Replaces the file's content with cacheInfo in the default charset; true only when both the
     * write and close succeed, since close flushes, and false without touching the file for empty
     * path or content.
     */
    public static boolean writeLocalCacheInfo(final String path, final String cacheInfo) {
        boolean result = false;
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(cacheInfo)) {
            Writer writer = null;
            try {
                writer = new FileWriter(new File(path));
                writer.write(cacheInfo);
                result = true;
            } catch (IOException e) {
                result = false;

                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        result = false;
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Copies src to dest in 2048-byte chunks, creating or truncating dest; false for empty
     * arguments or any failure while opening, copying or closing.
     */
    public static boolean coptyFileTo(String src, String dest) {
        boolean result = false;
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(dest)) {
            File srcFile = new File(src);
            File destFile = new File(dest);
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(srcFile);
                out = new FileOutputStream(destFile);
                byte buf[] = new byte[2048];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = false;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } finally {
                // 处理创建的IO流
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    result = false;
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static String getLineSeparator() {
        return System.getProperty("line.separator");
    }

    /**
     * Joins by plain concatenation, adding no separator, so the result carries only the separators
     * already in the root and the suffix; an empty root gives null.
     */
    public static String genCacheVideoDir(final String cacheRootDir) {
        return TextUtils.isEmpty(cacheRootDir) ? null : cacheRootDir + CacheConst.CACHE_FILE_DIR_LAST_PART;
    }

    /**
     * Null when either argument is empty; otherwise the video directory with the key appended
     * directly.
     */
    public static String genCacheVideoAbsolutePath(final String cacheRootDir, final String cachekey) {
        String result = null;
        if (!TextUtils.isEmpty(cacheRootDir) && !TextUtils.isEmpty(cachekey)) {
            final String cacheDir = CacheUtils.genCacheVideoDir(cacheRootDir);
            if (!TextUtils.isEmpty(cacheDir)) {
                result = cacheDir + cachekey;
            }
        }
        return result;
    }

    public static String genCacheInfoDir(final String cacheRootDir) {
        return TextUtils.isEmpty(cacheRootDir) ? null : cacheRootDir + CacheConst.CACHE_INFO_DIR_LAST_PART;
    }

    /**
     * Built like the video path but under CacheConst.CACHE_INFO_DIR_LAST_PART, so one key maps to
     * matching names under both suffixes.
     */
    public static String genCacheInfoAbsolutePath(final String cacheRootDir, final String cachekey) {
        String result = null;
        if (!TextUtils.isEmpty(cacheRootDir) && !TextUtils.isEmpty(cachekey)) {
            final String cacheDir = genCacheInfoDir(cacheRootDir);
            if (!TextUtils.isEmpty(cacheDir)) {
                result = cacheDir + cachekey;
            }
        }
        return result;
    }

    public static boolean isExternalStorageSpaceExhausted() {
        long size = CacheUtils.getExternalAvailableSize();
        // 可用空间小于80M视为耗尽
        if (size < 80L * 1024 * 1024) {
            return true;
        }

        return false;
    }

}
