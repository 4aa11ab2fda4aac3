/*
 * Requests upload token details with at most two attempts. The second attempt starts only when the
 * first fails, and it turns HttpDNS off. retryCount persists for the instance's lifetime, so one
 * instance serves a single request. Once two attempts are used, further calls return without
 * calling the listener. The getters read the most recent servant and need getUploadInfo to have
 * run first, because servant starts out null.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import com.calbedor.lvsupportlib.interfaces.ResponseListener;
import com.calbedor.mainlib.littleVideo.utils.net.utils.AHVideoLog;

import java.util.HashMap;

class VideoTokenServantRetry {

    private VideoTokenServant servant;
    private ResponseListener listener;
    private int retryCount;

    public void getUploadInfo(String userid, String pcpopclub, String title, String filesize, String filename, String duration, String md5,
                              ResponseListener<HashMap<String, Object>> listener) {
        this.listener = listener;
        requestWithRetry(userid, pcpopclub, title, filesize, filename, duration, md5);
    }

    private void requestWithRetry(final String userid, final String pcpopclub, final String title, final String filesize, final String filename, final String duration, final String md5) {
        // On a third call the method returns silently, and the listener hears nothing.
        if (retryCount > 1) {//最多请求两次
            return;
        }

        retryCount++;
        // A fresh servant per attempt means the retry does not reuse the first attempt's cached
        // post parameters or random id.
        servant = new VideoTokenServant();
        //重试时不使用HttpDNS(使用系统分配的Ip请求)
        if (retryCount > 1) {
            servant.setHttpDNSEnable(false);
        }
        servant.getUploadInfo(userid, pcpopclub, title, filesize, filename, duration, md5, new ResponseListener<HashMap<String, Object>>() {

            @Override
            public void onReceiveData(HashMap<String, Object> result) {
                if (listener != null)
                    listener.onReceiveData(result);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, int errorType, Object object) {
                // A count of 1 means the first attempt failed; a failure on the second attempt
                // goes to the listener.
                if (retryCount == 1) {
                    AHVideoLog.d("VideoPublisher","videoToken重试");
                    // 直接重试
                    requestWithRetry(userid, pcpopclub, title, filesize, filename, duration, md5);
                } else if (listener != null) {
                    listener.onFailure(statusCode, errorMsg, errorType, object);
                }
            }
        });
    }


    /**
     * After a retry, this reports the second servant's request.
     */
    public String getRequestUrl() {
        return servant.realReqUrl;
    }

    public long getRequestStartTime() {
        return servant.reqStartTime;
    }

    public String getResponseData() {
        return servant.responseData;
    }

}
