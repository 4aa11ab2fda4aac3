/*
 * Plain data holder for one NetSpeedEntity record: twelve private fields, each with a getter and
 * setter that read or assign it directly with no validation or conversion, plus a toString that
 * lists every field.
 */
package com.miravex.autohome.business.netspeed;

public class NetSpeedEntity
{

    /**
     * String fields stay null until their setters run.
     */
    private String userid;
    private String requrl;
    /**
     * reqtime is the only long field; its setter accepts any value, and nothing here checks its
     * range.
     */
    private long reqtime;
    /**
     * datasize and downloadtime are plain ints with no range check; if never set, they keep Java's
     * default of zero.
     */
    private int datasize;
    private int downloadtime;
    private String serverip;
    private String area;
    private String operator;
    private String nettype;
    private String terminaltype;
    /**
     * errorcode is zero when its setter is never called, so an unset record cannot be told apart
     * from one explicitly set to zero.
     */
    private int errorcode;
    private String appversion;


    public String getUserid()
    {
        return userid;
    }


    public void setUserid(String userid)
    {
        this.userid = userid;
    }


    public String getRequrl()
    {
        return requrl;
    }


    public void setRequrl(String requrl)
    {
        this.requrl = requrl;
    }


    public long getReqtime()
    {
        return reqtime;
    }


    public void setReqtime(long reqtime)
    {
        this.reqtime = reqtime;
    }


    public int getDatasize()
    {
        return datasize;
    }


    public void setDatasize(int datasize)
    {
        this.datasize = datasize;
    }


    public int getDownloadtime()
    {
        return downloadtime;
    }


    public void setDownloadtime(int downloadtime)
    {
        this.downloadtime = downloadtime;
    }


    public String getServerip()
    {
        return serverip;
    }


    public void setServerip(String serverip)
    {
        this.serverip = serverip;
    }


    public String getArea()
    {
        return area;
    }


    public void setArea(String area)
    {
        this.area = area;
    }


    public String getOperator()
    {
        return operator;
    }


    public void setOperator(String operator)
    {
        this.operator = operator;
    }


    public String getNettype()
    {
        return nettype;
    }


    public void setNettype(String nettype)
    {
        this.nettype = nettype;
    }


    public String getTerminaltype()
    {
        return terminaltype;
    }


    public void setTerminaltype(String terminaltype)
    {
        this.terminaltype = terminaltype;
    }


    public int getErrorcode()
    {
        return errorcode;
    }


    public void setErrorcode(int errorcode)
    {
        this.errorcode = errorcode;
    }


    public String getAppversion()
    {
        return appversion;
    }


    public void setAppversion(String appversion)
    {
        this.appversion = appversion;
    }


    @Override
    public String toString()
    {
        // String fields that were never set print as the text null, and the values appear in
        // declaration order.
        return "NetSpeedEntity [userid=" + userid + ", requrl=" + requrl + ", reqtime=" + reqtime + ", datasize="
                + datasize + ", downloadtime=" + downloadtime + ", serverip=" + serverip + ", area=" + area
                + ", operator=" + operator + ", nettype=" + nettype + ", terminaltype=" + terminaltype + ", errorcode="
                + errorcode + ", appversion=" + appversion + "]";
    }

}
