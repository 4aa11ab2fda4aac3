package com.calbedor.net.file;

import java.io.File;

import okhttp3.MediaType;

/**
 * A file to upload, or one block of it: the block starts at startPos and is blockSize bytes
 * long; a block size of 0 means up to the end of the file.
 */
public class FileWrapper {

    private final File file;
    private final MediaType mediaType;
    private long startPos;
    private long blockSize;

    public FileWrapper(File file, MediaType mediaType) {
        this.file = file;
        this.mediaType = mediaType;
    }

    public FileWrapper(File file, MediaType mediaType, long startPos, long blockSize) {
        this(file, mediaType);
        this.startPos = startPos;
        this.blockSize = blockSize;
    }

    public File getFile() {
        return file;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(long blockSize) {
        this.blockSize = blockSize;
    }
}
