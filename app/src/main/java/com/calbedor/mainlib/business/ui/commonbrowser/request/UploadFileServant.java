package com.calbedor.mainlib.business.ui.commonbrowser.request;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 把一个文件（字段名为文件名）与参数以表单上传到给出的地址，结果为服务端返回的原文
 */
public class UploadFileServant extends BaseServant<String> {

    private String mFilePath;
    private Map<String, String> mParams;

    public void uploadFile(String url, String filePath, Map<String, String> params, ResponseListener<String> listener) {
        mFilePath = filePath;
        mParams = params == null ? new HashMap<String, String>() : params;
        getData(url, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        return mParams;
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        File file = new File(mFilePath);
        Map<String, FilePart> parts = new HashMap<String, FilePart>();
        parts.put(file.getName(), new FilePart(file.getName(), file.getPath(), "application/octet-stream"));
        return parts;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String parseData(String data) throws ApiException {
        return data;
    }
}
