package com.pingan.pad.skyeye.data.deviceid;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one upload and reads the answer. A request that can't be made answers with status 600.
 */
final class HttpSender {

    static final class Response {
        int statusCode;
        String body;

        Response(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }
    }

    /**
     * header holds extra request headers, one "Name: value" a line; host, when given, is sent as
     * the X-Host header and path as X-Path, for the server's routing.
     */
    static Response post(Context context, String host, String path, String url, String header, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            if (host != null) {
                connection.setRequestProperty("X-Host", host);
            }
            if (path != null) {
                connection.setRequestProperty("X-Path", path);
            }
            if (header != null) {
                for (String line : header.split("\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        connection.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            OutputStream os = connection.getOutputStream();
            os.write(body);
            os.close();
            int code = connection.getResponseCode();
            InputStream is = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (is != null) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) > 0) {
                    bos.write(buffer, 0, count);
                }
                is.close();
            }
            return new Response(code, bos.toString("UTF-8"));
        } catch (Throwable t) {
            Logger2.logThrowable(t);
            return new Response(600, "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
