/*
 * Wraps a multipart upload body so that every byte written to the network is counted and reported
 * to an INetRequest listener as progress against the body's total length. writeTo re-reads the
 * content length just before writing, because parts may be added after construction. That total is
 * then handed to a counting stream, which forwards each write and reports the running count.
 */
package com.calbedor.mainlib.common.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Description: 进度监控<BR>
 */
@Deprecated
public class CustomMultiPartEntity extends MultipartEntity {

    private long totalSize;

    private final INetRequest listener;

    public CustomMultiPartEntity(final INetRequest listener) {
        super();
        totalSize = this.getContentLength();
        this.listener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode,
                                 final INetRequest listener) {
        super(mode);
        totalSize = this.getContentLength();
        this.listener = listener;
    }

    public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary,
                                 final Charset charset, final INetRequest listener) {
        super(mode, boundary, charset);
        totalSize = this.getContentLength();
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // The total is recomputed here because the constructors read the length before any parts
        // exist.
        totalSize = this.getContentLength();
        CountingOutputStream counting = new CountingOutputStream(outstream, this.listener);
        counting.totalSize = totalSize;
        super.writeTo(counting);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final INetRequest listener;

        /**
         * The cumulative count of bytes forwarded so far by this stream.
         */
        private long transferred;

        private long totalSize;

        public CountingOutputStream(final OutputStream out,
                                    final INetRequest listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            // Forwarding the whole array in one call avoids FilterOutputStream's default
            // byte-by-byte loop, so each byte is counted once. For example, writing 4096 bytes of
            // a 10000-byte body reports (10000, 4096).
            out.write(b, off, len);
            this.transferred += len;
            
            listener.onProgress(totalSize, transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;

            listener.onProgress(totalSize, transferred);
        }
    }
}
