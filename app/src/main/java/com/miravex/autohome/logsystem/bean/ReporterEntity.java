/*
 * Mutable settings holder: upload of unsent local logs, screenshot and screen-recording capture
 * each with its own upload switch, an error type and subtype code, and a bury-point collection
 * flag. Accessors only read or write fields, with no validation, so unset fields stay false or 0.
 */
package com.miravex.autohome.logsystem.bean;

public class ReporterEntity {
	/**
	 * 是否上传本地未上传的日志
	 */
	private boolean isUploadLocalLog;
	/**
	 * 屏幕截图开关和截图上传开关
	 */
	private boolean isScreenShot;
	/**
	 * Separate from isScreenShot; nothing here prevents upload being true while capture is false.
	 */
	private boolean isScreenShotUpload;
	/**
	 * 录屏开关和上传开关
	 */
	private boolean isVideoRecord;
	/**
	 * Paired with isVideoRecord the same way as the screenshot switches.
	 */
	private boolean isVideoRecordUpload;
	/**
	 * No check ties this to ErrorType, and the default 0 matches none of its constants.
	 */
	private int collectErrorType;
	private int collectSubErrorType;
	private boolean isBuryPointCollect;

	public boolean isUploadLocalLog() {
		return isUploadLocalLog;
	}

	public void setUploadLocalLog(boolean isUploadLocalLog) {
		this.isUploadLocalLog = isUploadLocalLog;
	}

	public boolean isScreenShot() {
		return isScreenShot;
	}

	public void setScreenShot(boolean isScreenShot) {
		this.isScreenShot = isScreenShot;
	}

	public boolean isVideoRecord() {
		return isVideoRecord;
	}

	public void setVideoRecord(boolean isVideoRecord) {
		this.isVideoRecord = isVideoRecord;
	}

	public boolean isScreenShotUpload() {
		return isScreenShotUpload;
	}

	public void setScreenShotUpload(boolean isScreenShotUpload) {
		this.isScreenShotUpload = isScreenShotUpload;
	}

	public boolean isVideoRecordUpload() {
		return isVideoRecordUpload;
	}

	public void setVideoRecordUpload(boolean isVideoRecordUpload) {
		this.isVideoRecordUpload = isVideoRecordUpload;
	}

	public int getCollectErrorType() {
		return collectErrorType;
	}

	public void setCollectErrorType(int collectErrorType) {
		this.collectErrorType = collectErrorType;
	}

	public int getCollectSubErrorType() {
		return collectSubErrorType;
	}

	public void setCollectSubErrorType(int collectSubErrorType) {
		this.collectSubErrorType = collectSubErrorType;
	}

	public boolean isBuryPointCollect() {
		return isBuryPointCollect;
	}

	public void setBuryPointCollect(boolean isBuryPointCollect) {
		this.isBuryPointCollect = isBuryPointCollect;
	}

}
