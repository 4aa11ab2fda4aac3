/*
 * Shared constants for upload listeners: numeric error codes and the string keys for error
 * details, which the extending listener interfaces inherit directly.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

/**
 * @desc:上传错误码及详情字段
 */
public interface OnUploadListener {

    /**
     * Specific failure codes run consecutively from 1 to 8, so a new code needs a value not
     * already taken.
     */
    public static final int ERROR_GET_TOKEN = 1;
    public static final int ERROR_CHECK = 2;
    public static final int ERROR_UPLOAD = 3;
    public static final int ERROR_UPLOAD_IMAGE = 4;
    public static final int ERROR_NO_VIDEO_FILE = 5;
    public static final int ERROR_NO_POSTER_FILE = 6;
    public static final int ERROR_NO_USER_ID = 7;
    public static final int ERROR_BUSY = 8;  //繁忙

    /**
     * The catch-all code sits well apart from the consecutive specific codes.
     */
    public static final int ERROR_EXCEPTION = 999;

    public static final String DETAIL_RETURN_CODE = "errorcode";
    public static final String DETAIL_RETURN_MESSAGE = "message";
    public static final String URL_TYPE = "urltype";

}
