/*
 * Describes one ad download task and carries its live state between Android components as a
 * Parcelable. The download URL setters derive the task id from a hash, so the id changes whenever
 * the URL is set through them. Status codes mark preparation, progress and each end state.
 * appendFailedUrlParam reports an error and turns an end code into an evstatus query parameter on
 * the failure URL. reset clears only the progress fields, so the same description can run again.
 */
package com.calbedor.advertsdk.common.web.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calbedor.advertsdk.common.service.AdvertReportMonitor;
import com.calbedor.advertsdk.common.util.L;

/**
 * 广告下载的描述
 * 
 *
 */
public class DLDTaskDesc implements Parcelable, Cloneable{
	
	public static final String FLAG_NEW_FILE = "1";
	
	public static final String INTENT_FLAG = "com.advert.action.notification_click_data";
	
	/**文件准备状态**/
	public static final int STATUS_PREPARING = 98;
	
	/**请求开始状态**/
	public static final int STATUS_START = 100;
	/**关闭网络状态**/
	public static final int STATUS_PREPARING_NO_WIFI = 99;
	/**结束成功状态**/
	public static final int STATUS_END_SUCCESS = 200;
	/**失败：网络断开**/
	public static final int STATUS_END_FAILED_NET = 500;
	/**失败，磁盘空间**/
	public static final int STATUS_END_FAILED_DISK_FULL = 502;
	/**失败：无法识别的类型**/
	public static final int STATUS_END_FAILED_UNKNOWN = 555;
	/**失败：文件类型异常**/
	public static final int STATUS_END_FAILED_BAD_FILE = 566;
	/**失败：URL格式异常**/
	public static final int STATUS_END_FAILED_BAD_URL = 577;
	
	/**取消状态**/
	public static final int STATUS_END_CANCELLED = 777;
	/**更新进度状态**/
	public static final int STATUS_UPDATE_PROGRESS = 111;
	/**取消状态: 强制取消，那么安装之前**/
	public static final int STATUS_END_CANCELLED_FROM_CLICK = 778;
	/**取消状态: 通知栏取消*当通知栏正在显示进度，用户选择取消动作，会执行此状态。**/
	public static final int STATUS_END_CANCELLED_FROM_NOTIFICATION = 779;
	/**取消状态: 4G网络下取消**/
	public static final int STATUS_END_CANCELLED_FROM_4G = 780;
	public static final int STATUS_END_FILE_EXITED = 888;
	
	/**
	 * Holds one of the STATUS_ constants, or 0 after reset.
	 */
	public int status;
	
	private String downloadUrl;
	public String title;
	public String desc;
	public boolean isAutoDownload;
	public String failedUrl;
	public String beginDownloadUrl;
	public String finishDownloadUrl;
	public String installFinishUrl;
	public String landingUrl;
	public String newFile;
	public String thClickUrl;
	public String packageName;
	public String downloadFileName;
	/**
	 * Set only by the setDownloadUrl overloads or when read back from a Parcel, so it always
	 * follows the URL it was derived from.
	 */
	private int id;
	//进行中的信息
	public int currentSize;
	public int maxSize;
	public String savePath;
	
	public int notificationId;
	
	public DLDTaskDesc(){
	}
	
	public String appendFailedUrlParam(int error) {
		return this.appendFailedUrlParam(error, "");
	}
	/**
	 * The error is reported before failedUrl is checked, so the report happens even when the
	 * method returns null for a null or empty failedUrl.
	 */
	public String appendFailedUrlParam(int error, String packageName) {
		AdvertReportMonitor.reportDLDError(this, packageName);
		String failed = null;
		if(TextUtils.isEmpty(this.failedUrl)){
			return null;
		}
		failed = this.failedUrl;
		
		String errorTxt = "evstatus=";
		// For example, STATUS_END_FAILED_NET gives "evstatus=1". Codes with no case, such as
		// STATUS_END_CANCELLED, leave "evstatus=" with no value.
		switch (error) {
		case DLDTaskDesc.STATUS_END_CANCELLED_FROM_CLICK:
			errorTxt += "5";
			break;
		case DLDTaskDesc.STATUS_END_CANCELLED_FROM_NOTIFICATION:
			errorTxt += "6";
			break;
		case DLDTaskDesc.STATUS_END_CANCELLED_FROM_4G:
			errorTxt += "7";
			break;
		case DLDTaskDesc.STATUS_END_FAILED_NET:
			errorTxt += "1";
			break;
		case DLDTaskDesc.STATUS_END_FAILED_DISK_FULL:
			errorTxt += "4";
			break;
		case DLDTaskDesc.STATUS_END_FAILED_BAD_URL:
			errorTxt += "3";
			break;
		case DLDTaskDesc.STATUS_END_FAILED_BAD_FILE:
			errorTxt += "2";
			break;
		case DLDTaskDesc.STATUS_END_FAILED_UNKNOWN:
			errorTxt += "99";
			break;

		default:
			break;
		}
		if (!failedUrl.contains("?")) {
			failed = failed + "?" + errorTxt;
		} else {
			if (!failedUrl.contains("=")) {
				failed = failed + errorTxt;
			} else {
				failed = failed + "&" + errorTxt;
			}
		}
		return failed;
	}
	
