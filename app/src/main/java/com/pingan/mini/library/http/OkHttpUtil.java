package com.pingan.mini.library.http;

import com.pingan.mini.library.http.config.CookieManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's one HTTP client, with its cookies kept in memory.
 */
public class OkHttpUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .cookieJar(new CookieManager())
            .build();

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static Response execute(Request request) throws IOException {
        return CLIENT.newCall(request).execute();
    }

    public static void enqueue(Request request, Callback callback) {
        CLIENT.newCall(request).enqueue(callback);
    }
}
