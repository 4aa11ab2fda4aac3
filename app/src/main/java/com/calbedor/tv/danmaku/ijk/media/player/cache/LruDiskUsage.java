/*
 * Keeps the on-disk video cache under a byte quota by deleting the least recently used files, and
 * imports preloaded downloads into it. Videos live in one directory and per-key info files live in
 * another, both derived from the root by CacheUtils, and each deletion removes both files for a
 * key. File changes run under the private lock. Background work goes through one static executor
 * shared by all instances, so with the default single-thread executor, tasks queued by
 * checkCacheStrategy and the clear methods run in the order they were submitted. touch refreshes a
 * key's timestamp before trim measures usage, so the file being cached sorts as the newest.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

import android.text.TextUtils;

import com.calbedor.tv.danmaku.ijk.media.player.pragma.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 磁盘本地视频缓存的LRU空间管理
 */
public class LruDiskUsage implements DiskUsage {

    /**
     * 1024 * 1024 * 1024 = 1073741824, which is below Integer.MAX_VALUE, so the int multiplication
     * does not overflow before it is widened to long.
     */
    private static final long DISK_USAGE_MAX_CACHE_SIZE_DEFAULT = 1024 * 1024 * 1024;//1GB
    /**
     * Used in step 1 of clearCacheOnAppToBackground: any file strictly longer than 1048576 bytes
     * is removed, except the current video.
     */
    private final int DELETE_FILE_SIZE_WHEN_SWITCH_BACKGROUD = 1024 * 1024; // 当切到后台时，清除超过改值的单个文件
    /**
     * Step 2 runs only when more than 20 files are left. It stops deleting once its count reaches
     * 20; the current video is skipped but still counted.
     */
    private final int DELETE_FILE_KEEP_MAX_COUNT_WHEN_SWITCH_BACKGROUD = 20; // 当切到后台时，最多保留的文件个数
    private String mCacheRootDir;
    /**
     * Quota in bytes, read on every trim through accept and on every getCacheAvailableSize call.
     */
    private long mMaxSize;
    /**
     * Static, so every LruDiskUsage queues its tasks on the same executor; setWorkerThread
     * replaces it for later submissions.
     */
    private static ExecutorService workerThread = Executors.newSingleThreadExecutor();

    // 缓存的文件目录
    protected String mCacheVideoDir;
    protected String mCacheInfoDir;

    public LruDiskUsage(String path) {
        this(path, DISK_USAGE_MAX_CACHE_SIZE_DEFAULT);
    }

    // 要求调用者给定的是一个合法的路径,未做判空
    public LruDiskUsage(String dir, long maxSize) {
        mCacheRootDir = dir;
        mMaxSize = maxSize;
        // Both subdirectories are fixed at construction; the quota is the only setting that can
        // change afterwards.
        mCacheVideoDir = CacheUtils.genCacheVideoDir(mCacheRootDir);
        mCacheInfoDir = CacheUtils.genCacheInfoDir(mCacheRootDir);
    }

    public void setMaxSize(long maxSize) {
        mMaxSize = maxSize;
    }

    /**
     * Sets the video file's modification time to now so LRU ordering treats the key as just used.
     * A blank directory or key only logs a warning.
     */
    @Override
    public void touch(String key) throws IOException {
        if (TextUtils.isEmpty(mCacheVideoDir) || TextUtils.isEmpty(key)) {
            DebugLog.w(CacheConst.LOG_TAG, "touch fail, invalite params");
            return;
        }
        CacheUtils.setLastModifiedNow(new File(mCacheVideoDir, key));
    }

