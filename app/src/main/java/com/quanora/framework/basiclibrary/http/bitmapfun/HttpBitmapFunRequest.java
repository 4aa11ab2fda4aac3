package com.quanora.framework.basiclibrary.http.bitmapfun;

import android.os.Handler;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.HttpThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

/**
 * Downloads an image into the image cache's file, telling a progress listener as it goes. A read
 * that times out keeps what was loaded and answers STATE_DOWNLOAD_TIME_OUT with the lengths.
 */
public class HttpBitmapFunRequest extends HttpRequest {
    private final File mFile;

    public HttpBitmapFunRequest(String url, File file, Handler handler, String requestMethod) {
        super(url, handler, requestMethod);
        mFile = file;
    }

    @Override
    public int getRequestType() {
        return REQUEST_TYPE_DOWNLOAD;
    }

    @Override
    public int getFirstLevel() {
        return mFirstLevel;
    }

    @Override
    public void onPreExecute(HttpURLConnection urlConnection) throws Exception {
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        return null;
    }

    @Override
    public HttpResponse onDoingExecute(HttpURLConnection urlConnection) throws Exception {
        long total = urlConnection.getContentLength();
        long count = 0;
        InputStream in = urlConnection.getInputStream();
        OutputStream out;
        try {
            out = new FileOutputStream(mFile);
        } catch (Exception e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                count += len;
                HttpThread.postProgress(this, count, total);
            }
        } catch (SocketTimeoutException e) {
            return new HttpBitmapFunResponse(HttpResponse.STATE_DOWNLOAD_TIME_OUT, this, count, total);
        } finally {
            out.close();
            in.close();
        }
        return new HttpBitmapFunResponse(HttpResponse.STATE_SUCCESS, this, count, total);
    }

    @Override
    public void onPostExecute(boolean isSuccess) {
    }

    @Override
    public HttpResponse createErrorResponse(int resultCode, HttpRequest httpRequest) {
        return new HttpBitmapFunResponse(resultCode, httpRequest, 0, 0);
    }
}
