/*
 * Holds one code-error report as strings, plus references to the DeviceInfo and AppInfo singletons
 * captured when it is built. TemplateReport fills it in and passes it to
 * Log2JsonUtil.logTransformJsonString, which decides which fields go into the JSON.
 */
package com.miravex.autohome.ahlogreportsystem.template;

import com.miravex.autohome.ahlogreportsystem.appinfo.AppInfo;
import com.miravex.autohome.ahlogreportsystem.deviceinfo.DeviceInfo;

public class LogInfo {
	private String CodeErrorType;
	private String CodeErrorSubType;
	private String CodeErrorMessage;
	private String CodeUserId;
	private String CodeReportTime;
	private String UserDefined;
	/**
	 * TemplateReport puts its tOrder argument into UserDefined, not into this field.
	 */
	private String order;
	

	private DeviceInfo deviceInfoHelp;
	private AppInfo appInfoHelp;
	
	/**
	 * Whatever getInstance returns at construction is kept for the object's lifetime, so build
	 * LogInfo objects only after DeviceInfo and AppInfo are initialised.
	 */
	public LogInfo(){
		deviceInfoHelp = DeviceInfo.getInstance();		
		appInfoHelp = AppInfo.getInstance();
	}
	
	public String getOrder() {
		return order;
	}


	public void setOrder(String order) {
		this.order = order;
	}


	public String getUserDefined() {
		return UserDefined;
	}

	public void setUserDefined(String userDefined) {
		UserDefined = userDefined;
	}

	public DeviceInfo getDeviceInfoHelp() {
		return deviceInfoHelp;
	}
	
	public String getCodeErrorType() {
		return CodeErrorType;
	}

	public void setCodeErrorType(String codeErrorType) {
		CodeErrorType = codeErrorType;
	}

	public String getCodeErrorSubType() {
		return CodeErrorSubType;
	}

	public void setCodeErrorSubType(String codeErrorSubType) {
		CodeErrorSubType = codeErrorSubType;
	}

	public String getCodeErrorMessage() {
		return CodeErrorMessage;
	}

	public void setCodeErrorMessage(String codeErrorMessage) {
		CodeErrorMessage = codeErrorMessage;
	}

	public String getCodeUserId() {
		return CodeUserId;
	}

	public void setCodeUserId(String codeUserId) {
		CodeUserId = codeUserId;
	}

	public AppInfo getAppInfoHelp() {
		return this.appInfoHelp;
	}
}
