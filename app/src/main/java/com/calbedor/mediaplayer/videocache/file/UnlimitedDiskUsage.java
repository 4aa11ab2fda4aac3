package com.calbedor.mediaplayer.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * {@link DiskUsage} which doesn't limit cache.
 *
 */
public class UnlimitedDiskUsage implements DiskUsage {

    @Override
    public void touch(File file) throws IOException {
        // do nothing
    }

    /**
     * This class never deletes files, so the listener is dropped and never called.
     */
    @Override
    public void setFileDeleteListener(FileDeleteListener fileDeleteListener) {

    }
}
