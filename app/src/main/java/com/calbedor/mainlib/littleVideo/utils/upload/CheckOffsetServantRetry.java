/*
 * Wraps CheckOffsetServant so that a failed offset check is tried once more, the second time with
 * HTTP DNS turned off. Each attempt uses a fresh servant, and the getters read from the latest
 * one. retryCount is never reset, so an instance allows two attempts in total and serves one
 * request.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import com.calbedor.lvsupportlib.interfaces.ResponseListener;
import com.calbedor.lvsupportlib.utils.LvLog;
import com.calbedor.mainlib.littleVideo.utils.net.utils.AHVideoLog;

import java.util.HashMap;

class CheckOffsetServantRetry{

    private CheckOffsetServant servant;
    private ResponseListener listener;
    /**
     * Holds 0 before request, 1 during the first attempt and 2 during the retry.
     */
    private int retryCount;

    public void request(String uploadurl, String videoid, String userid, String token, String filemd5,
                        ResponseListener<HashMap<String, Object>> listener) {
        this.listener = listener;
        requestWithRetry(uploadurl, videoid, userid, token, filemd5);
    }

    private void requestWithRetry(final String uploadurl, final String videoid, final String userid, final String token, final String filemd5) {
        LvLog.i("VideoPublisher", "requestWithRetry:%d", retryCount);
        // Blocks a third attempt; reaching this returns without calling the listener.
        if (retryCount > 1) {
            return;
        }
        retryCount++;
        servant = new CheckOffsetServant();
        if(retryCount > 1){
            servant.setHttpDNSEnable(false);
        }
        servant.request(uploadurl, videoid, userid, token, filemd5, new ResponseListener<HashMap<String, Object>>() {

            @Override
            public void onReceiveData(HashMap<String, Object> data) {
                if(listener != null)
                    listener.onReceiveData(data);
            }

            @Override
            public void onFailure(int type, String msg, int errorCode, Object info) {
                // Trace: the first failure sees 1 and retries, and the second sees 2 and is passed
                // to the listener. A success on either attempt is passed on directly.
                if (retryCount == 1) {
                    AHVideoLog.d("VideoPublisher", "CheckOffset重试");
                    requestWithRetry(uploadurl, videoid, userid, token, filemd5);
                } else {
                    if(listener != null)
                        listener.onFailure(type, msg, errorCode, info);
                }
            }

        });
    }


    /**
     * 获取完整的请求地址
     */
    public String getRequestUrl(){
        // servant is null until request has been called, so these getters may only be used after
        // that call.
        return servant.realReqUrl;
    }
    /**
     * 获取请求发起的时间
     */
    public long getRequestStartTime(){
        return servant.reqStartTime;
    }
    /**
     * 获取响应数据
     */
    public String getResponseData(){
        return servant.responseData;
    }

    /**
     * 获取中转地址
     * @return 返回中转地址
     */
    public String getThirdUrl(){
        return servant.thirdUrl;
    }

}
