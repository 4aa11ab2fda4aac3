package com.quanora.framework.basiclibrary.http.download;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;

/**
 * The file an HttpDownloadRequest wrote, null on failure.
 */
public class HttpDownloadResponse extends HttpResponse {
    private final String mFilePath;

    public HttpDownloadResponse(int stateCode, HttpRequest httpRequest, String filePath) {
        super(stateCode, httpRequest);
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public HttpResponse createSameResponse(HttpRequest httpRequest) {
        return new HttpDownloadResponse(getStateCode(), httpRequest, mFilePath);
    }
}
