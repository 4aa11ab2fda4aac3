package com.miravex.autohome.common.net;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 执行 http 请求：GET/POST 15 秒超时，带文件的表单上传 60 秒超时
 */
public class AsyncHttpClient {

    private static final int TIMEOUT = 15 * 1000;

    private static final int UPLOAD_TIMEOUT = 60 * 1000;

    public static HttpResponse executeForGet(Context context, HttpUriRequest request) throws IOException {
        return execute(request, TIMEOUT);
    }

    public static HttpResponse executeForPost(Context context, HttpUriRequest request) throws IOException {
        return execute(request, TIMEOUT);
    }

    public static HttpResponse executeForPostMultiPartData(Context context, HttpUriRequest request) throws IOException {
        return execute(request, UPLOAD_TIMEOUT);
    }

    private static HttpResponse execute(HttpUriRequest request, int timeout) throws IOException {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        return new DefaultHttpClient(params).execute(request);
    }
}
