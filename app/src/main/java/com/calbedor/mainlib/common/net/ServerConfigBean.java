/*
 * Process-wide configuration holding the upgrade URL and three default timeouts, created once on
 * first getInstance. The nested holder class is only loaded at that first call, and its class
 * initialisation builds the single instance. setUploadUpgrapURL ignores null or empty input, so
 * the default URL stays in place. The timeout setters accept any int.
 */
package com.calbedor.mainlib.common.net;

import android.text.TextUtils;

/**
 * 服务器配置模型
 */
@Deprecated
public class ServerConfigBean {
    // 万能升级接口地址
    private String uploadUpgrapURL="http://upgrade.example/clog";
    //默认请求连接超时时间
    private int commontimeout=30000;
    //默认下载超时时间
    private int contenttimeout=60000;
    //默认查询超时时间
    private int posttimeout=30000;
    private ServerConfigBean(){}

    public static ServerConfigBean getInstance(){
        return ServerConfigBeanSingle.mBean;
    }
    private static class ServerConfigBeanSingle{
        private static final ServerConfigBean mBean=new ServerConfigBean();
    }
    public String getUploadUpgrapURL() {
        return uploadUpgrapURL;
    }

    public void setUploadUpgrapURL(String uploadUpgrapURL) {
        if (!TextUtils.isEmpty(uploadUpgrapURL)) {
            this.uploadUpgrapURL = uploadUpgrapURL;
        }
    }

    public int getCommontimeout() {
        return commontimeout;
    }

    public void setCommontimeout(int commontimeout) {
        this.commontimeout = commontimeout;
    }

    public int getContenttimeout() {
        return contenttimeout;
    }

    public void setContenttimeout(int contenttimeout) {
        this.contenttimeout = contenttimeout;
    }

    public int getPosttimeout() {
        return posttimeout;
    }

    public void setPosttimeout(int posttimeout) {
        this.posttimeout = posttimeout;
    }
}
