package com.quanora.framework.basiclibrary.http.download;

import android.content.Context;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.HttpThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads the url into a file of the save folder, telling a progress listener as it goes.
 */
public class HttpDownloadRequest extends HttpRequest {
    private final String mSavePath;
    private String mSaveFileName;

    public HttpDownloadRequest(Context context, String url, String savePath) {
        super(url, REQUEST_METHOD_GET);
        mSavePath = savePath;
    }

    public void setSaveFileName(String saveFileName) {
        mSaveFileName = saveFileName;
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
        File dir = new File(mSavePath);
        dir.mkdirs();
        String name = mSaveFileName != null ? mSaveFileName : new File(urlConnection.getURL().getPath()).getName();
        File file = new File(dir, name);
        long sum = urlConnection.getContentLength();
        long current = 0;
        InputStream in = urlConnection.getInputStream();
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (Exception e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                HttpThread.postProgress(this, current, sum);
            }
        } finally {
            out.close();
            in.close();
        }
        return new HttpDownloadResponse(HttpResponse.STATE_SUCCESS, this, file.getAbsolutePath());
    }

    @Override
    public void onPostExecute(boolean isSuccess) {
    }

    @Override
    public HttpResponse createErrorResponse(int resultCode, HttpRequest httpRequest) {
        return new HttpDownloadResponse(resultCode, httpRequest, null);
    }
}
