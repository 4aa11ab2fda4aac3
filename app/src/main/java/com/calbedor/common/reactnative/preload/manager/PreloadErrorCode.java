/*
 * Defines the error subtype codes as hex int constants in two blocks. The 0x00FA to 0x00FF block
 * holds the failures met when creating a business instance, and the 0x0100 to 0x0110 block holds
 * the rest. Declaration order does not follow numeric order; for example,
 * ERROR_EVENT_SUBTYPE_CREATE_COMMON_ERROR is 0x010C (268) but is declared before 0x0103 (259). All
 * 21 values are distinct, and 0x0108 and 0x0109 are not assigned. In decimal the full span is 250
 * to 272, clear of the 100 to 110 codes in AHRNPreloadError.
 */
package com.calbedor.common.reactnative.preload.manager;

/**
 * Every member is a static final int set from a literal, so each value is a compile-time constant
 * that Java copies into the classes that use it; changing a value means recompiling those classes
 * too.
 */
public class PreloadErrorCode {
    /**
     * 业务初始化还未成功
     */
    public static final int ERROR_EVENT_SUBTYPE_FETCH_BUSINESS_NOT_INITED = 0x0100;
    /**
     * 更新业务赋值的时候参数非法
     */
    public static final int ERROR_EVENT_SUBTYPE_UPDATE_BUSINESS_FIELD = 0x0101;

    /**
     * 尝试销毁预存Instance异常
     */
    public static final int ERROR_EVENT_SUBTYPE_DESTROY_RNINSTANCE_EXCEPTION = 0x0102;

    /**
     * 业务文件不存在
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_FILE_NOT_EXIST = 0x00FD;
    /**
     * rn的context出错
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_REAC_CONTEXT_NULL = 0x00FE;
    /**
     * 业务文件路径为空
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_FILE_PATH_IS_EMPTY = 0x00FC;
    /**
     * 公共包基础包还未准备完毕
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_COMMONINSTANCE_NOT_READY = 0x00FB;
    /**
     * 业务参数是空
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_BUNDLEINFO_NOT_READY = 0x00FA;

    /**
     * rn的业务创建的其他错误
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_ERROR_OTHER = 0x00FF;
    /**
     * rn公共包时候错误
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_COMMON_ERROR = 0x010C;
    /**
     * rn公共包文件不存在
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_COMMON_FILE_NOT_EXIST = 0x0103;
    /**
     * rn底层错误
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_COMMON_NATIVE_ERROR = 0x0104;

    /**
     * ui控件是空
     */
    public static final int ERROR_EVENT_SUBTYPE_DESTROY_VIEW_REFERENCE_ERROR = 0x0105;

    /**
     * 获取缓存的bundleInfo为空
     */
    public static final int ERROR_EVENT_SUBTYPE_CACHEBUSINESS_ERROR_BUNDLE_INFO_NULL = 0x0106;
    /**
     * 获取缓存的bundleinfo的缓存instance为空
     */
    public static final int ERROR_EVENT_SUBTYPE_CACHEBUSINESS_ERROR_INSTANCE_ERROR = 0x0107;

    /**
     * 更新公共包的字段构建公共实例的不存在
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_COMMON_FILE_EMPTY = 0x010B;
    /**
     * 初始化的时候公共包的监听器是空的
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_COMMON_INITIALIZE_LISTENER_NULL = 0x010E;
    /**
     * 公共包实例化不对
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_COMMON_INSTANCE_ERROR = 0x010F;
    /**
     * 公共包更新的过程中业务的bundle拉取失败
     */
    public static final int ERROR_EVENT_SUBTYPE_FETCH_BUSINESS_COMMON_UPDATING = 0x0110;

    /**
     * 不在主线程进行公共包的预加载初始化
     */
    public static final int ERROR_EVENT_SUBTYPE_INIT_ON_NONE_MAIN_PROCESS = 0x010D;
    /**
     * rn底层传出的错误
     */
    public static final int ERROR_EVENT_SUBTYPE_NATIVE_ERROR = 0x010A;
}
