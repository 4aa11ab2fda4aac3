/*
 * Sends one image upload and, if it fails, sends it once more with HTTP DNS turned off before
 * passing the failure on. retryCount is shared across both attempts. The first call raises it to
 * 1, the failure callback sees 1 and recurses, raising it to 2, and a second failure is then
 * forwarded to the caller's listener. Each attempt builds a fresh UploadImgServant, so the getters
 * read the latest attempt and throw NullPointerException before the first one.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import com.calbedor.lvsupportlib.interfaces.ResponseListener;
import com.calbedor.mainlib.littleVideo.utils.net.utils.AHVideoLog;

class UploadImgServantRetry {

    private UploadImgServant servant;
    private ResponseListener listener;
    private int retryCount;

    public String getRequestUrl(){
        return servant.realReqUrl;
    }

    public long getRequestStartTime(){
        return servant.reqStartTime;
    }

    public String getResponseData(){
        return servant.responseData;
    }

    public void getRequestParams(final String imageShowUrl, final String imageSource, final String imageUploadUrl, final String imageToken, final String filePath, ResponseListener<String> listener) {
        this.listener = listener;
        requestWithRetry(imageShowUrl, imageSource, imageUploadUrl, imageToken, filePath);

    }

    private void requestWithRetry(final String imageShowUrl, final String imageSource, final String imageUploadUrl, final String imageToken, final String filePath){
        // Caps the attempts at two. The count is never reset, so reusing this object after two
        // attempts returns here without sending or calling the listener.
        if(this.retryCount > 1){
            return;
        }

        this.retryCount ++;
        servant = new UploadImgServant(imageShowUrl, imageSource, imageUploadUrl, imageToken);
        if(this.retryCount > 1){
            servant.setHttpDNSEnable(false);//重试的时候，不再走httpdns
        }
        servant.getRequestParams(filePath, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String result) {
                if(listener != null) {
                    listener.onReceiveData(result);
                }
            }

            @Override
            public void onFailure(int errorType, String errorMessage, int httpStatueCode, Object extraInfo) {
                // Only the first attempt's failure triggers a retry; the second failure goes to
                // the caller.
                if(retryCount == 1){
                    AHVideoLog.d("VideoPublisher", "upload image 重试" );
                    requestWithRetry(imageShowUrl, imageSource, imageUploadUrl, imageToken, filePath);
                }else{
                    if(listener != null){
                        listener.onFailure(errorType, errorMessage, httpStatueCode, extraInfo);
                    }
                }
            }
        });
    }
}
