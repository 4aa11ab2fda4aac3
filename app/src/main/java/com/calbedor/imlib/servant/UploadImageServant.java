/*
 * Uploads one image file by multipart POST. uploadImage keeps token and filePath in fields and
 * calls getData. The overridden hooks read those fields: getPostParams builds the signed token
 * pairs and getPostParts builds the file part. getHeaders, getDataChecker and getSocketTimeOut
 * adjust the request, and parseData reads the reply as a NetModel with a String payload.
 */
package com.calbedor.imlib.servant;

import android.text.TextUtils;

import com.calbedor.ahshare.req.AH3rdDataChecker;
import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.util.GsonUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 图片上传接口
 */
public class UploadImageServant extends IMBaseServant<NetModel<String>> {
    private static final String TAG = "UploadImageServant";
    private String token;
    private String filePath;
    public UploadImageServant() {}

    public void uploadImage(String token, String filePath, ResponseListener<NetModel<String>> listener) {
        // TextUtils.isEmpty is true for null or an empty string. In that case the method returns
        // without calling getData, so the listener gets no callback.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(filePath)){
            return;
        }
        this.token = token;
        this.filePath = filePath;
        getData(UrlConstant.UPLOAD_IMAGE, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("token", token));
        // The pair list is rebuilt and signed on every getPostParams call instead of being kept in
        // a field.
        addCommonParamsAndSign(params);
        return SignHelper.convertNameValuePairToMap(params);
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        LogUtil.d(TAG,"上传图片---" + "filePath=" + filePath);
        File file = new File(filePath);
        FilePart mPart = new FilePart(file.getName(), file.getPath(), "image/*");
        Map<String, FilePart> files = new TreeMap<>();
        files.put("file1", mPart);
        return files;
    }

    @Override
    public NetModel<String> parseData(String json) throws Exception {
        return (NetModel<String>) GsonUtil.parseJson(json, new TypeToken<NetModel<String>>() {
        }.getType());
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (null == headers) {
            headers = new HashMap<String, String>();
        }
        // Puts the header into the map returned by the superclass, or into a new HashMap when that
        // map is null, and overwrites any Connection value already there.
        headers.put("Connection", "close");
        return headers;
    }

    @Override
    public IDataChecker getDataChecker() {
        return new AH3rdDataChecker();
    }

    @Override
    public int getSocketTimeOut() {
        // Twice the 60 used by IMSwitchServant. Only the socket timeout is raised; the connection
        // timeout is left to the superclass.
        return 120;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
