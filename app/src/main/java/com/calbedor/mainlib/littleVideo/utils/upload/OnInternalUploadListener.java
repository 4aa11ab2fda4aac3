package com.calbedor.mainlib.littleVideo.utils.upload;

import java.util.Map;

/**
 * @desc:视频上传回调
 */
interface OnInternalUploadListener extends OnUploadListener {

    /**
     * OnUploadListenerCompat reads the publisher's videoPvId in its success, cancel and fail
     * callbacks, so set the publisher before any of them fire.
     */
    void setVideoPublisher(VideoPublisher publisher);

    /**
     * @param mediaId
     * @param url
     * @param imgurl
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
    void onUploadFail(int errorCode, String errorMessage, Exception ex, Map<String, String> expand, String videoPvID);

    /**
     * @param percent 已传百分比
     * @return
     * @Description: 完成百分比
     */
    void onUploading(float percent);
}
