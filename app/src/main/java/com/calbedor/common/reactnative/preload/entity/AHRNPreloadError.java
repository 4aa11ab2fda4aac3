/*
 * Carries one preload failure as an int type code plus an optional message. The nested class holds
 * the known codes as plain int constants rather than an enum, so errorType accepts any int,
 * including values outside the defined set. Both fields stay mutable after construction through
 * their setters.
 */
package com.calbedor.common.reactnative.preload.entity;

public class AHRNPreloadError {
    /**
     * The codes run consecutively from 100 (unknown) to 110 (common bundle load failure), and none
     * of them falls in the hex range used by PreloadErrorCode.
     */
    public static class AHRNPreloadErrorType {
        /**
         * 未知错误
         */
        public static final int ERROR_UNKNOWN = 100;
        /**
         * 初始化还未成功
         */
        public static final int ERROR_MANAGER_NOT_INITED = 101;
        /**
         * 业务包信息BundleInfo是空
         */
        public static final int ERROR_BUSINESS_BUNDLE_INFO_IS_NULL = 102;
        /**
         * 业务包信息BundleInfo参数非法
         */
        public static final int ERROR_BUSINESS_BUNDLE_INFO_IS_ILLEGAL = 103;
        /**
         * 业务包的路径地址是空
         */
        public static final int ERROR_BUSINESS_BUNDLE_PATH_EMPTY = 104;

        /**
         * 业务包是不存在的
         */
        public static final int ERROR_BUSINESS_BUNDLE_FILE_NOT_EXIST = 105;

        /**
         * 创建业务包实例的时候错误
         */
        public static final int ERROR_CREATE_BUSINESS_ERROR = 106;

        /**
         * 创建待启用的业务实例时候错误
         */
        public static final int ERROR_CREATE_PENDING_BUSINESS_ERROR = 107;

        /**
         * 基础的公共包没有配置的路径是空
         */
        public static final int ERROR_COMMON_BUNDLE_PATH_EMPTY = 108;
        /**
         * 基础的公共包没有配置的不存在
         */
        public static final int ERROR_COMMON_BUNDLE_FILE_NOT_EXIST = 109;
        /**
         * 公共包初始化或更新失败
         */
        public static final int ERROR_COMMON_LOADED_FAIL = 110;

    }

    private int errorType;
    private String errorMsg;

    /**
     * errorMsg stays null with this constructor, so toString prints it as errorMsg='null'.
     */
    public AHRNPreloadError(int errorType) {
        this.errorType = errorType;
    }

    public AHRNPreloadError(int errorType, String errorMsg) {
        this.errorType = errorType;
        this.errorMsg = errorMsg;
    }

    public int getErrorType() {
        return errorType;
    }

    /**
     * Accepts any int without checking it against the constants in AHRNPreloadErrorType.
     */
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
        return "AHRNPreloadError{" +
                "errorType=" + errorType +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
