package com.calbedor.mainlib.business.ui.commonbrowser.request;

import com.calbedor.mainlib.business.club.servant.ReplyUploadJobTools;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;

import java.io.File;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页中选的图片上传到图片服务，结果为图片地址
 */
public class UploadImageServant extends BaseServant<String> {

    private static final String URL = ReplyUploadJobTools.baseUrl + "/api/upload/upimg";

    private File mFile;

    public void uploadImage(File file, ResponseListener<String> listener) {
        mFile = file;
        getData(URL, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("autohomeua", NetConstant.USER_AGENT);
        params.put("_appid", "app.android");
        params.put("album_id", "0");
        params.put("random_num", System.currentTimeMillis() + String.valueOf(new Random().nextInt(1000)));
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        Map<String, FilePart> parts = new TreeMap<String, FilePart>();
        parts.put("upimg", new FilePart(mFile.getName(), mFile.getPath(), "image/jpeg"));
        return parts;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String parseData(String data) throws ApiException {
        try {
            JSONObject object = new JSONObject(data);
            if (object.getInt("returncode") != 0) {
                throw new ApiException(object.getInt("returncode"), object.optString("message"), null);
            }
            return object.getJSONObject("result").getString("url");
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }
}
