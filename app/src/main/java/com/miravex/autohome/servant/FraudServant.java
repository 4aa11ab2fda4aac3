/*
 * Reports a risk-check token to a fixed endpoint with an OkHttp form POST. The form carries the
 * device id, the token (sent as an empty string when null or empty), the supplier and the current
 * time in milliseconds. Each call builds its own OkHttpClient and sends the request
 * asynchronously, and the result only goes to the debug log.
 */
package com.miravex.autohome.servant;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FraudServant {
    public static final String TAG = "MainActivity";

    private static final String FRAUD_URL = "https://risk.motorhub.example/fp/v1.0/app/send";

    /**
     * Returns at once, because enqueue runs the call on OkHttp's own threads and both callbacks do
     * nothing but log.
     */
    public void sendFraud(Context context, String supplier, String token) {
        FormBody postBody = new FormBody.Builder()
                .add("device_id", AHDeviceUtils.getDeviceId(AHBaseApplication.getContext()))
                .add("token", TextUtils.isEmpty(token) ? "" : token)
                .add("supplier", supplier)
                .add("ts", "" + System.currentTimeMillis())
                .build();

        // 构建请求
        Request request = new Request.Builder()
                .url(FRAUD_URL).post(postBody)
                .build();

        // 创建OKHTTP
        OkHttpClient client = new OkHttpClient();
        // new Call
        Call call = client.newCall(request);
        // 执行call，添加回调
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "------->fraud 上报失败2");
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                if (response.isSuccessful()) {
                    // Reading the body with string() also closes it, which is why only the failure
                    // branch calls close.
                    LogUtils.d(TAG, "------->fraud 上报完成" + response.body().string());
                } else {
                    LogUtils.d(TAG, "------->fraud 上报失败");
                    response.close();
                }
            }
        });
    }

}
