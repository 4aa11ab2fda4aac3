package com.calbedor.mediaplayer.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * Controls cache size. For example if exceeds cache size then deletes old files.
 *
 */
public interface DiskUsage {

    /**
     * Touches (update last usage date to now) {@link File}.
     *
     * @param file file to touch.
     * @throws IOException if error occurred.
     */
    void touch(File file) throws IOException;

    /**
     * Registers a callback for deleted cache files. An implementation may ignore it.
     */
    void setFileDeleteListener(FileDeleteListener fileDeleteListener);
}
