package com.calbedor.gcbcommon.bean;

import java.io.Serializable;

/**
 * What a page asks the red packet config interface about: the target id and type (e.g. a live
 * room or club topic), the car series and a JSON extra (e.g. {"roomId":"..."}) passed on to the
 * open and reply requests. Serializable so it can go to the red packet info page.
 */
public class RedPacketConfigRequestBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tid;
    private String ttype;
    private String seriesid;
    private String extra;

    public RedPacketConfigRequestBean() {
    }

    public RedPacketConfigRequestBean(String tid, String ttype, String seriesid, String extra) {
        this.tid = tid;
        this.ttype = ttype;
        this.seriesid = seriesid;
        this.extra = extra;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTtype() {
        return ttype;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }

    public String getSeriesid() {
        return seriesid;
    }

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
