/*
 * Gathers timing and outcome details about IM connection attempts and sends them as log reports
 * through TemplateReport. Two UserDefFined records, one per channel, live in static fields.
 * initConnectInfo creates them and arms reporting; the set methods fill in fields, with type 0
 * selecting the RC record and type 1 the AH record; the upload methods stamp the result, serialize
 * the record to JSON with GsonUtil and report it. Nothing is sent until setIsReport(true), and
 * setter calls made before initConnectInfo are lost because each setter skips a null record.
 */
package com.calbedor.imlib.util;

import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

public class ConnectInfoUtil {
   
    /**
     * Null until initConnectInfo; each later initConnectInfo replaces them with fresh records.
     */
    private static UserDefFined mAHUserDefFined;
    private static UserDefFined mRCUserDefFined;
    
    /**
     * Set by the caller before connecting. The upload methods subtract it from the current time,
     * so with 1000 stored and an upload at 3500 the duration is 2500.
     */
    private static long startConnectTime;
    
    /**
     * Master switch for connection reports. It is false by default, so both upload methods return
     * early until setIsReport(true).
     */
    private static boolean isReport;
    
    /**
     * isAHReport and isRCReport are raised by initConnectInfo and cleared after a successful
     * upload, so each init yields at most one success report per channel while failure reports can
     * repeat.
     */
    private static boolean isAHReport;
    
    private static boolean isRCReport;
    
    /**
     * Set the first time uploadIMUVInfo reports, and nothing in this class resets it, so that
     * report goes out at most once per process.
     */
    private static boolean isUVReport;
    
    /**
     * Gates only uploadIMUVInfo, and unlike isReport it starts true.
     */
    private static boolean isIMSwitchReport = true;
    
    /**
     * Builds fresh records for both channels with a shared uuid of timestamp, dash and userId;
     * 5000 and u1 give 5000-u1, and a null userId gives an empty uuid. isDeive decides whether
     * userId goes into the device id field or the user id field, and the other field keeps its
     * empty default.
     */
    public static void initConnectInfo(boolean isDeive,String userId){
        long timestamp = System.currentTimeMillis();
        String uuid = "";
        if(userId!=null){
            uuid = timestamp+"-"+userId;
        }
        isAHReport = true;
        mAHUserDefFined = new UserDefFined();
        mAHUserDefFined.setIm_uuid(uuid);
        mAHUserDefFined.setIm_timestamp(timestamp);
        if(isDeive){
            mAHUserDefFined.setIm_deviceid(userId);
        }else{
            mAHUserDefFined.setIm_userid(userId);
        }
        isRCReport = true;
        mRCUserDefFined = new UserDefFined();
        mRCUserDefFined.setIm_uuid(uuid);
        mRCUserDefFined.setIm_timestamp(timestamp);
        if(isDeive){
            mRCUserDefFined.setIm_deviceid(userId);
        }else{
            mRCUserDefFined.setIm_userid(userId);
        }
    }
    
    /**
     * Stores userId and deviceId in separate fields and always builds the uuid, so a null userId
     * gives a uuid ending in null.
     */
    public static void initConnectInfo(boolean isDeive,String userId,String deviceId){
        long timestamp = System.currentTimeMillis();
        String uuid = timestamp+"-"+userId;
        isAHReport = true;
        mAHUserDefFined = new UserDefFined();
        mAHUserDefFined.setIm_uuid(uuid);
        mAHUserDefFined.setIm_timestamp(timestamp);
        mAHUserDefFined.setIm_userid(userId);
        mAHUserDefFined.setIm_deviceid(deviceId);
        isRCReport = true;
        mRCUserDefFined = new UserDefFined();
        mRCUserDefFined.setIm_uuid(uuid);
        mRCUserDefFined.setIm_timestamp(timestamp);
        mRCUserDefFined.setIm_userid(userId);
        mRCUserDefFined.setIm_deviceid(deviceId);
    }
    public static void setIsReport(boolean isReport){
        ConnectInfoUtil.isReport = isReport;
    }
    
    public static void setIsIMSwitchReport(boolean isIMSwitchReport){
        ConnectInfoUtil.isIMSwitchReport = isIMSwitchReport;
    }
    
    public static void setStartConnectTime(long startConnectTime){
        ConnectInfoUtil.startConnectTime = startConnectTime;
    }
    
    /**
     * Unlike the type-keyed setters below, writes the same value into both records.
     */
    public static void setUsedChannel(String usedChannel){
        if(mRCUserDefFined!=null)
            mRCUserDefFined.setIm_used_channel(usedChannel);
        if(mAHUserDefFined!=null)
            mAHUserDefFined.setIm_used_channel(usedChannel);
    }
    
