/*
 * A DiskUsage that never tracks, limits or deletes cached files, because touching a file and
 * registering a delete listener both do nothing.
 */
package com.calbedor.videoplayer.videocache.file;

import java.io.File;
import java.io.IOException;

public class UnlimitedDiskUsage implements DiskUsage {

    @Override
    public void touch(File file) throws IOException {
        // do nothing
    }

    @Override
    public void setFileDeleteListener(FileDeleteListener fileDeleteListener) {
        // do nothing
    }
}
