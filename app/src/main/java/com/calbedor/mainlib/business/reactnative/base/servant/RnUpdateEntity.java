/*
 * Carries one React Native module's update record from the combined request: the current and
 * target versions, patch and full-package URLs with their sizes, and priority, common-library and
 * dependency data. Fields are public with no logic, so nothing here checks that URLs, sizes and
 * hashes agree.
 */
package com.calbedor.mainlib.business.reactnative.base.servant;

import java.util.List;

/**
 * des 二合一接口返回的RN查询集合
 */
public class RnUpdateEntity {

    /**
     * 模块名
     */
    public String moduleName;
    /**
     * 被升级的模块版本
     */
    public String version;
    /**
     * 目标升级的版本
     */
    public String rnversion;
    /**
     * 差分包下载地址
     */
    public String downloadpatchurl;
    /**
     * 全量包下载地址
     */
    public String downloadurl;
    /**
     * Unlike basemd5 and patchmd5 below, this hash has no stated scope here.
     */
    public String md5;
    /**
     * 是否需要升级
     */
    public String updatetype;
    /**
     * 优先级
     */
    public int priority;
    /**
     * 是否为公共库（1标识为公共库，0标识为非公共库）
     */
    public int iscommon;
    /**
     * 差分包下载大小
     */
    public long patchsize;
    /**
     * 全量包下载大小
     */
    public long totalsize;
    /**
     * 是否立即下载
     */
    public boolean isstartupdownload;


    /**
     * 被升级的模块的MD5值(本地)
     */
    public String basemd5;

    /**
     * 差分包的MD5值 (服务器)
     */
    public String patchmd5;

    /**
     * 升级动态库颗粒度
     */
    public List<String> dependencies;
}