    /**
     * Type 0 updates the RC record and type 1 the AH record; any other type, or a missing record,
     * changes nothing. The setters below follow the same rule.
     */
    public static void setReportChannel(int type,String reportChannel){
        if(type==0){
            if(mRCUserDefFined!=null){
                mRCUserDefFined.setIm_report_channel(reportChannel);
            }
        }
        if(type==1){
            if(mAHUserDefFined!=null){
                mAHUserDefFined.setIm_report_channel(reportChannel);
            }
        }
    }
    
    public static void setConnectSuccess(int type,long connectSuccess){
        if(type==0){
            if(mRCUserDefFined!=null){
                mRCUserDefFined.setIm_connect_success(connectSuccess);
            }
        }
        if(type==1){
            if(mAHUserDefFined!=null){
                mAHUserDefFined.setIm_connect_success(connectSuccess);
            }
        }
    }
    
    public static void setRetryCount(int type,long retryCount){
        if(type==0){
            if(mRCUserDefFined!=null){
                mRCUserDefFined.setIm_retry_count(retryCount);
            }
        }
        if(type==1){
            if(mAHUserDefFined!=null){
                mAHUserDefFined.setIm_retry_count(retryCount);
            }
        }
    }
    
    public static void setConnectDuration(int type,long connectDuration){
        if(type==0){
            if(mRCUserDefFined!=null){
                mRCUserDefFined.setIm_connect_durationl(connectDuration);
            }
        }
        if(type==1){
            if(mAHUserDefFined!=null){
                mAHUserDefFined.setIm_connect_durationl(connectDuration);
            }
        }
    }
    
    /**
     * Code and message are stored together, and a later call overwrites both.
     */
    public static void setConnectError(int type,String errorCode,String errorMsg){
        if(type==0){
            if(mRCUserDefFined!=null){
                mRCUserDefFined.setIm_errorcode(errorCode);
                mRCUserDefFined.setIm_errormsg(errorMsg);
            }
        }
        if(type==1){
            if(mAHUserDefFined!=null){
                mAHUserDefFined.setIm_errorcode(errorCode);
                mAHUserDefFined.setIm_errormsg(errorMsg);
            }
        }
    }
    
    /**
     * Sends a one-time report with the user and device ids, turning nulls into empty strings, when
     * isIMSwitchReport is on. isUVReport is set before the report is sent.
     */
    public static void uploadIMUVInfo(String userId,String deviceId){
        if(isIMSwitchReport&&!isUVReport){
            isUVReport = true;
            IMSwitchUserDefFined imSwitchUserDefFined = new IMSwitchUserDefFined();
            imSwitchUserDefFined.setIm_userid(userId==null?"":userId);
            imSwitchUserDefFined.setIm_deviceid(deviceId==null?"":deviceId);
            String userDefinedString = GsonUtil.object2Json(imSwitchUserDefFined);
            // Log type and subtype are kept as strings for the log line and parsed to ints for
            // TemplateReport.
            String logType = "189000";
            String sublogType = "189001";
            String logMessage = "uv上报";
            String userDefFinedString = userDefinedString;
            IMLog.i("uploadIMUVInfo","logType="+logType+"   sublogType="+
                    sublogType+"   logMessage="+logMessage+"   userDefFinedString="+userDefFinedString);
            TemplateReport.generalTempReportLog(Integer.parseInt(logType), Integer.parseInt(sublogType), logMessage, userDefFinedString);
        }
    }
    
    /**
     * Completes the AH record and reports it: channel value 1, success as 1 or 0, and the duration
     * measured from startConnectTime. It does nothing if reporting is off, the AH flag is cleared,
     * or no record exists.
     */
    public static void uploadConnectInfoForAH(boolean isSuccess){
        if(!isReport||!isAHReport){
            return;
        }
        if(mAHUserDefFined==null){
            return;
        }
        // These go through the type-keyed setters with type 1, so only the AH record changes.
        setReportChannel(1,"1");
        setConnectSuccess(1,isSuccess?1:0);
        setConnectDuration(1,System.currentTimeMillis()-startConnectTime);
        
        String logType = "189000";
        String sublogType = "189005";
        // isSuccess picks the wording for the success or the failure report.
        String logMessage = isSuccess?"成功上报":"失败上报";
        String userDefinedString = GsonUtil.object2Json(mAHUserDefFined);
        IMLog.i("uploadConnectInfo","logType="+logType+"   sublogType="+
                sublogType+"   logMessage="+logMessage+"   userDefined="+userDefinedString);
        TemplateReport.generalTempReportLog(Integer.parseInt(logType), Integer.parseInt(sublogType), logMessage, userDefinedString);
        
        // The flag is cleared only on success, so failed attempts can report again but repeats
        // after a success stop until initConnectInfo re-arms it.
        if(isSuccess){
            isAHReport = false;
        }
    }
    
