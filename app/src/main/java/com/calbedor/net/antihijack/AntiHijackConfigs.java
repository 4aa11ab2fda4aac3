/*
 * Holds one process-wide set of switches for hijack protection and log uploading, plus the proxy
 * host list, the user-agent string, the log post path and the proxy expiry. All of it lives on a
 * single lazily created instance reached through getInstance. Values change only through the
 * setters and initProxyList, and nothing here persists them. City name, user id and IMEI are not
 * stored; each call fetches them from a listener the app registers.
 */
package com.calbedor.net.antihijack;

import java.util.ArrayList;

public class AntiHijackConfigs {
	/**
	 * Public, so code can read or replace it directly; getInstance fills it only when it is null.
	 */
	public static AntiHijackConfigs instance;
	/**
	 * 是否开启防劫持
	 */
	private boolean isEnableAntiHijack = false;
	
	/**
	 * 是否开启200以外的数据上传日志
	 */
	private boolean isEnableUn200Upload = false;
	/**
	 * 是否开启验证头字段日志上传
	 */
	private boolean isEnableVertifyHashUpload = false;
	/**
	 * 是否开启Json数据校验日志上传
	 */
	private boolean isEnableVertifyJsonUpload = false;
	/**
	 * 是否开启last-update日志上传
	 */
	private boolean isEnableVertifyLastUpdateUpload = false;
	
    /**
     * The m-prefixed switches default to true, while the five fields above default to false.
     * mIsAntiHijackEnable and isEnableAntiHijack are separate fields with separate accessors, and
     * setting one leaves the other unchanged.
     */
    private boolean mIsAntiHijackEnable = true;
    private boolean mIsReportPerformanceLogEnable = true;
    private boolean mIsReportErrorLogEnable = true;
    private boolean mIsReportIncorrectUrlLogEnable = true;
    private boolean mIsReportTimeoutLogEnable = true;
    private boolean mIsReportRedirectLogEnable = true;
    private boolean mIsReportErrorStatusLogEnable = true;
    private boolean mIsReportHashDismatchLogEnable = true;
    private boolean mIsReportDateOverdueLogEnable = true;
    private boolean mIsReportJsonParseErrorLogEnable = true;
    
    private boolean mIsReportNetErrorLogEnable = true;
    private boolean mIsReportBusinsessErrorLogEnable = true;
	
   
    /**
     * Both strings default to empty rather than null.
     */
    private String USER_AGENT = "";
    private String postLogPath = "";
    
    /**
     * Until this is set, getCityName, getUserId and getImei return null.
     */
    private OnAntiConfigListener mConfigListener;
    /**
     * 代理host列表
     */
    private ArrayList<ProxyItem.ProxyBean> mHostList;
    
    
    /**
     * The default of 43200 seconds is 12 hours.
     */
    private int proxyExpiresSeconds = 43200;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AntiHijackConfigs(){};
    
    /**
     * Takes the class lock on every call, so threads racing here still create only one instance.
     */
    public static AntiHijackConfigs getInstance(){
        synchronized(AntiHijackConfigs.class){
            if(instance==null){
                instance = new AntiHijackConfigs();
            }
        }
        return instance;
    }
    
    public void setAntiConfigListener(OnAntiConfigListener listener){
    	this.mConfigListener = listener;
    }
    
    /**
     * Returns the internal list itself, not a copy, and returns null until initProxyList has run
     * once.
     */
    public ArrayList<ProxyItem.ProxyBean> getHostList(){
    	return mHostList;
    }
    
    /**
     * Appends rather than replaces: calling it twice with {"a","b"} leaves four entries, with each
     * host present twice. Every new entry starts with networkBroken false, and a null array only
     * makes sure an empty list exists.
     */
    public void initProxyList(String[] proxys){
    	if(mHostList == null){
    		mHostList = new ArrayList<ProxyItem.ProxyBean>();
    	}
    	if(proxys != null){
	    	for(int i=0; i< proxys.length;i++){
	    		ProxyItem.ProxyBean bean = new ProxyItem.ProxyBean();
	    		bean.setHost(proxys[i]);
	    		bean.setNetworkBroken(false);
	    		mHostList.add(bean);
	    	}
    	}
    }
    
    public boolean isEnableAntiHijack() {
		return isEnableAntiHijack;
	}

	public void setEnableAntiHijack(boolean isEnableAntiHijack) {
		this.isEnableAntiHijack = isEnableAntiHijack;
	}
	
	public boolean isEnableUn200Upload() {
		return isEnableUn200Upload;
	}

	public void setEnableUn200Upload(boolean isEnableUn200Upload) {
		this.isEnableUn200Upload = isEnableUn200Upload;
	}

	/**
	 * Backed by the field isEnableVertifyHashUpload, whose name differs from this accessor's.
	 */
	public boolean isEnableVertifyHeaderHash() {
		return isEnableVertifyHashUpload;
	}

	public void setEnableVertifyHeaderHash(boolean isEnableVertifyHeaderHash) {
		this.isEnableVertifyHashUpload = isEnableVertifyHeaderHash;
	}

	public boolean isEnableVertifyJson() {
		return isEnableVertifyJsonUpload;
	}

	public void setEnableVertifyJson(boolean isEnableVertifyJson) {
		this.isEnableVertifyJsonUpload = isEnableVertifyJson;
	}

	/**
	 * Backed by isEnableVertifyLastUpdateUpload.
	 */
	public boolean isEnableVertifyHeaderLastUpdate() {
		return isEnableVertifyLastUpdateUpload;
	}

