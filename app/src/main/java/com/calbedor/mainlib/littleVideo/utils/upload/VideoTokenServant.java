/*
 * Requests upload token details for a video by sending a signed POST and turns the JSON reply into
 * a flat map. getUploadInfo fills every request field (timestamp, random id, network label, IMEI,
 * and the user agent set in the constructor), signs them, sets the target url and passes this
 * object with the listener to the request bridge. getPostParams and parseData read that state, so
 * they depend on getUploadInfo having run first. The signed values and the posted values come from
 * the same fields, so they must stay in step.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.text.TextUtils;

import com.calbedor.lvsupportlib.LvSupportConfig;
import com.calbedor.lvsupportlib.interfaces.LvRequestParams;
import com.calbedor.lvsupportlib.interfaces.ResponseListener;
import com.calbedor.mainlib.littleVideo.utils.DeviceUtils;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mainlib.littleVideo.utils.URLFormatter;
import com.calbedor.mainlib.littleVideo.utils.net.utils.AHVideoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class VideoTokenServant extends LvRequestParams<HashMap<String, Object>> {

    String autohomeua;
    String duration;
    String filename;
    String filesize;
    String imei;
    String md5;
    String netmode;
    String pcpopclub;
    String title;
    String userid;
    String _random;
    String _sign;
    long _timestamp;
    /**
     * Base address handed to URLFormatter; it is public and not final, so a caller can change it
     * before getUploadInfo.
     */
    public String getTokenUrl = "https://videoclient.api.example/100/video/getvideotoken";

    /**
     * Built once by getPostParams and reused, so fields changed after its first call are not
     * posted.
     */
    private HashMap<String, String> postParams;

    public VideoTokenServant() {
        autohomeua = LvSupportConfig.getInstance().getUserAgent();
    }

    public void getUploadInfo(String userid, String pcpopclub, String title, String filesize, String filename, String duration, String md5,
                              ResponseListener<HashMap<String, Object>> listener) {

        this.userid = userid;
        this.pcpopclub = pcpopclub;
        this.filesize = filesize;
        this.filename = filename;
        this.duration = duration;
        this.md5 = md5;
        // One timestamp feeds the default title, the signed list and the posted map, so all three
        // agree.
        _timestamp = LvSupportConfig.getInstance().getLvUploadHelper().getTimeStamp();
        // A null or empty title becomes the timestamp text, e.g. timestamp 12345 gives title
        // "12345".
        if(TextUtils.isEmpty(title)){
            title = String.valueOf(_timestamp);
         }
        this.title = title;
        _random = UUID.randomUUID().toString();
        netmode = getNetMode();
        imei = DeviceUtils.getDeviceIMEI(LvSupportConfig.getInstance().getContext());

        // Used to compute the signature; the posted body is built separately in getPostParams from
        // the same fields.
        List<BasicNameValuePair> clientParams = new ArrayList<BasicNameValuePair>();

        clientParams.add(new BasicNameValuePair("userid", userid));
        clientParams.add(new BasicNameValuePair("_appid", LvSupportConfig.getInstance().getAppID()));
        clientParams.add(new BasicNameValuePair("_timestamp", String.valueOf(_timestamp)));
        clientParams.add(new BasicNameValuePair("pcpopclub", pcpopclub));
        clientParams.add(new BasicNameValuePair("title", title));
        clientParams.add(new BasicNameValuePair("filesize", filesize));
        clientParams.add(new BasicNameValuePair("filename", filename));
        clientParams.add(new BasicNameValuePair("duration", duration));
        clientParams.add(new BasicNameValuePair("md5", md5));
        clientParams.add(new BasicNameValuePair("_random", _random));
        clientParams.add(new BasicNameValuePair("netmode", netmode));
        clientParams.add(new BasicNameValuePair("imei", imei));
        clientParams.add(new BasicNameValuePair("autohomeua", autohomeua));
        // The signature covers these thirteen pairs; getPostParams posts the same keys and values,
        // and a mismatch would make the signature disagree with the body.
        String sign = LvSupportConfig.getInstance().getSignHelper().getInterfaceSign((List) clientParams,
                _timestamp);
        AHVideoLog.d("VideoPublisher", sign);
        if(!TextUtils.isEmpty(sign)){
            // The helper may return a "key=value" string; when splitting on "_sign=" yields
            // exactly two parts, only the value is kept, e.g. "x_sign=ABC" becomes "ABC".
            // Otherwise the whole string is used.
            String[] split = sign.split("_sign=");
            if(split.length == 2){
                sign = split[1];
            }
        }
        _sign = sign;

        AHVideoLog.d("VideoPublisher", sign);
        clientParams.add(new BasicNameValuePair("_sign",  _sign));

        // URL_PARAM with no extra info turns getTokenUrl into the final address stored in the
        // inherited url field.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, null, getTokenUrl);
        AHVideoLog.d("VideoPublisher",":"+formatter.getFormatUrl());
        url = formatter.getFormatUrl();

        // Issued last, after every field is set, because the request reads them through
        // getPostParams.
        LvSupportConfig.getInstance().getRequestBridge().request(this, listener);

    }

    /**
     * A missing or non-object "result" makes getJSONObject throw, which leaves through the
     * declared exception. Missing inner keys give 0 or "", and the image_* keys appear only when
     * "image" is an object.
     */
    @Override
    public HashMap<String, Object> parseData(String data) throws Exception {

        AHVideoLog.d("VideoPublisher","data:"+data);
        JSONObject jsonobject = new JSONObject(data);
        JSONObject obj = jsonobject.getJSONObject("result");

        HashMap<String, Object> map = new HashMap<String, Object>();

        if(obj != null) {
            map.put("type", obj.optInt("type"));
            map.put("id", obj.optString("id"));
            map.put("url", obj.optString("url"));
            map.put("token", obj.optString("token"));
            map.put("mf", obj.optString("mf"));
            JSONObject imageObj = obj.optJSONObject("image");
            if(imageObj != null) {
                map.put("image_show_url", imageObj.optString("show_url"));
                map.put("image_source", imageObj.optString("source"));
                map.put("image_upload_url", imageObj.optString("upload_url"));
                map.put("image_token", imageObj.optString("token"));
            }
        }


        return map;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public boolean isReverseProxyEnable() {
        return false;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    @Override
    public Map<String,String> getPostParams(){
        if (postParams != null) {
            return postParams;
        }
        postParams = new HashMap<String, String>();
        postParams.put("userid", userid);
        postParams.put("pcpopclub", pcpopclub);
        postParams.put("title", title);
        postParams.put("filesize", filesize);
        postParams.put("filename", filename);
        postParams.put("duration", duration);
        postParams.put("md5", md5);
        postParams.put("_appid", LvSupportConfig.getInstance().getAppID());
        postParams.put("_timestamp", String.valueOf(_timestamp));
        postParams.put("_random",  _random);
        postParams.put("_sign",  _sign);
        postParams.put("netmode",  netmode);
        postParams.put("imei",  imei);
        postParams.put("autohomeua",  autohomeua);
        return postParams;
    }

    /**
     * Turns NetUtil's type names into short labels; an empty or unrecognised type gives "unknow".
     */
    private String getNetMode() {
        String netType = NetUtil.getNetworkType(LvSupportConfig.getInstance().getContext());
        if (!TextUtils.isEmpty(netType)) {
            if ("NETWORK_TYPE_4G".equals(netType)) {
                return "4g";
            } else if ("NETWORK_TYPE_2G".equals(netType)) {
                return "2g";
            } else if ("NETWORK_TYPE_3G".equals(netType)) {
                return "3g";
            } else if ("NETWORK_TYPE_WIFI".equals(netType)) {
                return "wifi";
            } else {
                return "unknow";
            }
        }
        return "unknow";
    }

}
