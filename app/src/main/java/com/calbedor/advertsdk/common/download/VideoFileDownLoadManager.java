/*
 * Turns a video id into a playable URL through the SDK's request bridge and hands that URL to the
 * shared file download manager. setProtectUrl must be called first; until then downLoadWithVID
 * does nothing. The download starts from inside the JSON parser, which always returns null, so the
 * request itself yields no result.
 */
package com.calbedor.advertsdk.common.download;

import android.text.TextUtils;

import com.calbedor.advertsdk.common.request.AdvertRequestBridge;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFileDownLoadManager {

    private String mProtectUrl;

    /**
     * Singleton held in a nested holder class, so the instance is built on first call and class
     * loading guarantees it is built once.
     */
    public static VideoFileDownLoadManager getInstance(){
        return INSTANCE.INSTANCE;
    }

    public void setProtectUrl(String url){
        this.mProtectUrl = url;
    }

    public void downLoadWithVID(final String vid){
        if(!TextUtils.isEmpty(this.mProtectUrl) && !TextUtils.isEmpty(vid)){
            // The id is appended with "&mids=", so the protect URL must already carry a query; a
            // base ending "?a=1" with id "9" requests "...?a=1&mids=9".
            String downloadurl = this.mProtectUrl + "&mids=" + vid;
            AdvertRequestBridge.JsonParser jsonParser = new AdvertRequestBridge.JsonParser() {
                @Override
                public Object parse(String jsonData) throws Exception {
                    String url = "";
                    // Follows result[0].copieslist[0].playurl; if any level is missing or empty,
                    // url stays empty and nothing is downloaded.
                    try{
                        if(!TextUtils.isEmpty(jsonData)){
                            JSONObject jsonObject = new JSONObject(jsonData);
                            if(jsonObject.has("result")){
                                JSONArray jsonArray = jsonObject.optJSONArray("result");
                                if(jsonArray != null && jsonArray.length() > 0){
                                    JSONObject jData = jsonArray.getJSONObject(0);
                                    if(jData != null && jData.has("copieslist")){
                                        JSONArray dataArray = jData.optJSONArray("copieslist");
                                        if(dataArray != null && dataArray.length() > 0){
                                            JSONObject dataObject = dataArray.getJSONObject(0);
                                            if(dataObject != null && dataObject.has("playurl")){
                                                url = dataObject.optString("playurl");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    if(!TextUtils.isEmpty(url)){
                        // Passes the video id as the first argument, together with the resolved
                        // play URL and a null third argument.
                        SimpleFileDownLoadManager.getInstance().getFile(vid,url, null);
                    }
                    return null;
                }
            };
            AdvertRequestBridge requestBridge = AdvertSDKConfig.getAdvertRequestBridge();
            AdvertRequestBridge.RequestParams requestParams = new AdvertRequestBridge.RequestParams();
            requestParams.url = downloadurl;
            requestBridge.request(requestParams, jsonParser, null);
        }
    }

    private static final class INSTANCE{
        private static final VideoFileDownLoadManager INSTANCE = new VideoFileDownLoadManager();
    }
}
