/*
 * Uploads one image file for a topic reply as a multipart request. getRequestParams stores the
 * path, starts the request and then checks the file size, and getPostParts later reads the stored
 * path to attach the file under "upimg". getPostParams builds a sorted, signed parameter map,
 * getHeaders replaces the inherited headers with a user agent and a close-connection header, and
 * parseData reads the return code, message and url from the JSON reply.
 */
package com.calbedor.mainlib.business.club.servant;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.utils.AHLogSystemUtil;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageTopicServant extends BaseServant<Result<String>> {

    private static final String HTTP_URL = "http://club.app.example/club_v9.6.0/club/upload/upimg";
    private static final String HTTPS_URL = "https://club.app.example/club_v9.6.0/club/upload/upimg";
    private final static String REPLY_UPLOAD_PIC_SWITCH = "android_topic_reply_upload_pic";
    private final static String ANDROID_FILE_UPLOAD_MAX_VALUE = "android_file_upload_max_value";//上传文件要小于值
    private String mFilePath;

    public void getRequestParams(String filePath, ResponseListener<Result<String>> mResponseListener) {
        // The path must be stored before getData, since getPostParts builds the file part from it.
        mFilePath = filePath;
        String url = HTTPS_URL;

        getData(url, mResponseListener);
        //上传文件前的检测，大则上报
        File file = new File(filePath);
        // The size check runs after the request has started, so it only reports an oversized file
        // and never stops the upload; the message records whether the A/B switch selects the new
        // step.
        reportMaxFileLog(file, "publish topic reply upload interface(mainLib) isNew=" + getUploadUseNewStep());
    }

    @Override
    public Map<String, String> getPostParams() {
        TreeMap<String, String> qparams = new TreeMap<String, String>();
        qparams.put("pm", "2");//用户标识
        qparams.put("version", AHClientConfig.getInstance().getAhClientVersion());//版本号
        qparams.put("deviceid", UmsAnalytics.getDeviceID());//用户设备id
        qparams.put("_timestamp", TimeStampHelper.getTimeStamp());
        qparams.put("autohomeua", NetConstant.USER_AGENT);//ua
        qparams.put("album_id", "0");//相册ID
        // Millisecond time followed by a random 0 to 999 with no padding; for example, time 1000
        // and random 42 give "100042".
        qparams.put("random_num", System.currentTimeMillis() + String.valueOf(new Random().nextInt(1000)));//请求随机数
        // Sends 0 as the user id when nobody is logged in.
        qparams.put("userid", String.valueOf(UserHelper.isLogin() ? UserHelper.getUser().getUserId() : 0));
        qparams.put("randomvalue", System.currentTimeMillis() + String.valueOf(new Random().nextInt(1000)));//验证随机数
        // The signature is computed over every entry put above, before _sign itself is added; a
        // parameter added after this line would not be signed.
        qparams.put("_sign", SignHelper.getInterfaceSign(qparams));//服务认证信息
        return qparams;
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        File file = new File(mFilePath);
        FilePart filePart = new FilePart(file.getName(), file.getPath(), "image/jpeg");
        Map<String, FilePart> fparams = new TreeMap<String, FilePart>();
        fparams.put("upimg", filePart);

        return fparams;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Result<String> parseData(String data) throws Exception {
        Result<String> result = new Result<String>();
        try {
            // Malformed JSON is logged and rethrown.
            JSONObject object = new JSONObject(data);
            result.returncode = object.optInt("returncode");
            result.message = object.optString("message");
            JSONObject temp = object.optJSONObject("result");
            // The opt methods do not throw for missing keys: a missing returncode gives 0, a
            // missing message gives "", and result is null with no result object or "" when that
            // object lacks a url.
            result.result = temp != null ? temp.optString("url") : null;
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (headers == null) {
            headers = new HashMap<String, String>();
        } else {
            // Inherited headers are cleared, so only the two set below reach the request.
            headers.clear();
        }
        headers.put("User-Agent", NetConstant.USER_AGENT);
        headers.put("Connection", "close");
        return headers;
    }

    /**
     * 上传超时时间
     *
     * @return
     */
    @Override
    public int getSocketTimeOut() {
        return 120;
    }

    /**
     * 把超过上限（默认3M）的文件上报
     *
     * @param file
     * @param desc
     */
    private void reportMaxFileLog(File file, String desc) {
        if (file == null) {
            return;
        }
        // The default limit is 3 MiB (3,145,728 bytes). The A/B variable replaces it only when it
        // parses as an integer; otherwise the exception is ignored and the default stands.
        int fileMaxSize = 1024 * 1024 * 3;
        try {
            String mmString = AHABTesting.get().getTestVersionWithVariableSync(ANDROID_FILE_UPLOAD_MAX_VALUE);
            fileMaxSize = Integer.parseInt(mmString);
        } catch (Exception e) {
        }
        // Reports only a file that exists and is strictly larger than the limit.
        if (file.exists() && file.length() > fileMaxSize) {
            String msg = "file:" + file + " size:" + file.length() + " msg:" + desc;
            AHLogSystemUtil.reportAHSystemLog(193000,
                    10012, msg);
        }
    }

    /**
     * @return 是不是用新的步骤 A:老,其他:新
     */
    private boolean getUploadUseNewStep() {
        // Only the value "A" counts as the old step; any other value, null included, means the new
        // step.
        return !TextUtils.equals("A", AHABTesting.get().getTestVersionWithVariableSync(REPLY_UPLOAD_PIC_SWITCH));
    }
}
