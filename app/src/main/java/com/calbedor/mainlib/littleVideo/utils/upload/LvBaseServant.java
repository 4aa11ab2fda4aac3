/*
 * Records the URL, start time and raw body of each request, and checks the common JSON reply
 * format. The start interceptor stores the URL and the time; the retry interceptor updates only
 * the URL, so the start time stays that of the first attempt. The data checker stores the raw
 * body, then succeeds only when both returncode and message are present and returncode is 0. Each
 * new request overwrites the public fields.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.antihijack.interceptor.InterceptRequest;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.dns.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录请求地址、开始时间及返回数据，并校验公共返回格式
 */
abstract class LvBaseServant<T> extends BaseServant {
    // 请求地址
    public String requestUrl;
    // 请求开始时间
    public long requestStartTime;
    // 请求返回数据
    public String responseData;

    @Override
    public StartInterceptor getStartInterceptor() {
        return new StartInterceptor() {
            @Override
            public InterceptRequest intercept(InterceptRequest request) {
                // A null request is passed through unchanged and nothing is recorded.
                if (request != null) {
                    requestUrl = request.getUrl();
                    requestStartTime = System.currentTimeMillis();
                }
                return request;
            }
        };
    }

    @Override
    public RetryInterceptor getRetryInterceptor() {
        return new RetryInterceptor() {
            @Override
            public InterceptRequest intercept(InterceptRequest request) {
                if (request != null) {
                    requestUrl = request.getUrl();
                }
                return request;
            }
        };
    }


    @Override
    public IDataChecker getDataChecker() {
        // 判断公共格式下returncode和message是否存在
        return new IDataChecker() {
            @Override
            public CheckerResult checkData(String content) {

                CheckerResult checkerResult = null;
                JSONObject responeJson;
                try {
                    // Stored before parsing, so a body that is not valid JSON is still kept.
                    responseData = content;
                    responeJson = new JSONObject(content);
                    // returncode is checked before message; a reply missing both fails with the
                    // returncode error.
                    if (!responeJson.has("returncode")) {
                        LogUtil.w("json", "no returncode");
                        checkerResult = new CheckerResult(false, -1, "data has no 'returncode' param!");
                    } else {
                        // A non-integer returncode throws a JSONException, which ends in the catch
                        // below.
                        final int returnCode = responeJson.getInt("returncode");
                        if (!responeJson.has("message")) {
                            LogUtil.w("json", "no message");
                            checkerResult = new CheckerResult(false, -1, "data has no 'message' param!");
                        } else {
                            final String message = responeJson.getString("message");
                            // For example, returncode 2 with message "busy" gives a failed result
                            // carrying 2 and "busy".
                            if (returnCode != 0) {
                                LogUtil.w("json", "returncode != 0");
                                checkerResult = new CheckerResult(false, returnCode, message);
                            } else {
                                LogUtil.i("json", "check success");
                                checkerResult = new CheckerResult(true, 0, "");
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e("json", "null", e);
                    e.printStackTrace();
                    // Parse failures report code -1 with the exception message.
                    checkerResult = new CheckerResult(false, -1, e.getMessage());
                }
                return checkerResult;

            }
        };
    }
}
