/*
 * Carries out the support library's request contract on the app's networking stack. Each call
 * wraps the LvRequestParams in a one-off LvBaseServant whose getters read from those params. The
 * servant's hooks write the final URL, start time and raw response back into the same params
 * object. Results and errors are forwarded to the caller's ResponseListener.
 */
package com.calbedor.mainlib.littleVideo.utils.impl;

import com.calbedor.advertsdk.common.util.L;
import com.calbedor.lvsupportlib.interfaces.LvFilePart;
import com.calbedor.lvsupportlib.interfaces.LvRequestBridge;
import com.calbedor.lvsupportlib.interfaces.LvRequestParams;
import com.calbedor.lvsupportlib.interfaces.ResponseListener;
import com.calbedor.lvsupportlib.utils.LvLog;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.error.AHError;

import java.util.Map;
import java.util.TreeMap;

public class LvRequestBridgeImpl implements LvRequestBridge {
    private static final String TAG = "LvRequestBridgeImpl";

    /**
     * One queue is shared by every request that sets isTakeTime.
     */
    private static AHRequestQueue queue = new AHRequestQueue();

    @Override
    public void request(final LvRequestParams requestParams, final ResponseListener listener) {
        LvLog.d(TAG, "reauest:%s", requestParams);
        // With null params nothing is sent and the listener is never called.
        if (null == requestParams) {
            return;
        }

        LvBaseServant<Object> lvServant = new LvBaseServant<Object>() {
            @Override
            protected void onResponseData(String responseData) {
                // These three hooks fill fields on the caller's own params object, so the caller
                // can read the real URL, start time and body after the request.
                requestParams.responseData = responseData;
            }

            @Override
            protected void onFinalUrl(String realReqUrl) {
                requestParams.realReqUrl = realReqUrl;
            }

            @Override
            protected void onRequestStartTime(long reqStartTime) {
                requestParams.reqStartTime = reqStartTime;
            }

            @Override
            public boolean isAntiHijackEnable() {
                return requestParams.isAntiHijackEnable();
            }

            @Override
            public boolean isReverseProxyEnable() {
                return requestParams.isReverseProxyEnable();
            }

            @Override
            public boolean isHttpDNSEnable() {
                return requestParams.isHttpDNSEnable();
            }

            @Override
            public Map<String, String> getPostParams() {
                return requestParams.getPostParams();
            }

            @Override
            public int getMethod() {
                return requestParams.getMethod();
            }


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = requestParams.getHeaders();
                // Falls back to the base class headers only when the params return null, not when
                // they return an empty map.
                return map == null ? super.getHeaders() : map;
            }

            @Override
            public Map<String, FilePart> getPostParts() {
                // Each LvFilePart is copied into a FilePart under the same key. The TreeMap orders
                // the parts by key, and a null map from the params stays null.
                Map<String, LvFilePart> map = requestParams.getPostParts();
                if (null == map)
                    return null;
                Map<String, FilePart> partMap = new TreeMap<>();
                for (Map.Entry<String, LvFilePart> entry : map.entrySet()) {
                    LvFilePart part = entry.getValue();
                    FilePart filePart = new FilePart(part.getFileName(), part.getFilePath(), part.getMimetype());
                    partMap.put(entry.getKey(), filePart);
                }
                return partMap;
            }

            @Override
            public Object parseData(String data) throws Exception {
                LvLog.i(TAG, "parseData:%s", data);
                // Exceptions from the params' parser propagate to the servant.
                return requestParams.parseData(data);
            }

            @Override
            public IDataChecker getDataChecker() {
                // With openDataCheck off, every response is accepted as success. onResponseData is
                // still called, so responseData is filled in either way.
                if (requestParams.openDataCheck) {
                    return super.getDataChecker();
                }
                return new IDataChecker() {
                    @Override
                    public CheckerResult checkData(String response) {
                        L.v(L.TAG, "[noCheckData]LvRequestBridge-> response=" + response);
                        onResponseData(response);
                        return new CheckerResult(true, 0, "");
                    }
                };
            }
        };
        // Both timeouts are fixed at 30 for every request through this bridge.
        lvServant.setConnectionTimeOut(30);
        lvServant.setSocketTimeOut(30);
        lvServant.getData(requestParams.url, new com.calbedor.net.core.ResponseListener() {
            @Override
            public void onReceiveData(Object data, EDataFrom eDataFrom, Object extra) {
                LvLog.i(TAG, "onReceiveData:%s", data);
                if (listener != null) {
                    listener.onReceiveData(data);
                }
            }

            @Override
            public void onFailure(AHError error, Object extra) {
                super.onFailure(error, extra);
                LvLog.e(TAG, "onFailure: errorcode(%s), errorMsg(%s)", error.errorcode, error.errorMsg);
                if (listener != null) {
                    // The listener gets the error type as its enum ordinal, so that number depends
                    // on the order of the enum constants.
                    listener.onFailure(error.errorcode, error.errorMsg, error.errorType.ordinal(), extra);
                }
            }
        }, getRequestQueue(requestParams));

    }

    private AHRequestQueue getRequestQueue(LvRequestParams requestParams) {
        // Requests without isTakeTime pass null, leaving the choice of queue to the servant.
        if (requestParams.isTakeTime) {
            return queue;
        }
        return null;
    }

}
