/*
 * Computes CRC-32 checksums with java.util.zip.CRC32, either over a byte range held in memory or
 * over a whole file read in 64 KiB chunks.
 */
package com.calbedor.mainlib.littleVideo.utils.net.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public final class Crc32 {

    /**
     * offset and len must lie inside data or CRC32.update throws; a len of zero returns 0, the
     * checksum of no input.
     */
    public static long bytes(byte[] data, int offset, int len) {
        CRC32 calc = new CRC32();
        calc.update(data, offset, len);
        return calc.getValue();
    }

    public static long bytes(byte[] data) {
        return bytes(data, 0, data.length);
    }

    public static long file(File file) throws IOException{
        FileInputStream fstream = new FileInputStream(file);
        byte[] data = new byte[65536];
        CRC32 calc = new CRC32();
        try {
            while (true) {
                int amt = fstream.read(data);
                // read returns -1 at end of file, and only the amt bytes actually read are fed in,
                // because the last chunk is usually shorter than the buffer.
                if (amt == -1) {
                    break;
                }
                calc.update(data, 0, amt);
            }
        } catch (IOException e) {
            // A read error is logged and passed on to the caller.
            e.printStackTrace();
            throw e;
        } finally {
            fstream.close();
        }

        return calc.getValue();
    }
}
