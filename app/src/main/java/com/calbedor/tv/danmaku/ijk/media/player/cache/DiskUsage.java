/*
 * Contract for trimming a cache directory to a size limit and marking a file as recently used.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

import java.io.IOException;

public interface DiskUsage {

    /**
     * 检查缓存大小，超过一定大小，开始按最近使用的最少持有时间策略，删除少用的文件。
     */
    void checkCacheStrategy(String path, long maxSizeToRetain);

    void touch(final String imageCachePath) throws IOException;

}
