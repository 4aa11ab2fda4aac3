package com.calbedor.mainlib.business.ui.commonbrowser.request;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 把视频文件上传到网页给出的地址（表单：文件字段与其他参数），结果为服务端返回的原文
 */
public class UploadVideoServant extends BaseServant<String> {

    private final String mUploadUrl;
    private final String mFileKey;
    private final String mVideoPath;
    private final Map<String, String> mParams;

    public UploadVideoServant(String uploadUrl, String fileKey, String videoPath, Map<String, String> params) {
        mUploadUrl = uploadUrl;
        mFileKey = fileKey;
        mVideoPath = videoPath;
        mParams = params == null ? new HashMap<String, String>() : params;
    }

    public void uploadVideo(ResponseListener<String> listener) {
        getData(mUploadUrl, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        return mParams;
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        File file = new File(mVideoPath);
        Map<String, FilePart> parts = new HashMap<String, FilePart>();
        parts.put(mFileKey, new FilePart(file.getName(), file.getPath(), "video/mp4"));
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
