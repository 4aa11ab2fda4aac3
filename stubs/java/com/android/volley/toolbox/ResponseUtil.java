// Stand-in for a class of the changed volley that the served 1.2.1 lacks, in the changed form the
// app was written against: reads a response body stream into bytes (the logsystem's ResponseUtil
// does the same for its reports).
package com.android.volley.toolbox;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class ResponseUtil {

    private static final ByteArrayPool sPool = new ByteArrayPool(4096);

    /** The whole stream, gunzipped when the content encoding names gzip; the stream is closed. */
    public static byte[] stream2Bytes(InputStream stream, long contentLength, String contentEncoding)
            throws IOException {
        if (stream == null) {
            return new byte[0];
        }
        PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(sPool,
                (int) Math.max(0, Math.min(contentLength, Integer.MAX_VALUE)));
        byte[] buffer = sPool.getBuf(1024);
        try {
            if (contentEncoding != null && contentEncoding.contains("gzip")) {
                stream = new GZIPInputStream(stream);
            }
            int count;
            while ((count = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            stream.close();
            sPool.returnBuf(buffer);
            bytes.close();
        }
    }
}
