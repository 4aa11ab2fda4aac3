package com.quanora.iloanlib.platform.utils;

import android.os.AsyncTask;
import android.os.Handler;

import com.quanora.framework.basiclibrary.http.util.Tools;

import org.apache.http.NameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts a form in the background and hands the answer (text, or null on failure) to the
 * handler as a message of the given what.
 */
public class HttpPostTask extends AsyncTask<List<NameValuePair>, Void, String> {
    private final String mUrl;
    private final Handler mHandler;
    private final int mWhat;

    public HttpPostTask(String url, Handler handler, int what) {
        mUrl = url;
        mHandler = handler;
        mWhat = what;
    }

    @Override
    protected String doInBackground(List<NameValuePair>... params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : params[0]) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return Tools.inputStream2String(connection.getInputStream());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        mHandler.obtainMessage(mWhat, result).sendToTarget();
    }
}
