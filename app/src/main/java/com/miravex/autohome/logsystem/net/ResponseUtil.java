/*
 * Reads an entire response stream into a byte array, gunzipping it when asked, using a shared
 * Volley ByteArrayPool so the output buffer and the 1024-byte read buffer can be reused across
 * calls.
 */
package com.miravex.autohome.logsystem.net;

import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;
import com.miravex.autohome.logsystem.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class ResponseUtil{
	
	private static final String TAG = "ResponseUtil";
    private static int DEFAULT_POOL_SIZE = 4096;
    /** Pool for large, reusable byte buffers */
    private static ByteArrayPool sPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
    
    
    public static byte[] stream2Bytes(InputStream stream, long contentLength,
            String contentEncoding) throws IOException {
    	// contentLength is cast to int and used only as the starting capacity; the output grows
    	// past it as more bytes arrive.
    	PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(
                sPool, (int) contentLength);
        byte[] buffer = null;
        try {
        	// Any encoding string containing gzip wraps the stream; other values, including null,
        	// read the bytes as they are.
        	if(contentEncoding != null && contentEncoding.contains("gzip")){
        		stream = new GZIPInputStream(stream);
        	}
        	buffer = sPool.getBuf(1024);
            int count;
            while ((count = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        }finally {
            // Cleanup closes the stream, which is the gzip wrapper when one was made, then returns
            // the read buffer to the pool and closes the output stream.
            try {
                if (stream != null) {
                    stream.close();
                }
            }catch(IOException e){
            	LogUtil.e(TAG, null, e);
            }
            sPool.returnBuf(buffer);
            bytes.close();
        }
    }
    
    
}
