/*
 * Disk-usage hook that can touch a file, which may throw IOException, and takes a
 * FileDeleteListener to register.
 */
package com.calbedor.videoplayer.videocache.file;

import java.io.File;
import java.io.IOException;

public interface DiskUsage {
    void touch(File file) throws IOException;

    void setFileDeleteListener(FileDeleteListener listener);
}
