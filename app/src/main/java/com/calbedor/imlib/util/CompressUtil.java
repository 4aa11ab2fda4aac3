/*
 * Reverses a gzip-then-Base64 encoding, turning the string form back into the text it came from.
 */
package com.calbedor.imlib.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class CompressUtil {
    /**
     * 解压缩
     *
     * @param compressStr
     *            压缩的字符串
     * @return 原有的字符串
     */
    public static String ungzip(String compressStr) {

        if (compressStr == null) {
            return null;
        }

        String outStr = null;
        GZIPInputStream ginzip = null;
        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {

            byte[] compressed = Base64.decode(compressStr, Base64.DEFAULT);
            in = new ByteArrayInputStream(compressed);
            ginzip = new GZIPInputStream(in);

            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = ginzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            outStr = out.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ginzip != null) {
                    ginzip.close();
                }
            } catch (IOException e) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }

            try {
                out.close();
            } catch (IOException e) {
            }
        }

        return outStr;
    }
}
