/*
 * Describes one multipart image upload for the request bridge held by LvSupportConfig and turns
 * the server's reply into a display URL. A caller builds it with the display host, source name,
 * upload endpoint and token. It then calls getRequestParams with a local file path, which stores
 * the path, sets the endpoint as url and hands this object and the listener to the bridge. The
 * overridden methods supply the form fields, the file part, the headers and the reply parsing.
 * getPostParts reads the path stored by getRequestParams, so that call must come first.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import com.calbedor.lvsupportlib.LvSupportConfig;
import com.calbedor.lvsupportlib.interfaces.LvFilePart;
import com.calbedor.lvsupportlib.interfaces.LvRequestParams;
import com.calbedor.lvsupportlib.interfaces.ResponseListener;
import com.calbedor.mainlib.littleVideo.utils.net.utils.AHVideoLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class UploadImgServant extends LvRequestParams<String> {

    /**
     * Prefix joined directly to the result string in parseData, so any separator must already be
     * part of it.
     */
    private String imageShowUrl;  //七牛图片回显服务的域名
    private String imageSource ;  //image.jpg或avatar.jpg
    private String imageUploadUrl; //七牛图片上传接口
    private String imageToken;    //七牛图片上传token
    private String filePath;      //上传文件路径
    
    public UploadImgServant(String imageShowUrl, String imageSource, String imageUploadUrl, String imageToken){
        this.imageShowUrl = imageShowUrl;
        this.imageSource = imageSource;
        this.imageToken = imageToken;
        this.imageUploadUrl = imageUploadUrl;
    }

    /**
     * Stores the path that getPostParts reads later, sets the base-class flags and the target url,
     * then sends this object through the shared request bridge; the outcome arrives through
     * listener.
     */
    public void getRequestParams(String filePath, ResponseListener<String> listener) {
        this.filePath = filePath;
        isTakeTime = true;
        openDataCheck = false;
        url = imageUploadUrl;

        LvSupportConfig.getInstance().getRequestBridge().request(this, listener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        // A TreeMap iterates its keys in sorted order, here exName, source, token, before they go
        // to the sign helper, whose returned map is what this method returns.
        Map<String, String> params = new TreeMap<>();
        params.put("source", imageSource);
        params.put("exName", "jpg");
        params.put("token", imageToken);

        return LvSupportConfig.getInstance().getSignHelper().makePostParamsWithTimeStamp(params);
    }

    @Override
    public Map<String, LvFilePart> getPostParts() {
        // Throws NullPointerException if getRequestParams has not set filePath yet. The part is
        // named after the last path segment and is always typed image/jpeg, whatever the file's
        // extension.
        File file = new File(filePath);
        LvFilePart imagePart = new LvFilePart(file.getName(), file.getPath(), "image/jpeg");
        Map<String, LvFilePart> params = new TreeMap<>();
        params.put("file", imagePart);

        return params;
    }

    @Override
    public String parseData(String data) throws Exception {
        AHVideoLog.d("VideoPublisher", "upload img response : " + data);
        // A reply without an integer code field throws JSONException here, which propagates like
        // the exception below. Example: code 0 with result x/a.jpg and a display prefix of host/
        // returns host/x/a.jpg.
        int code = new JSONObject(data).getInt("code");
        if(code == 0){
            return imageShowUrl + new JSONObject(data).getString("result");
        }

        throw new Exception("returnCode != 0");
    }

    @Override
    public Map<String, String> getHeaders() {
        // The parent map may be null, so a fresh one is made. Either way the user agent from
        // LvSupportConfig and a close-connection header are set, replacing any existing values for
        // those keys.
        Map<String, String> headers = super.getHeaders();
        if(headers == null){
            headers = new HashMap<>();
        }
        headers.put("User-Agent", LvSupportConfig.getInstance().getUserAgent());
        headers.put("Connection","close");
        return headers;
    }

    @Override
    public boolean isReverseProxyEnable() {
        return false;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }
}
