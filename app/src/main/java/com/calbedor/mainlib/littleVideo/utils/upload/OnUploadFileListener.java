package com.calbedor.mainlib.littleVideo.utils.upload;

import java.util.Map;

/**
 * @desc:视频上传回调
 */
public interface OnUploadFileListener extends OnUploadListener {

    /**
     * @param mediaId
     * @param url
     * @return
     * @Description: 上传成功后返回
     */
    void onUploadSuccess(String mediaId, String url, String imgurl);

    /**
     * @param
     * @return
     * @Description: 上传取消
     */
    void onUploadCancel();

    /**
     * @param errorCode
     * @return
     * @Description: 上传失败
     */
    boolean onUploadFail(int errorCode, String msg, Map<String, String> expand);

    /**
     * @param percent
     * @return
     * @Description: 完成百分比
     */
    void onUploading(float percent);
}
