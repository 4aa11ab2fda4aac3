package com.miravex.autohome.common.net.post;

import android.os.Handler;
import android.os.Looper;

import com.miravex.autohome.common.net.AsyncHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts requests off the main thread: a form post, or multipart form data when the request has
 * files, and hands the parsed result or the failure to the callback on the main thread.
 */
public class HttpRequestManager {

    private static HttpRequestManager sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpRequestManager();
        }
        return sInstance;
    }

    public <T> void post(final String url, final OnRequestResponseCallBack<T> callBack) {
        callBack.onStart();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                Header[] headers = null;
                String body = null;
                try {
                    PostRequest<T> request = callBack.getRequest();
                    HttpPost post = new HttpPost(url);
                    List<NameValuePair> params = request.getParams();
                    if (params == null) {
                        params = new ArrayList<NameValuePair>();
                    }
                    Map<String, File> files = request.getFiles();
                    HttpResponse response;
                    if (files != null && !files.isEmpty()) {
                        MultipartEntity entity = new MultipartEntity();
                        Charset utf8 = Charset.forName("UTF-8");
                        for (NameValuePair pair : params) {
                            entity.addPart(pair.getName(), new StringBody(pair.getValue() == null ? "" : pair.getValue(), utf8));
                        }
                        for (Map.Entry<String, File> file : files.entrySet()) {
                            entity.addPart(file.getKey(), new FileBody(file.getValue()));
                        }
                        post.setEntity(entity);
                        response = AsyncHttpClient.executeForPostMultiPartData(null, post);
                    } else {
                        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                        response = AsyncHttpClient.executeForPost(null, post);
                    }
                    status = response.getStatusLine().getStatusCode();
                    headers = response.getAllHeaders();
                    body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (status < 200 || status >= 300) {
                        throw new IOException("HTTP " + status);
                    }
                    final T result = request.parseResult(body);
                    final int okStatus = status;
                    final Header[] okHeaders = headers;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(okStatus, okHeaders, result);
                        }
                    });
                } catch (final Throwable e) {
                    final int failStatus = status;
                    final Header[] failHeaders = headers;
                    final String failBody = body;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(failStatus, failHeaders, failBody, e);
                        }
                    });
                }
            }
        });
    }
}
