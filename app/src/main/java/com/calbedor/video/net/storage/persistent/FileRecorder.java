package com.calbedor.video.net.storage.persistent;

import com.calbedor.video.net.storage.Recorder;

import java.io.IOException;

/**
 * Keeps upload progress records as files in a directory, one per key: mainlib littleVideo's
 * FileRecorder holds it; this name is the Recorder of this upload client copy.
 */
public final class FileRecorder extends com.calbedor.mainlib.littleVideo.utils.net.storage.persistent.FileRecorder implements Recorder {

    public FileRecorder(String directory) throws IOException {
        super(directory);
    }
}