	/**
	 * The id, URLs and descriptive fields are kept, so the task keeps its identity across runs.
	 */
	public void reset(){
		this.status = 0;
		this.currentSize = 0;
		this.maxSize = 0;
		this.savePath = "";
		this.notificationId = 0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor field by field. A field added here
		// must be read at the same position there, or every later field is misread.
		dest.writeString(this.downloadUrl);
		dest.writeInt(this.id);
		dest.writeString(this.newFile);
		dest.writeString(this.title);
		dest.writeString(this.desc);
		dest.writeString(this.beginDownloadUrl);
		dest.writeString(this.finishDownloadUrl);
		dest.writeString(this.installFinishUrl);
		dest.writeString(this.failedUrl);
		dest.writeString(this.downloadFileName);
		dest.writeString(this.packageName);
		dest.writeString(this.landingUrl);
		// Written as 1 or 0 and read back as true for any nonzero byte.
		dest.writeByte((byte)(this.isAutoDownload?1:0));
		dest.writeString(this.thClickUrl);
		dest.writeInt(this.currentSize);
		dest.writeInt(this.maxSize);
		dest.writeString(this.savePath);
		dest.writeInt(this.status);
		dest.writeInt(this.notificationId);
	}

	/**
	 * Reads in exactly the order writeToParcel writes.
	 */
	protected DLDTaskDesc(Parcel in) {
		this.downloadUrl = in.readString();
		this.id = in.readInt();
		this.newFile = in.readString();
		this.title = in.readString();
		this.desc = in.readString();
		this.beginDownloadUrl = in.readString();
		this.finishDownloadUrl = in.readString();
		this.installFinishUrl = in.readString();
		this.failedUrl = in.readString();
		this.downloadFileName = in.readString();
		this.packageName = in.readString();
		this.landingUrl = in.readString();
		this.isAutoDownload = in.readByte() != 0;
		this.thClickUrl = in.readString();
		this.currentSize = in.readInt();
		this.maxSize = in.readInt();
		this.savePath = in.readString();
		this.status = in.readInt();
		this.notificationId = in.readInt();
	}

	public static final Creator<DLDTaskDesc> CREATOR = new Creator<DLDTaskDesc>() {
		@Override
		public DLDTaskDesc createFromParcel(Parcel source) {
			return new DLDTaskDesc(source);
		}

		@Override
		public DLDTaskDesc[] newArray(int size) {
			return new DLDTaskDesc[size];
		}
	};

	public int getId(){
		return id;
	}
	public String getDownloadUrl(){
		return downloadUrl;
	}
	
	public void setDownloadUrl(String downloadUrl){
		this.downloadUrl = downloadUrl;
		// Tasks with the same URL get the same id.
		this.id = DLDApkHelper.hash(this.downloadUrl);
	}
	
	/**
	 * The id is hashed from the URL joined with targetString, so one URL with different target
	 * strings gives different ids.
	 */
	public void setDownloadUrl(String replString,String targetString){
		this.downloadUrl = replString;
		this.id = DLDApkHelper.hash(this.downloadUrl + targetString);
	}
	
	@Override
	public DLDTaskDesc clone(){
		DLDTaskDesc desc = null;
		try {
			desc = (DLDTaskDesc) super.clone();
		} catch (CloneNotSupportedException e) {
			L.e(e);
		}
		return desc;
	}

	/**
	 * Clamps to non-negative: -5 gives 0, 0 gives 0, 7 gives 7.
	 */
	public int checkInt(int val) {
		return val<=0?0:val;
	}
	
	/**
	 * Turns null into "" and returns any other value unchanged.
	 */
	public String checkString(String val) {
		return val==null?"":val;
	}
}
