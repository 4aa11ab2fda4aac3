package com.quanora.framework.basiclibrary.http.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers of the HTTP layer.
 */
public class Tools {

    /** true for null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