    /**
     * Same steps as uploadConnectInfoForAH for the RC record, using type 0 and channel value 0.
     * Both channels share the log type and subtype, so only the record's contents tell them apart.
     */
    public static void uploadConnectInfoForRC(boolean isSuccess){
        if(!isReport||!isRCReport){
            return;
        }
        if(mRCUserDefFined==null){
            return;
        }
        setReportChannel(0,"0");
        setConnectSuccess(0,isSuccess?1:0);
        setConnectDuration(0,System.currentTimeMillis()-startConnectTime);
        
        String logType = "189000";
        String sublogType = "189005";
        String logMessage = isSuccess?"成功上报":"失败上报";
        String userDefinedString = GsonUtil.object2Json(mRCUserDefFined);
        IMLog.i("uploadConnectInfo","logType="+logType+"   sublogType="+
                sublogType+"   logMessage="+logMessage+"   userDefined="+userDefinedString);
        TemplateReport.generalTempReportLog(Integer.parseInt(logType), Integer.parseInt(sublogType), logMessage, userDefinedString);
        
        if(isSuccess){
            isRCReport = false;
        }
    }
    
    /**
     * Mutable set of connection fields that is serialized to JSON for reports. String fields start
     * empty rather than null, and numeric fields start at 0.
     */
    public static class UserDefFined{
        private String im_uuid = "";
        private String im_used_channel = "";
        private String im_report_channel = "";
        private long im_connect_success;
        private long im_retry_count;
        private long im_connect_durationl;
        private long im_timestamp;
        private String im_userid = "";
        private String im_deviceid = "";
        private String im_pingedIp = "";
        private String im_errorcode = "";
        private String im_errormsg = "";
        
        public String getIm_uuid() {
            return im_uuid;
        }
        public void setIm_uuid(String im_uuid) {
            this.im_uuid = im_uuid;
        }
        public String getIm_used_channel() {
            return im_used_channel;
        }
        public void setIm_used_channel(String im_used_channel) {
            this.im_used_channel = im_used_channel;
        }
        public String getIm_report_channel() {
            return im_report_channel;
        }
        public void setIm_report_channel(String im_report_channel) {
            this.im_report_channel = im_report_channel;
        }
        public long getIm_connect_success() {
            return im_connect_success;
        }
        public void setIm_connect_success(long im_connect_success) {
            this.im_connect_success = im_connect_success;
        }
        public long getIm_retry_count() {
            return im_retry_count;
        }
        public void setIm_retry_count(long im_retry_count) {
            this.im_retry_count = im_retry_count;
        }
        public long getIm_connect_durationl() {
            return im_connect_durationl;
        }
        public void setIm_connect_durationl(long im_connect_durationl) {
            this.im_connect_durationl = im_connect_durationl;
        }
        public long getIm_timestamp() {
            return im_timestamp;
        }
        public void setIm_timestamp(long im_timestamp) {
            this.im_timestamp = im_timestamp;
        }
        public String getIm_userid() {
            return im_userid;
        }
        public void setIm_userid(String im_userid) {
            this.im_userid = im_userid;
        }
        public String getIm_deviceid() {
            return im_deviceid;
        }
        public void setIm_deviceid(String im_deviceid) {
            this.im_deviceid = im_deviceid;
        }
        public String getIm_pingedIp() {
            return im_pingedIp;
        }
        public void setIm_pingedIp(String im_pingedIp) {
            this.im_pingedIp = im_pingedIp;
        }
        public String getIm_errorcode() {
            return im_errorcode;
        }
        public void setIm_errorcode(String im_errorcode) {
            this.im_errorcode = im_errorcode;
        }
        public String getIm_errormsg() {
            return im_errormsg;
        }
        public void setIm_errormsg(String im_errormsg) {
            this.im_errormsg = im_errormsg;
        }
    }
    
    /**
     * Payload for the uploadIMUVInfo report, holding only the user and device ids.
     */
    public static class IMSwitchUserDefFined{
        private String im_userid = "";
        private String im_deviceid = "";
        public String getIm_userid() {
            return im_userid;
        }
        public void setIm_userid(String im_userid) {
            this.im_userid = im_userid;
        }
        public String getIm_deviceid() {
            return im_deviceid;
        }
        public void setIm_deviceid(String im_deviceid) {
            this.im_deviceid = im_deviceid;
        }
    }
}
