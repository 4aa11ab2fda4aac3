package com.calbedor.abtest.constant;

public class ProviderConst {

    /**
     * Fixed authority. UriUtils.getCrossProcessAuthority builds "<package>.configuration" instead,
     * and the two agree only when the package is com.calbedor.abtest.
     */
    public static final String AUTHORITY = "com.calbedor.abtest.configuration";

    /** 获取配置信息的 Content URL */
    public static final String CONFIG_CONTENT_URL = "content://" + AUTHORITY + "/item";

    /** 同步的数据 URI 的参数名称 Key 值 */
    public static final String URI_PARAM_SYNC_KEY = "sync";
    /** 获取数据时要求同步的 URI 标记 Value 值，1-要求同步数据到 main 进程 */
    public static final String URI_PARAM_SYNC_VALUE_YES = "1";
    /** 获取数据时要求同步的 URI 标记 Value 值，0-不同步数据到 main 进程 */
    public static final String URI_PARAM_SYNC_VALUE_NO = "0";

    /** 请求实验版本号的 URI 参数名称 */
    public static final String URI_PARAM_VARIABLE_KEY = "variable";

    /** 获取实验版本号的标识 */
    public static final String CALL_METHOD_GET_VERSION = "get_version";
    /** 获取实验版本号的结果返回码 Key 值 */
    public static final String CALL_METHOD_RESULT = "call_result";
}
