/*
 * Holds one log record's data as a plain mutable bean: request and response details, error codes,
 * signal and network diagnostics, timing, and a visit path built from page names. Each instance
 * creates its own PhoneHelper from the context and app id at construction. Callers fill the record
 * through setters and read it back through getters. Setters store the given references as they
 * are, so arrays, maps and JSON objects passed in stay shared with the caller.
 */
package com.miravex.autohome.logsystem.reporter;

import android.content.Context;

import com.miravex.autohome.logsystem.utils.PhoneHelper;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LogInfo {

    /**
     * Starts empty and is never reassigned, so getVisitPath never returns null.
     */
    private StringBuffer visitPath = new StringBuffer();
    private String lastReqId;
    /**
     * Numeric fields default to 0 until their setter is called, so a 0 cannot be told apart from
     * an unset value.
     */
    private long timestamp;
    private String channel;
    private String userId;
    private String userArea;
    private int platform;
    private long visitinmils;
    private int errorType;
    private PhoneHelper mPhoneHeler;
    private String originalUrl;
    private String requestUrl;
    private Header[] requestHeader;
    private int responseCode;
    private String redirectLocation;
    private String reqId;
    private int retryType;
    /**
     * domain and responseTime have package access, so code in the reporter package can set them
     * directly as well as through their setters.
     */
    String domain;
    private int reqType;
    private String getResData;
    private String errorMessage;
    private String extraInfo;
    private int subErrorType;
    private String[] posReqData;
    private String[] posResData;
    private String module;
    private String userAgent;
    private String dnsIp;
    private String requestMethod;
    private String subProtocol;
    private JSONArray peerCertificates;
    private String reqSignalStrength;
    private String reqSignalLevel;
    private String resSignalStrength;
    private String resSignalLevel;
    private JSONObject signalinfo;
    private JSONObject telnetinfo;
    private JSONArray pinginfo;
    /**
     * One string value per header name, so repeated headers must be merged into one value before
     * being stored.
     */
    private Map<String, String> responseHeaders;
    private long requestStartTime;
    long responseTime;
    private JSONObject timing;
    private JSONArray ipv6IPs;
    

    /**
     * On a new object mPhoneHeler is always null here, so every instance builds a fresh
     * PhoneHelper.
     */
    public LogInfo(Context context,String appid) {
    	if(mPhoneHeler==null)
    		 mPhoneHeler = new PhoneHelper(context,appid);
    }
    
    
    /**
     * Returns the helper created in the constructor; it is set once construction finishes.
     */
    public  PhoneHelper getmPhoneHeler(){
   	 return mPhoneHeler;
   }
    
   
    public Header[] getRequestHeader() {
		return requestHeader;
	}

	/**
	 * Stores the caller's array itself, so later changes to it show up in this record.
	 */
	public void setRequestHeader(Header[] requestHeader) {
		this.requestHeader = requestHeader;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Returns the live buffer, not a copy; appending to it changes this record's path.
     */
    public StringBuffer getVisitPath() {
        return visitPath;
    }

    /**
     * Each call adds name, a space, the time and a '#': addVisitPath("Home", "1200") then
     * addVisitPath("List", "350") gives "Home 1200#List 350#". A null argument appends the text
     * null.
     */
    public void addVisitPath(String pageName, String pageVisitTime) {
        visitPath.append(pageName).append(" ").append(pageVisitTime)
                .append("#");
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserArea() {
        return userArea;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public long getVisitinmils() {
        return visitinmils;
    }

    public void setVisitinmils(long visitinmils) {
        this.visitinmils = visitinmils;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
    
    /**
     * getResData is an ordinary String field; the doubled get in the accessor name comes from the
     * field name.
     */
    public String getGetResData() {
		return getResData;
	}

	public void setGetResData(String getResData) {
		this.getResData = getResData;
	}
	
	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	
    /**
     * Paired with errorType, but the two are stored and set independently, with no check that a
     * sub type matches its type.
     */
    public int getsubErrorType() {
 		return subErrorType;
 	}

 	public void setsubErrorType(int subErrorType) {
 		this.subErrorType = subErrorType;
 	}
    
    public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	/**
	 * Keeps the caller's map, not a copy.
	 */
	public void setResponseHeaders(Map<String, String> responseHeaders) {
		this.responseHeaders = responseHeaders;
	}
	
	 public int getResponseCode() {
	        return responseCode;
	    }

	    public void setResponseCode(int responseCode) {
	        this.responseCode = responseCode;
	    }

	    public String getRedirectLocation() {
	        return redirectLocation;
	    }

	    public void setRedirectLocation(String redirectLocation) {
	        this.redirectLocation = redirectLocation;
	    }

	    public String getReqId() {
	        return reqId;
	    }

	    public void setReqId(String reqId) {
	        this.reqId = reqId;
	    }

	    public long getResponseTime() {
	        return responseTime;
	    }

	    /**
	     * responseTime is stored as given; nothing here relates it to requestStartTime.
	     */
	    public void setResponseTime(long responseTime) {
	        this.responseTime = responseTime;
	    }

	    public int getRetryType() {
	        return retryType;
	    }

	    public void setRetryType(int retryType) {
	        this.retryType = retryType;
	    }
	    
	    public int getReqType() {
	        return reqType;
	    }

	    public void setReqType(int reqType) {
	        this.reqType = reqType;
	    }
	    
	    public String getDomain() {
	        return domain;
	    }

	    public void setDomain(String domain) {
	        this.domain = domain;
	    }
	    public String getDnsIp() {
	        return dnsIp;
	    }

	    public void setDnsIp(String dnsIp) {
	        this.dnsIp = dnsIp;
	    }
	    
	    public String getRequestMethod() {
	        return requestMethod;
	    }

	    public void setRequestMethod(String requestMethod) {
	        this.requestMethod = requestMethod;
	    }
	    
	    public long getRequestStartTime() {
	        return requestStartTime;
	    }

	    public void setRequestStartTime(long requestStartTime) {
	        this.requestStartTime = requestStartTime;
	    }
	    
	    public String[] getPosReqData() {
			return posReqData;
		}

		/**
		 * posReqData and posResData keep the given array references.
		 */
		public void setPosReqData(String[] posReqData) {
			this.posReqData = posReqData;
		}

		public String[] getPosResData() {
			return posResData;
		}

		public void setPosResData(String[] posResData) {
			this.posResData = posResData;
		}

		 public String getModule() {
		        return module;
		    }

		    public void setModule(String module) {
		        this.module = module;
		    }
		    
		    /**
		     * The req and res signal values are kept in separate string fields, with no parsing or
		     * range check here.
		     */
		    public void setReqSignalStrength(String reqSignalStrength){
		    	this.reqSignalStrength = reqSignalStrength;
		    }
		    
		    public void setReqSignalLevel(String reqSignalLevel){
		    	this.reqSignalLevel = reqSignalLevel;
		    }
		    
		    public String getReqSignalStrength(){
		    	return reqSignalStrength;
		    }
		    
		    public String getReqSignalLevel(){
		    	return reqSignalLevel;
		    }
		    
		    
		    public String getResSignalStrength() {
				return resSignalStrength;
			}

			public String getResSignalLevel() {
				return resSignalLevel;
			}

			public void setResSignalStrength(String resSignalStrength) {
				this.resSignalStrength = resSignalStrength;
			}

			public void setResSignalLevel(String resSignalLevel) {
				this.resSignalLevel = resSignalLevel;
			}


			public JSONObject getTiming() {
				return timing;
			}


			/**
			 * timing, peerCertificates, signalinfo, telnetinfo, pinginfo and ipv6IPs all keep the
			 * passed JSON value by reference; editing it afterwards changes this record.
			 */
			public void setTiming(JSONObject timing) {
				this.timing = timing;
			}


			public String getSubProtocol() {
				return subProtocol;
			}


			public void setSubProtocol(String subProtocol) {
				this.subProtocol = subProtocol;
			}


			public JSONArray getPeerCertificates() {
				return peerCertificates;
			}


			public void setPeerCertificates(JSONArray peerCertificates) {
				this.peerCertificates = peerCertificates;
			}


			public String getLastReqId() {
				return lastReqId;
			}


			/**
			 * lastReqId is a separate field from reqId; setting one does not touch the other.
			 */
			public void setLastReqId(String lastReqId) {
				this.lastReqId = lastReqId;
			}

			public JSONObject getSignalinfo() {
				return signalinfo;
			}


			public void setSignalinfo(JSONObject signalinfo) {
				this.signalinfo = signalinfo;
			}


			public JSONObject getTelnetinfo() {
				return telnetinfo;
			}


			public void setTelnetinfo(JSONObject telnetinfo) {
				this.telnetinfo = telnetinfo;
			}


			public JSONArray getPinginfo() {
				return pinginfo;
			}


			public void setPinginfo(JSONArray pinginfo) {
				this.pinginfo = pinginfo;
			}


			public JSONArray getIpv6IPs() {
				return ipv6IPs;
			}


			/**
			 * Accepts null, which simply clears the stored array.
			 */
			public void setIpv6IPs(JSONArray ipv6IPs) {
				this.ipv6IPs = ipv6IPs;
			}

	    
}
