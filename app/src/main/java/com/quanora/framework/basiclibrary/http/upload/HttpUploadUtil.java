package com.quanora.framework.basiclibrary.http.upload;

import android.util.Base64;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The resumable upload's arithmetic: a file goes up in blocks of 4 MB (mkblk), each block in
 * chunks of 256 KB (bput); the block and the offset in it follow from the bytes sent so far.
 */
public class HttpUploadUtil {
    public static String UP_HOST = "http://up.qiniu.com";
    public static final int BLOCK_SIZE = 4 * 1024 * 1024;
    public static final int CHUNK_SIZE = 256 * 1024;

    /** Blocks a file of this length takes; an empty file takes one. */
    public static int getBlockCount(long fileLength) {
        return (int) Math.max(1, (fileLength + BLOCK_SIZE - 1) / BLOCK_SIZE);
    }

    /** Length of the block that the next byte to send falls in. */
    public static long makeBlockLength(long hasUploadBytes, long fileLength, int blockIndex, int blockCount) {
        long blockStart = hasUploadBytes / BLOCK_SIZE * BLOCK_SIZE;
        return Math.min(BLOCK_SIZE, fileLength - blockStart);
    }

    /** Offset in its block of the next byte to send. */
    public static long getBlockOffset(long hasUploadBytes, long fileLength, int blockIndex, int blockCount) {
        return hasUploadBytes % BLOCK_SIZE;
    }

    /** The next chunk: from the next byte to send up to a chunk's size, within its block. */
    public static byte[] nextChunk(RandomAccessFile file, long hasUploadBytes, long fileLength, int blockIndex,
            int blockCount) throws IOException {
        long left = makeBlockLength(hasUploadBytes, fileLength, blockIndex, blockCount)
                - getBlockOffset(hasUploadBytes, fileLength, blockIndex, blockCount);
        byte[] chunk = new byte[(int) Math.max(0, Math.min(CHUNK_SIZE, left))];
        file.seek(hasUploadBytes);
        file.readFully(chunk);
        return chunk;
    }

    /** true when the bytes sent end the block blockIndex (or the file). */
    public static boolean isBlockEnd(long hasUploadBytes, long fileLength, int blockCount, int blockIndex) {
        return hasUploadBytes >= Math.min(fileLength, (long) (blockIndex + 1) * BLOCK_SIZE);
    }

    public static String urlsafeEncodeString(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** The blocks' checksums, in block order, joined by commas: the body that makes the file. */
    public static byte[] getCheckSums(String[] checkSums) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < checkSums.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(checkSums[i]);
        }
        return sb.toString().getBytes();
    }
}
