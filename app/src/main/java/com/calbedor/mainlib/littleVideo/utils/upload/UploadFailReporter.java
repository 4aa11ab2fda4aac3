/*
 * Sends one error log per upload failure stage, each with its own fixed type code and fixed
 * message, and with the caller's errorCode attached.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import com.miravex.autohome.logsystem.AHLogSystemGetter;

// 上传失败时按错误类型上报日志
public class UploadFailReporter {
    private static int GET_VIDEOTOKEN_ERROR_TYPE = 170003;
    private static int FETCH_ERROR_TYPE = 170004;
    private static int UPLOAD_VIDEO_ERROR_TYPE = 170005;
    private static int UPLOAD_POSTER_ERROR_TYPE = 170006;
    private static int UPLOAD_VIDEO_QINIU_ERROR_TYPE = 170007;
    /**
     * Reports a token fetch failure under GET_VIDEOTOKEN_ERROR_TYPE, which is 170003.
     */
    public static void pvReprotGetToken(int errorCode){
        AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null,
                GET_VIDEOTOKEN_ERROR_TYPE, errorCode,
                "get token error", "");
    }
    /**
     * Video upload failures are logged under UPLOAD_VIDEO_ERROR_TYPE, which is 170005.
     */
    public static void pvReprotUpload(int errorCode, String errorType, String requrl){
        AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null,
                UPLOAD_VIDEO_ERROR_TYPE, errorCode,
                "upload video error", "");
    }
    /**
     * The position check reports under FETCH_ERROR_TYPE, which is 170004, with the message "check
     * position error".
     */
    public static void pvReprotCheck(int errorCode, String errorType, String requrl){
        AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null,
                FETCH_ERROR_TYPE, errorCode,
                "check position error", "");
    }
    /**
     * Poster image upload failures are logged under UPLOAD_POSTER_ERROR_TYPE, which is 170006.
     */
    public static void pvReprotImgeUpload(int errorCode, String errorType, String requrl){
        AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null,
                UPLOAD_POSTER_ERROR_TYPE, errorCode,
                "upload image error", "");
    }
}
