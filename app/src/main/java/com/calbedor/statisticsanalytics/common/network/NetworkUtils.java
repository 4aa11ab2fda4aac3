/*
 * Sends one batch of analytics text to the server and reports success as a boolean. post builds
 * the target URL from an HTTPS or plain-HTTP base plus a default or given path, then reads an A/B
 * test variable to choose between two senders. One sender blocks on a latch until a request
 * servant's callback reports the result; the other builds its own POST, gzipping a
 * content/checksum form body outside debug mode. Every failed send increments the shared
 * UmsConstants.requestCount, which later post calls read to decide whether to drop to plain HTTP.
 * The URL, last response and body builder are static fields shared by all calls.
 */
package com.calbedor.statisticsanalytics.common.network;

import com.calbedor.ums.common.network.HttpUtils;
import com.calbedor.ums.common.network.HttpRequest;
import com.calbedor.ums.common.network.HttpResponse;
import android.content.Context;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.statisticsanalytics.common.CommonUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.ums.common.MD5Utility;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.tasks.AHPVRequestServant;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPOutputStream;

public class NetworkUtils {

    private static final String TAG = "UMS_Agent_NetworkUtls";

    /**
     * Overwritten by every executeUMSRequest call and read right after the send to decide success.
     */
    private static HttpResponse response;
    /**
     * Rebuilt by every post call before a sender is chosen.
     */
    private static String clientDataUrl = "";
    private static String variable = "pv_network_request";
    /**
     * Reused across calls; emptied after each gzipped send so the next body starts fresh.
     */
    private static StringBuilder builder = new StringBuilder();

    /**
     * description: 上传数据
     */
    public static boolean post(Context context, String parasStr, String postUrl) {
        String preUrl = UmsConstants.preUrlHttps;
        // Plain HTTP is used only outside debug mode, after more than three counted failures, and
        // when the app allows HTTP. For example, requestCount 4 with isAppUseHttp true switches to
        // preUrl, while requestCount 3 keeps HTTPS.
        if (!UmsConstants.debugMode && UmsConstants.requestCount > 3 && UmsConstants.isAppUseHttp) {
            preUrl = UmsConstants.preUrl;
        }

        // Debug mode always uses the plain base, whatever the failure count.
        if (UmsConstants.debugMode) {
            preUrl = UmsConstants.preUrl;
        }

        // A null or empty postUrl selects the default upload path.
        if (TextUtils.isEmpty(postUrl)) {
            LogUtil.printLog(TAG, "preUrl= " + preUrl);
            clientDataUrl = preUrl + UmsConstants.uploadUrl;
        } else {
            clientDataUrl = preUrl + postUrl;
        }

        LogUtil.printLog(TAG, "clientDataUrl= " + clientDataUrl);

        // Only the exact version "B" selects the gzip sender; null, empty or any other value goes
        // through the request servant.
        String VariableVersion = AHABTesting.get().getTestVersionWithVariableSync(variable);
        if (!TextUtils.isEmpty(VariableVersion) && "B".equals(VariableVersion)) {
            return executeUMSRequest(context, clientDataUrl, parasStr);
        } else {
            return executeAHRequest(context, clientDataUrl, parasStr);
        }
    }

    //走AHnet到网关
    private static boolean executeAHRequest(Context context, String requestUrl, String parasStr) {
        try {
            final AHPVRequestServant servant = new AHPVRequestServant(context, parasStr);
            servant.setRetryPolicyEnable(false);
            // A count of one lets either callback release the await below exactly once.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            servant.getData(requestUrl, new ResponseListener<HashMap<String, Object>>() {
                @Override
                public void onReceiveData(HashMap<String, Object> serverJson, EDataFrom eDataFrom, Object from) {
                    LogUtil.printLog(TAG, "ahnet success");
                    // The result is stored on the servant so the waiting thread can read it after
                    // await returns.
                    servant.setRequestSuscess(true);
                    countDownLatch.countDown();
                }

                @Override
                public void onFailure(AHError ahError, Object requestTag) {
                    super.onFailure(ahError, requestTag);
                    LogUtil.printError(TAG, "ahnet fail");
                    servant.setRequestSuscess(false);
                    countDownLatch.countDown();
                }
            });
            // await has no timeout, so the calling thread stays blocked until one of the callbacks
            // counts down.
            countDownLatch.await();

            if (servant.isRequestSuscess()) {
                return true;
            } else {
                // Counted failures feed the HTTP fallback check in post.
                UmsConstants.requestCount++;
                return false;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            UmsConstants.requestCount++;
            return false;
        }
    }

    //走自定义的gzip网络请求
    private static boolean executeUMSRequest(Context context, String requestUrl, String parasStr) {
        try {
            // Header values come from CommonUtil for the given context, plus the configured host
            // and a text/xml content type.
            HashMap<String, String> headerParas = new HashMap<String, String>();
            headerParas.put("appkey", CommonUtil.getAppKey(context));
            headerParas.put("sdk_version", CommonUtil.getSdkVersion(context));
            headerParas.put("autoid", CommonUtil.getAutoId(context));
            headerParas.put("host", UmsConstants.host);
            headerParas.put("Content-Type", "text/xml");

            HttpRequest httpRequest = new HttpRequest(requestUrl);
            // Timeouts are in milliseconds: 5 s to connect, 10 s to read.
            httpRequest.setConnectTimeout(5000);
            httpRequest.setReadTimeout(10000);
            httpRequest.setRequestProperties(headerParas);

            // Debug mode sends the raw parameter string uncompressed; otherwise the body becomes
            // content=<parasStr>&checksum=<md5>, gzipped.
            if (UmsConstants.debugMode) {
                httpRequest.setParasString(parasStr);
                response = HttpUtils.httpPost(httpRequest);
            } else {
                builder.append("content=");
                builder.append(parasStr);
                builder.append("&");
                builder.append("checksum=");
                // The checksum covers only parasStr, not the assembled form string.
                builder.append(MD5Utility.md5Appkey(parasStr));

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                // getBytes() encodes with the platform default charset.
                gzip.write(builder.toString().getBytes());

                gzip.flush();
                // close writes the gzip trailer, so toByteArray must come after it to get a
                // complete stream.
                gzip.close();

                response = HttpUtils.httpPost(httpRequest, out.toByteArray());
                builder.delete(0, builder.length());
            }

            // Only HTTP 200 counts as success; a null response or any other code increments the
            // failure count.
            if (null != response && response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String json = response.getResponseBody();
                LogUtil.printLog(TAG, "pv net request, code = " + response.getResponseCode() + ", response = " + json);
                return true;
            } else {
                UmsConstants.requestCount++;
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        UmsConstants.requestCount++;
        return false;
    }
}
