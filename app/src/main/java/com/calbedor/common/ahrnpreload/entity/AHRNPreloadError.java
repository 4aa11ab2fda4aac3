/*
 * Represents one preload failure as an integer error type plus an optional message, with a nested
 * table of negative type codes. Both fields stay mutable through setters after construction, and
 * toString prints them both for logging.
 */
package com.calbedor.common.ahrnpreload.entity;

/**
 * RN报错信息
 */

public class AHRNPreloadError {
    /**
     * Any int is accepted here; nothing in this class limits it to the AHRNPreloadErrorType
     * values.
     */
    private int errorType;//错误类型
    private String errorMsg;

    /**
     * With this constructor errorMsg stays null, so toString prints errorMsg='null'.
     */
    public AHRNPreloadError(int eType) {
        this.errorType = eType;
    }

    public AHRNPreloadError(int eType, String errorMsg) {
        this.errorType = eType;
        this.errorMsg = errorMsg;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // The output looks like AHRNPreloadError{errorType=-6, errorMsg='...'}.
        return "AHRNPreloadError{" +
                "errorType=" + errorType +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    /**
     * 预加载异常类型
     */
    public static class AHRNPreloadErrorType {
        /**
         * The codes run from -1 to -11 in order. Being negative, they cannot clash with the
         * positive 250–266 codes in PreloadErrorCode.
         */
        public static final int ERROR_UNKNOWN = -1; //未知错误
        public static final int ERROR_MANAGER_NOT_INITED = -2; //AHRNManager未初始化
        public static final int ERROR_BUSINESS_BUNDLE_INFO_IS_NULL = -3; //业务包信息为空
        public static final int ERROR_BUSINESS_BUNDLE_INFO_IS_ILLEGAL = -4; //业务包信息不合法 （比如包名错误、版本号错误等）
        public static final int ERROR_BUSINESS_BUNDLE_PATH_EMPTY = -5;//检测到业务Bundle的有效路径为null
        public static final int ERROR_BUSINESS_BUNDLE_FILE_NOT_EXIST = -6; //（业务bundle）文件不存在
        public static final int ERROR_CREATE_BUSINESS_ERROR = -7;
        public static final int ERROR_DESTROY_INSTANCE_EXCEPTION = -8;
        public static final int ERROR_COMMON_BUNDLE_PATH_EMPTY = -9;//通用Bundle路径为空
        public static final int ERROR_COMMON_BUNDLE_FILE_NOT_EXIST = -10;//（通用bundle）文件不存在
        public static final int ERROR_COMMON_LOADED_FAIL = -11;//基础包加载失败
    }


}
