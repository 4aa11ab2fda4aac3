/*
 * Serializable record for one ad item: ids, view style, several URL lists, land and jump type, UI
 * content in addata, icon and position flags, area id and biz data.
 */
package com.calbedor.advertsdk.common.bean;

import java.io.Serializable;
import java.util.List;

public class AdvertItemBean implements Serializable{
    public static final int UNDEFINED = -1;
    public String creativeid;
    public String pvid;

    /**
     * Starts at UNDEFINED (-1) rather than 0 when the value is not assigned.
     */
    public int viewstyle = UNDEFINED;

    public List<String> links;

    public String land;

    public List<String> pvurls;
    @Deprecated
    public List<String> videopvurls;
    public List<String> rdpvurls;
    public List<String> rdrqurls;

    public int jumptype;

    public AdvertUIBean addata;
    /**
     * 0..不显示，1..角标左边，2..角标右边
     */
    public int iconflag;
    /**
     * 1..小图，2..大图
     */
    public int posindex;

    public String areaid;

    public String bizdata;

}
