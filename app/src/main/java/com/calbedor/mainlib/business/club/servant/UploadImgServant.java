/*
 * Uploads one image file as a multipart request and returns its url with "500_" put before the
 * file name. Either getRequestParams overload stores the path and starts the request, one with the
 * default url and one with a given url. getPostParts attaches the stored file, and getPostParams
 * builds parameters that SignHelper stamps and signs. Inherited headers are kept, with the user
 * agent and connection headers set over them.
 */
package com.calbedor.mainlib.business.club.servant;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgServant extends BaseServant<Result<String>> {
    private static final String TAG = "UploadImgServant";

    private String filePath;
    /**
     * Default target of the three-argument getRequestParams; the four-argument overload ignores
     * this field and uses its own url.
     */
    private String url = ReplyUploadJobTools.baseUrl + "/api/upload/upimg";
    /**
     * Per-instance counter, pre-incremented on each getPostParams call, so the first request sends
     * "2" and the next "3".
     */
    private int mstampRandom = 1;

    public void getRequestParams(AHRequestQueue queue, String filePath, ResponseListener<Result<String>> mResponseListener) {
        this.filePath = filePath;
        getData(url, mResponseListener, queue);
    }

    /**
     * 使用指定的上传地址
     *
     * @param url
     * @param queue
     * @param filePath
     * @param mResponseListener
     */
    public void getRequestParams(String url, AHRequestQueue queue, String filePath, ResponseListener<Result<String>> mResponseListener) {
        this.filePath = filePath;
        getData(url, mResponseListener, queue);
    }

    @Override
    public Map<String, String> getPostParams() {

        TreeMap<String, String> qparams = new TreeMap<String, String>();
        qparams.put("autohomeua", NetConstant.USER_AGENT);//ua
        qparams.put("_appid", "app.android"); //appid
        qparams.put("album_id", "0");
        qparams.put("random_num", System.currentTimeMillis() + String.valueOf(new Random().nextInt(1000)));//请求随机数
        qparams.put("uc_ticket", UserHelper.getUser().getUserToken());
        qparams.put("randomvalue", ++mstampRandom + "");//验证随机数

        return SignHelper.makePostParamsWithTimeStamp(qparams);
    }

    @Override
    public Map<String, FilePart> getPostParts() {

        File file = new File(filePath);
        FilePart filePart = new FilePart(file.getName(), file.getPath(),
                "image/jpeg");
        Map<String, FilePart> fparams = new TreeMap<String, FilePart>();
        fparams.put("upimg", filePart);

        return fparams;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Result<String> parseData(String data) throws ApiException {
        Result<String> result = new Result<String>();
        try {
            JSONObject object = new JSONObject(data);
            // getInt and getString throw JSONException on missing keys. The exception is caught
            // below, so the result keeps whatever was set before the failure, for example
            // returncode and message but no url.
            result.returncode = object.getInt("returncode");
            result.message = object.getString("message");
            JSONObject temp = object.getJSONObject("result");
            String imgUrl = temp.getString("url");

            // 在文件名前加上 500_ 前缀
            int index = imgUrl.lastIndexOf("/") + 1;
            // The url is split just after its last slash: "a/b/c.jpg" gives index 4 and becomes
            // "a/b/500_c.jpg". A url with no slash gets index 0, so the prefix goes in front of
            // the whole string.
            String perfectUrl = imgUrl.substring(0, index);
            String urlFile = imgUrl.substring(index, imgUrl.length());
            perfectUrl = perfectUrl + "500_" + urlFile;
            result.setResult(perfectUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Inherited headers are kept; only these two keys are added or overwritten.
        Map<String, String> headers = super.getHeaders();
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        headers.put("User-Agent", NetConstant.USER_AGENT);
        headers.put("Connection", "close");
        return headers;
    }

    @Override
    public int getSocketTimeOut() {
        return 120;
    }
}
