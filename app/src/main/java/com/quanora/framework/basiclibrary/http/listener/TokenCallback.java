package com.quanora.framework.basiclibrary.http.listener;

import com.quanora.framework.basiclibrary.http.HttpRequest;

import java.util.HashMap;

/**
 * token的回调接口
 */

public interface TokenCallback {

    /**
     * Keys of the map from getToken. The upload request reads KEY_ETC and KEY_TOKEN, and KEY_JID
     * prefixes the stored file name.
     */
    public static final String KEY_TOKEN = "Token";
    public static final String KEY_ETC = "Etc";
    public static final String KEY_JID = "jid";

    /**
     * 获取Token
     *
     * @param httpRequest http任务，可以根据此参数
     * @return token信息：
     * KEY_ETC 资源地址，BucketName位于"//"与第一个"."之间
     * KEY_JID 上传文件名称的前缀，文件名称为 KEY_JID + 自定义文件名称 + 文件后缀
     * KEY_TOKEN 上传token
     */
    HashMap<String, String> getToken(HttpRequest httpRequest);

    /**
     * 获取下载地址
     *
     * @param bucketURL bucket 地址
     * @param fileName  文件名称
     * @return 下载地址
     */
    String getDownloadUrl(String bucketURL, String fileName);
}
