/*
 * Lists the integer subtypes used when reporting preload problems. Each Javadoc names an
 * operation, such as CREATE_BUSINESS, FETCH_BUSINESS, CACHE_BUSINESS or ONTRIMMEMORY, and the
 * cause. The values are consecutive and unique, from 250 to 266. The trailing hex notes only
 * repeat the decimal values, for example 266 is 0x10A. All the values are positive, so they never
 * overlap the negative AHRNPreloadErrorType codes. A plain int therefore shows which table it came
 * from.
 */
package com.calbedor.common.ahrnpreload.manager;

/**
 * Every member is a public static final int compile-time constant. Java inlines these into calling
 * classes, so if a value changes, the code that uses it must be recompiled. A new subtype placed
 * after 266 would be 267, which keeps the sequence free of gaps and clashes. The class holds no
 * state and declares no methods, so it only serves as a namespace for these codes.
 */
public class PreloadErrorCode {
    /**
     * 通知用的事件子类型：CREATE_BUSINESS(250,0xFA)，需要预加载的业务bundleInfo信息没准备好
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_BUNDLEINFO_NOT_READY = 250;//0xFA
    /**
     * 通知用的事件子类型：CREATE_BUSINESS(251,0xFB)，需要预加载的通用bundleInstance信息没有初始化完成
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_COMMONINSTANCE_NOT_READY = 251;//0xFB
    /**
     * 通知用的事件子类型：CREATE_BUSINESS(252,0xFC)，需要预加载的业务bundleInfo的文件路径为空
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_FILE_PATH_IS_EMPTY = 252;//0xFC
    /**
     * 通知用的事件子类型：CREATE_BUSINESS(253,0xFD)，需要预加载的业务bundle文件不存在
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_FILE_NOT_EXIST = 253;//0xFD
    /**
     * 通知用的事件子类型：CREATE_BUSINESS(254,0xFE)，创建时获取RNInstance的上下文对象为空
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_REAC_CONTEXT_NULL = 254;//0xFE
    /**
     * 通知用的事件子类型：CREATE_BUSINESS(255,0xFF)，业务预加载时的其他异常
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_ERROR_OTHER = 255;//0xFF
    /**
     * 通知用的事件子类型：FETCH_BUSINESS(256,0x100)，还没初始化，通用也没有被初始化
     */
    public static final int ERROR_EVENT_SUBTYPE_FETCH_BUSINESS_NOT_INITED = 256;//0x100
    /**
     * 通知用的事件子类型：UPDATE_BUSINESS_FIELD(257,0x101)，更新业务bundle包的filed信息的时候，目标RNBundleInfo为空
     */
    public static final int ERROR_EVENT_SUBTYPE_UPDATE_BUSINESS_FIELD = 257;//0x101
    /**
     * 通知用的事件子类型：DESTROY_RNINSTANCE(258,0x102)，销毁RNInstance的时候发生的异常
     */
    public static final int ERROR_EVENT_SUBTYPE_DESTROY_RNINSTANCE_EXCEPTION = 258;//0x102
    /**
     * 通知用的事件子类型：CREATE_COMMON(259,0x103)，需要预加载的通用bundle包文件不存在
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_COMMON_FILE_NOT_EXIST = 259;//0x103
    /**
     * 通知用的事件子类型：CREATE_COMMON(260,0x104)，需要预加载的通用bundle包出现了Native层的异常错误
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_COMMON_NATIVE_ERROR = 260;//0x104
    /**
     * 通知用的事件子类型：DESTROY_VIEW(261,0x105)，业务页面【Activity】销毁时，出现了预加载Instance和View的引用不一致的问题
     */
    public static final int ERROR_EVENT_SUBTYPE_DESTROY_VIEW_REFERENCE_ERROR = 261;//0x105
    /**
     * 通知用的事件子类型：CACHE_BUSINESS(262,0x106)，缓存业务RNInstance，空的RNInstance
     */
    public static final int ERROR_EVENT_SUBTYPE_CACHEBUSINESS_ERROR_BUNDLE_INFO_NULL = 262;//0x106
    /**
     * 通知用的事件子类型：CACHE_BUSINESS(263,0x107)，缓存业务RNInstance，出现异常的RNInstance
     */
    public static final int ERROR_EVENT_SUBTYPE_CACHEBUSINESS_ERROR_INSTANCE_ERROR = 263;//0x107
    /**
     * 通知用的事件子类型：ONTRIMMEMORY(264,0x108)，onTrimMemory时，需要回收的业务RNInstance的真正引用释放的异常错误
     */
    public static final int ERROR_EVENT_SUBTYPE_ONTRIMMEMORY_RECYCLE = 264;//0x108
    /**
     * 通知用的事件子类型：ONLOWMEMORY(265,0x109)，onLowMemory时，需要回收的业务RNInstance的真正引用释放的异常错误
     */
    public static final int ERROR_EVENT_SUBTYPE_ONLOWMEMORY_RECYCLE = 265;//0x109
    /**
     * 通知用的事件子类型：Native(266,0x10A)，Native交互异常错误的通用回传
     */
    public static final int ERROR_EVENT_SUBTYPE_NATIVE_ERROR = 266;//0x10A

}