    /**
     * Returns at once and discards the Future, so exceptions from touch or trim never reach the
     * caller. touch runs first so that the target counts as the newest file when trim picks what
     * to delete.
     */
    @Override
    public void checkCacheStrategy(final String cachekey, final long targetFileSize) {
        workerThread.submit(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                touch(cachekey);
                trim(cachekey, targetFileSize);
                return null;
            }
        });
    }

    /**
     * Copies the downloaded file at rootPath into the cache under cacheKey, then writes its info
     * file. A blank argument or a missing source returns silently, and any exception is printed
     * and swallowed.
     */
    public void addPreLoadCache(String rootPath, String cacheKey, long fileSize, long cachedSize) {
        if (TextUtils.isEmpty(rootPath) || TextUtils.isEmpty(cacheKey)) {
            return;
        }

        try {
            File file = new File(rootPath);
            if (!file.exists()) { // 下载的文件不存在
                return;
            }

            // The copy and the info write share one lock hold, so deletions made through
            // deleteCacheFile, the batch delete or the clear methods wait until both are done.
            synchronized (this.lock) {
                String videoPath = CacheUtils.genCacheVideoAbsolutePath(mCacheRootDir, cacheKey);
                if (TextUtils.isEmpty(mCacheVideoDir) || TextUtils.isEmpty(videoPath)) {
                    return;
                }

                File cacheDir = new File(mCacheVideoDir);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }

                // 拷贝文件
                boolean success = CacheUtils.coptyFileTo(rootPath, videoPath);
                // No info file is written when the copy reports failure.
                if (success) { // 成功
                    addCacheTreeInfo(cacheKey, fileSize, cachedSize);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes an info file that describes the preloaded bytes as a single entry at logical and
     * physical offset 0, spanning cachedSize bytes of a fileSize-byte video. For example, a 10 MB
     * video with 2 MB preloaded gets physical size 2 MB, file size 10 MB and one 2 MB entry. The
     * copied video must already exist.
     */
    private void addCacheTreeInfo(String cacheKey, long fileSize, long cachedSize) {
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }

        String videoPath = CacheUtils.genCacheVideoAbsolutePath(mCacheRootDir, cacheKey);
        if (TextUtils.isEmpty(videoPath) || !(new File(videoPath).exists())) { // 缓存视频文件不存在
            return;
        }

        String cacheInfoPath = CacheUtils.genCacheInfoAbsolutePath(mCacheRootDir, cacheKey);
        if (TextUtils.isEmpty(cacheInfoPath)) {
            return;
        }

        File cacheTreeDir = new File(mCacheInfoDir);
        if (!cacheTreeDir.exists()) {
            cacheTreeDir.mkdirs();
        }

        // 只要这个文件已经存在, 无论内容是什么都直接返回.
        if (new File(cacheInfoPath).exists()) {
            return;
        }

        StringBuffer cacheContent = new StringBuffer();
        // 根节点信息
        cacheContent.append(CacheConst.TREE_INDEX).append(0).append(CacheUtils.getLineSeparator());
        cacheContent.append(CacheConst.TREE_PHYSICAL_INIT_POS).append(0).append(CacheUtils.getLineSeparator());
        cacheContent.append(CacheConst.TREE_PHYSICAL_SIZE).append(cachedSize).append(CacheUtils.getLineSeparator());
        cacheContent.append(CacheConst.TREE_FILE_SIZE).append(fileSize).append(CacheUtils.getLineSeparator());
        cacheContent.append(CacheConst.TREE_INFO_FLUSH).append(CacheUtils.getLineSeparator());
        // 第一个节点
        cacheContent.append(CacheConst.ENTRY_LOGICAL_POS).append(0).append(CacheUtils.getLineSeparator());
        cacheContent.append(CacheConst.ENTRY_PHYSICAL_POS).append(0).append(CacheUtils.getLineSeparator());
        cacheContent.append(CacheConst.ENTRY_SIZE).append(cachedSize).append(CacheUtils.getLineSeparator());
        cacheContent.append(CacheConst.ENTRY_INFO_FLUSH).append(CacheUtils.getLineSeparator());

        CacheUtils.writeLocalCacheInfo(cacheInfoPath, cacheContent.toString());

    }

    /**
     * 根据cachekey删除视频缓存和对应Info文件
     * 
     * @param cacheKey
     * @return true 删除视频文件成功; false 删除视频文件失败，即找不到视频文件
     */
    private boolean deleteVideoAndInfo(String cacheKey) {
        // Takes no lock itself; deleteCacheFile, deleteByCachekeys and the background cleanup call
        // it while holding lock. The info file's delete result is ignored, so the return value
        // reflects the video file alone.
        if (TextUtils.isEmpty(cacheKey)) {
            return false;
        }

        boolean isDeleteCacheVideoSuccess = false;
        try {
            // 删除缓存信息文件
            String cacheInfoPath = CacheUtils.genCacheInfoAbsolutePath(mCacheRootDir, cacheKey);
            if (!TextUtils.isEmpty(cacheInfoPath)) {
                File cacheInfoParentFile = new File(cacheInfoPath);
                if (cacheInfoParentFile.exists()) {
                    cacheInfoParentFile.delete();

                    DebugLog.d(CacheConst.LOG_TAG, "deleted cache info:" + cacheKey);
                }
            }

            // 删除缓存视频文件
            String cacheVideoPath = CacheUtils.genCacheVideoAbsolutePath(mCacheRootDir, cacheKey);
            if (!TextUtils.isEmpty(cacheVideoPath)) {
                File parentCacheFile = new File(cacheVideoPath);
                if (parentCacheFile.exists()) {
                    // Only this delete sets the result, so a key whose video is already gone
                    // returns false even if its info file was removed.
                    isDeleteCacheVideoSuccess = parentCacheFile.delete();
                    DebugLog.d(CacheConst.LOG_TAG, "deleted cache video:" + cacheKey);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDeleteCacheVideoSuccess;

    }

    /**
     * 根据cachekey删除本地视频缓存
     * 
     * @param cachekey
     * @return true 删除视频文件成功
     */
    public boolean deleteCacheFile(String cachekey) {
        // trim calls this once per file, so each deletion takes the lock separately and can
        // interleave with other locked work.
        synchronized (this.lock) {
            return deleteVideoAndInfo(cachekey);
        }
    }

    /**
     * 根据cachekey批量删除本地视频缓存
     * 
     * @param cachekeys
     */
    public void deleteByCachekeys(List<String> cachekeys) {
        if (cachekeys == null || cachekeys.size() == 0) {
            return;
        }

        synchronized (this.lock) {
            // Per-key results are ignored; keys that are blank or have no files are passed over.
            for (int i = 0; i < cachekeys.size(); i++) {
                deleteVideoAndInfo(cachekeys.get(i));
            }
        }
    }

    /**
     * 清除全部缓存内容
     */
    public void clearCache() {
        // Runs on the caller's thread and blocks it for the whole directory sweep;
        // clearCacheInThread queues the same work on the executor instead.
        synchronized (this.lock) {
            // 删除所有视频缓存
            if (!TextUtils.isEmpty(mCacheVideoDir)) {
                CacheUtils.clearFiles(new File(mCacheVideoDir));
            }

            // 删除所有视频缓存相关的cacheinfo
            if (!TextUtils.isEmpty(mCacheInfoDir)) {
                CacheUtils.clearFiles(new File(mCacheInfoDir));
            }

            DebugLog.d(CacheConst.LOG_TAG, "clean all video cache");
        }
    }

    public void clearCacheInThread() {
        workerThread.submit(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                clearCache();
                return null;
            }
        });
    }

    /**
     * Runs while clearCacheOnAppToBackgroundInThread holds lock. It makes three passes, each
     * sparing the current video: it drops large files, then trims the remaining count, then
     * removes info files left without a video.
     */
    private void clearCacheOnAppToBackground(String currentPlayVideoKey) {
        DebugLog.i(CacheConst.LOG_TAG, "clean video cache when switch to background");

        // 删除所有视频缓存
        if (TextUtils.isEmpty(mCacheVideoDir)) {
            return;
        }

        File cacheDir = new File(mCacheVideoDir);
        if (!cacheDir.exists()) {
            return;
        }

        // step1:清除文件大小大于此值的额文件
        for (File file : cacheDir.listFiles()) {
            // Video files are named by their cache key, so the file name is compared with the key
            // directly and passed on as the key to deleteVideoAndInfo.
            if (!TextUtils.isEmpty(currentPlayVideoKey) && file.getName().equals(currentPlayVideoKey)) { // 不能删除当前播放文件
                DebugLog.i(CacheConst.LOG_TAG,
                        "1: clean video cache when switch to background, but keep current play video:" + currentPlayVideoKey);
                continue;
            }

            if (file.isFile() && file.length() > DELETE_FILE_SIZE_WHEN_SWITCH_BACKGROUD) {
                deleteVideoAndInfo(file.getName());
            }
        }

        // step2：清除多余的文件,按照最后修改时间
        if (cacheDir.listFiles() != null && cacheDir.listFiles().length > DELETE_FILE_KEEP_MAX_COUNT_WHEN_SWITCH_BACKGROUD) {

            // The directory is listed again after step 1, so only the files that survived it are
            // counted. For example, with 25 files left, five files other than the current video
            // are deleted in list order before the count reaches 20 and the loop breaks.
            List<File> lruListFiles = CacheUtils.getLruListFiles(cacheDir);
            int count = lruListFiles.size();
            for (File file : lruListFiles) {
                if (!TextUtils.isEmpty(currentPlayVideoKey) && file.getName().equals(currentPlayVideoKey)) { // 不能删除当前播放文件

                    DebugLog.i(CacheConst.LOG_TAG,
                            "2: clean video cache when switch to background, but keep current play video:" + currentPlayVideoKey);
                    continue;
                }

                if (count > DELETE_FILE_KEEP_MAX_COUNT_WHEN_SWITCH_BACKGROUD) {
                    if (deleteVideoAndInfo(file.getName())) {
                        // Only a successful video deletion lowers the count, so a failed delete
                        // makes the loop try the next file.
                        count--;
                    }
                } else {
                    break;
                }
            }
        }

        // step3：清除多余的dat文件
        List<File> listFiles = CacheUtils.getListFiles(new File(mCacheInfoDir));
        // Info file names are treated as cache keys. For an orphan, deleteVideoAndInfo removes the
        // info file and returns false, which is ignored here.
        if (listFiles != null) {
            for (File file : listFiles) {
                if (!TextUtils.isEmpty(currentPlayVideoKey) && currentPlayVideoKey.equals(file.getName())) { // 不能删除当前播放文件

                    DebugLog.i(CacheConst.LOG_TAG,
                            "3: clean video cache when switch to background, but keep current play video:" + currentPlayVideoKey);
                    continue;
                }

                String videoCachePath = CacheUtils.genCacheVideoAbsolutePath(mCacheRootDir, file.getName());
                if (!TextUtils.isEmpty(videoCachePath) && new File(videoCachePath).exists()) { // 对应缓存文件存在，故文件暂不删除
                    continue;
                }
                deleteVideoAndInfo(file.getName());
            }
        }
    }

    /**
     * The key is captured when the task is submitted, so changes made later to the current video
     * do not affect a queued cleanup. Exceptions are caught inside the task and printed.
     */
    public void clearCacheOnAppToBackgroundInThread(final String currentPlayeVideoKey) {
        workerThread.submit(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                try {
                    synchronized (lock) {
                        clearCacheOnAppToBackground(currentPlayeVideoKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    /**
     * 计算剩余磁盘可用空间
     * 
     * @return Byte 剩余可用磁盘
     */
    public long getCacheAvailableSize() {
        // Clamps at 0 rather than going negative; for example, a 1 GB quota with 1.1 GB used
        // returns 0.
        long cacheSize = CacheUtils.getDirTotalSize(mCacheRootDir);
        return mMaxSize < cacheSize ? 0 : mMaxSize - cacheSize;
    }

    /**
     * 已缓存的大小
     * 
     * @return long
     */
    public long getCachedSize() {
        return CacheUtils.getDirTotalSize(mCacheRootDir);
    }

    /**
     * 磁盘是否已经没有空间
     * 
     * @return true 表示已用完; false 表示没有
     */
    public boolean isCacheSpaceExhausted() {
        // The threshold is 31457280 bytes (30 MB). For example, a 1 GB quota with 1000 MB used
        // leaves 24 MB, so this returns true.
        return getCacheAvailableSize() < (1024 * 1024 * 30);
    }

    /**
     * trim stops deleting as soon as this returns true; subclasses can override it to change the
     * limit rule.
     */
    protected boolean accept(long fileTotalSize) {
        return fileTotalSize <= mMaxSize;
    }

    /**
     * LRU最小更新缓存
     */
    protected void trim(String key, long fileTotalSize) {
        // Deletes files in the order getLruListFiles returns them until the projected total fits
        // the quota. For example, with a 100 MB quota, 90 MB of other files and a 30 MB target,
        // the total starts at 120 MB; deleting a 25 MB file brings it to 95 MB, and the loop
        // stops.
        if (TextUtils.isEmpty(mCacheVideoDir) || TextUtils.isEmpty(key)) {
            return;
        }

        try {
            File target = new File(mCacheVideoDir, key);

            List<File> files = CacheUtils.getLruListFiles(new File(mCacheVideoDir));

            // The target's current length is replaced by fileTotalSize, so a partly written file
            // is counted at its full expected size.
            long totalSize = countTotalSizeWithoutTarget(files, target) + fileTotalSize;
            DebugLog.d(CacheConst.LOG_TAG, "Total size in cache-directory(include target file):" + totalSize);
            for (File file : files) {
                if (accept(totalSize)) {
                    break;
                }
                // The length is read before deletion, because a deleted file reports 0.
                long fileSize = file.length();

                // totalSize drops only when the video file was actually deleted.
                if (deleteCacheFile(file.getName())) {
                    totalSize -= fileSize;

                    DebugLog.i(CacheConst.LOG_TAG, "Cache file " + file.getName() + " is deleted because it exceeds cache limit");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run before the constructor body, so this lock exists before any method
     * can use it.
     */
    private Object lock = new Object();

    /**
     * 计算当前cache目录下文件的总大小, 需要去除目标文件(正在写的文件)
     * 
     * @param files
     * @param target
     * @return 除目标文件外的总大小
     */
    private long countTotalSizeWithoutTarget(List<File> files, File target) {
        // Absolute paths are compared, so the target matches the listed file even though it was
        // built from the directory and key; null entries are skipped.
        long totalSize = 0;
        for (File file : files) {
            if (file != null && !file.getAbsolutePath().equals(target.getAbsolutePath())) {
                totalSize += file.length();
            }
        }
        return totalSize;
    }

    /**
     * Replaces the executor for every instance; tasks already queued stay on the old executor.
     */
    public static void setWorkerThread(ExecutorService workerThread) {
        LruDiskUsage.workerThread = workerThread;
    }

}
