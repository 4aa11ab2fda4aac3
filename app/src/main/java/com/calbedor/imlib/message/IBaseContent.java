package com.calbedor.imlib.message;

/**
 * 消息内容基类接口属性
 */
public interface IBaseContent {
    /**
     * 消息编码 objectName
     *
     * @return 消息编码
     */
    String getObjectName();

    /**
     * 将消息内容对象转换成 json 字符串
     *
     * @return json 字符串
     */
    String toJsonString();
}
