/*
 * Payload of a deep link query, built by Gson in VivoDeepLinkServant.parseData; toString feeds
 * DeepLinkCore's debug log.
 */
package com.miravex.autohome.business.deeplink.bean;

public class VivoDeepLinkData {
    public String deeplink;  //返回的deeplink链接
    public String downloadTime; //deeplink链接对应应用最近一次下载的时间

    @Override
    public String toString() {
        return "VivoDeepLinkData{" +
                "deeplink='" + deeplink + '\'' +
                ", downloadTime='" + downloadTime + '\'' +
                '}';
    }
}
