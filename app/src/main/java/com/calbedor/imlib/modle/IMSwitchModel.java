/*
 * Plain holder for IM switch settings. It has a boolean log-recording flag, a report date string,
 * and three int codes for channel, connection and per-user reporting. There is no logic beyond the
 * getters and setters. It is Serializable through BaseModel.
 */
package com.calbedor.imlib.modle;

public class IMSwitchModel extends BaseModel {
    private boolean isRecordLog; //全局长连接日志记录开关：false=关闭，true=打开

    private String reportLogDate; //个人上报日志的日期：​yyyy-MM-dd

    private int channelType; //im中appKey网关通道号：0表示CPP直连通道，1表示call容器通道

    private int connectType;//全局长连接切换开关：0=CPP长连接，1=JMQ通道

    /**
     * An int code, unlike the boolean isRecordLog, so values other than 0 and 1 can be stored.
     */
    private int isReport;//个人上报日志开关：​0=关闭，1=打开

    public boolean isRecordLog() {
        return isRecordLog;
    }

    public void setRecordLog(boolean recordLog) {
        isRecordLog = recordLog;
    }

    public String getReportLogDate() {
        return reportLogDate;
    }

    public void setReportLogDate(String reportLogDate) {
        this.reportLogDate = reportLogDate;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public int getIsReport() {
        return isReport;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }
}