	public void setEnableVertifyHeaderLastUpdate(boolean isEnableVertifyHeaderLastUpdate) {
		this.isEnableVertifyLastUpdateUpload = isEnableVertifyHeaderLastUpdate;
	}

	public boolean isAntiHijackEnable() {
		return mIsAntiHijackEnable;
	}

	public void setAntiHijackEnable(boolean enable) {
		this.mIsAntiHijackEnable = enable;
	}

	public boolean isReportPerformanceLogEnable() {
		return mIsReportPerformanceLogEnable;
	}

	public void setReportPerformanceLogEnable(boolean enable) {
		this.mIsReportPerformanceLogEnable = enable;
	}

	public boolean isReportErrorLogEnable() {
		return mIsReportErrorLogEnable;
	}

	public void setReportErrorLogEnable(boolean enable) {
		mIsReportErrorLogEnable = enable;
	}
	
	
	/**
	 * The deprecated accessors still read and write their fields normally.
	 */
	@Deprecated
	public boolean isReportIncorrectUrlLogEnable() {
		return mIsReportIncorrectUrlLogEnable;
	}

	@Deprecated
	public void setReportIncorrectUrlLogEnable(boolean enable) {
		this.mIsReportIncorrectUrlLogEnable = enable;
	}

	@Deprecated
	public boolean isReportTimeoutLogEnable() {
		return mIsReportTimeoutLogEnable;
	}

	@Deprecated
	public void setReportTimeoutLogEnable(boolean enable) {
		this.mIsReportTimeoutLogEnable = enable;
	}

	@Deprecated
	public boolean isReportRedirectLogEnable() {
		return mIsReportRedirectLogEnable;
	}

	@Deprecated
	public void setReportRedirectLogEnable(boolean enable) {
		this.mIsReportRedirectLogEnable = enable;
	}

	@Deprecated
	public boolean isReportErrorStatusLogEnable() {
		return mIsReportErrorStatusLogEnable;
	}

	@Deprecated
	public void setReportErrorStatusLogEnable(boolean enable) {
		this.mIsReportErrorStatusLogEnable = enable;
	}

	@Deprecated
	public boolean isReportHashDismatchLogEnable() {
		return mIsReportHashDismatchLogEnable;
	}

	@Deprecated
	public void setReportHashDismatchLogEnable(boolean enable) {
		this.mIsReportHashDismatchLogEnable = enable;
	}

	@Deprecated
	public boolean isReportDateOverdueLogEnable() {
		return mIsReportDateOverdueLogEnable;
	}

	@Deprecated
	public void setReportDateOverdueLogEnable(boolean enable) {
		this.mIsReportDateOverdueLogEnable = enable;
	}

	@Deprecated
	public boolean isReportJsonParseErrorLogEnable() {
		return mIsReportJsonParseErrorLogEnable;
	}

	@Deprecated
	public void setReportJsonParseErrorLogEnable(boolean enable) {
		this.mIsReportJsonParseErrorLogEnable = enable;
	}
    
	/**
	 * 网络异常错误log开关 <br/>
	 * 备注：[存在时，默认打开]
	 * @return true 打开
	 */
	@Deprecated
	public boolean isReportNetErrorLogEnable() {
		return mIsReportNetErrorLogEnable;
	}
	
	/**
	 * 设置网络异常错误log开关 <br/>
	 * 备注：[存在时，默认打开]
	 * @param isReportNetErrorLogEnable
	 */
	@Deprecated
	public void setIsReportNetErrorLogEnable(boolean isReportNetErrorLogEnable) {
		this.mIsReportNetErrorLogEnable = isReportNetErrorLogEnable;
	}
	
	/**
	 * 业务异常错误log开关 <br/>
	 * 备注：[存在时，默认打开]
	 * @return true 打开
	 */
	@Deprecated
	public boolean isReportBusinsessErrorLogEnable() {
		return mIsReportBusinsessErrorLogEnable;
	}
	
	/**
	 * 设置业务异常错误log开关 <br/>
	 * 备注：[存在时，默认打开]
	 * @param isReportBusinsessErrorLogEnable
	 */
	@Deprecated
	public void setIsReportBusinsessErrorLogEnable(boolean isReportBusinsessErrorLogEnable) {
		this.mIsReportBusinsessErrorLogEnable = isReportBusinsessErrorLogEnable;
	}
	
    /**
     * Written through setUA, not through a setter named after this getter.
     */
    public String getUSER_AGENT() {
		return USER_AGENT;
	}

	public void setUA(String uA) {
		USER_AGENT = uA;
	}
	public String getPostLogPath() {
		return postLogPath;
	}

	public void setPostLogPath(String path) {
		this.postLogPath = path;
	}
	/**
	 * Asks the listener on every call, so the value can change between calls.
	 */
	public String getCityName(){
		return mConfigListener != null?mConfigListener.getCityName():null;
	}
	public String getUserId() {
		return mConfigListener != null?mConfigListener.getUserId():null;
	}
	public String getImei() {
		return mConfigListener != null?mConfigListener.getImei():null;
	}
	
	public int getProxyExpiresSeconds(){
		return proxyExpiresSeconds;
	}

	/**
	 * Stores the value as given, with no range check.
	 */
	public void setProxyExpiresSeconds(int expiresSeconds){
		this.proxyExpiresSeconds = expiresSeconds;
	}
    /**
     * The app implements this to supply user and device values on demand.
     */
    public interface OnAntiConfigListener{
    	String getCityName();
    	String getUserId();
    	String getImei();
    }
	
}
