/*
 * Holds one download task: its URL-derived id, progress counters, status code, notification slot
 * and the third-party reporting URLs, and carries it between Android components as a Parcelable.
 * The protected Parcel constructor and writeToParcel must read and write the same fields in the
 * same order. reset clears the per-run state so the same task can be started again, and clone
 * makes a field-by-field copy.
 */
package com.calbedor.advertlib.business.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 下载任务
 */
public class DLDTaskDesc implements Parcelable, Cloneable{
    
    /** 任务id */
    private int id;

    /** 下载URL */
    private String downloadUrl;

    /**
     * Upper bound of progress; reset sets it and currentSize back to zero, and both travel through
     * the parcel as ints.
     */
    public int maxSize;

    public int currentSize;

    public String title;

    public String desc;

    /** 下载文件保存路径 */
    public String savePath;

    /** 下载文件名 */
    public String downloadFileName;

    /** 是否自动下载 */
    public boolean isAutoDownload;

    /** 着陆页URL */
    public String landingUrl;

    /** 第三方广告-点击上报URL */
    public String thClickUrl;
    
    /** 第三方广告-开始下载上报URL */
    public String beginDownloadUrl;
    
    /** 第三方广告-下载完成上报URL */
    public String finishDownloadUrl;
    
    /** 第三方广告-安装完成上报URL */
    public String installFinishUrl;
    
    /** 第三方广告-下载失败上报URL */
    public String failedUrl;
    
    /** 包名 */
    public String packageName;
    
    /** 状态（用于结果） */
    public int status;

    /** 通知栏索引值 */
    public int notificationId;
    
    public static final String INTENT_FLAG = "com.advert.action.notification_click_data";
    
    /**
     * 更新描述信息<br>
     */
    public static final int STATUS_UPDATE_PROGRESS = 111;
    
    /**
     * 准备下载
     */
    public static final int STATUS_PREPARING = 98;
    /**
     * 等待wifi
     */
    public static final int STATUS_PREPARING_NO_WIFI = 99;
    
    /**
     * 开始<br>
     */
    public static final int STATUS_START = 100;
    
    /** 
     * 成功
     */
    public static final int STATUS_END_SUCCESS = 200;
    
    /** 
     * 网络异常，下载取消
     */
    public static final int STATUS_END_FAILED_NET = 500;
    
    /** 
     * 硬盘剩余空间不足
     */
    public static final int STATUS_END_FAILED_DISK_FULL = 502;
    
    /**
     * 失败，原因未知<br>
     */
    public static final int STATUS_END_FAILED_UNKNOWN = 555;

    /**
     * 失败，文件异常<br>
     */
    public static final int STATUS_END_FAILED_BAD_FILE = 566;
    
    /**
     * 失败，地址异常<br>
     */
    public static final int STATUS_END_FAILED_BAD_URL = 577;

    /** 
     * 手动停止<br>
     * 在通知栏点击或者点击移除按钮
     */
    public static final int STATUS_END_CANCELLED = 777;
    
    /**
     * 点击停止
     */
    public static final int STATUS_END_CANCELLED_FROM_CLICK = 778;
    
    /**
     * 点击通知栏移除
     */
    public static final int STATUS_END_CANCELLED_FROM_NOTIFICATION = 779;
    
    /** 
     * 完成，文件已存在<br>
     */
    public static final int STATUS_END_FILE_EXITED = 888;
    
    /**
     * Android needs this static CREATOR to rebuild tasks from a Parcel; createFromParcel just
     * delegates to the protected constructor.
     */
    public static final Parcelable.Creator<DLDTaskDesc> CREATOR = new Parcelable.Creator<DLDTaskDesc>() {
        @Override
        public DLDTaskDesc createFromParcel(Parcel in) {
            return new DLDTaskDesc(in);
        }

        @Override
        public DLDTaskDesc[] newArray(int size) {
            return new DLDTaskDesc[size];
        }
    };

    public DLDTaskDesc() {
        
    }
    
    /**
     * Field order here must mirror writeToParcel exactly, because a Parcel has no field names;
     * adding or reordering a field on one side only would assign values to the wrong fields.
     */
    protected DLDTaskDesc(Parcel in) {
        downloadUrl = in.readString();
        id = in.readInt();
        title = in.readString();
        desc = in.readString();
        beginDownloadUrl = in.readString();
        finishDownloadUrl = in.readString();
        installFinishUrl = in.readString();
        failedUrl = in.readString();
        downloadFileName = in.readString();
        packageName = in.readString();
        landingUrl = in.readString();
        // The boolean arrives as a byte, and any nonzero value counts as true.
        isAutoDownload = in.readByte() != 0;
        thClickUrl = in.readString();
        currentSize = in.readInt();
        maxSize = in.readInt();
        savePath = in.readString();
        status = in.readInt();
        notificationId = in.readInt();
    }
    
    /**
     * 
     * @title checkInt
     * @description 检验int类型
     * @param value
     * @return
     */
    public int checkInt(int value) {
        // Clamps zero and negative input to 0 and returns positive input unchanged, so -5 gives 0
        // and 7 gives 7.
        return value <= 0 ? 0 : value;
    }
    
    /**
     * 
     * @title checkString
     * @description 检验String类型
     * @param value
     * @return
     */
    public String checkString(String value) {
        // Replaces null with an empty string and returns any other value as is.
        return value == null ? "" : value;
    }
    
    public int getId() {
        return id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        // The id has no setter, so it is only set here, in the two-argument overload or from a
        // parcel; two tasks with the same URL get the same id.
        this.id = DLDApkHelper.hash(downloadUrl);
    }

    public void setDownloadUrl(String downloadUrl, String uniqueCode) {
        this.downloadUrl = downloadUrl;
        // Hashing the URL together with uniqueCode lets the same URL produce distinct ids for
        // separate tasks.
        this.id = DLDApkHelper.hash(downloadUrl + uniqueCode);
    }
    
    /**
     * 在失败上报链接后面添加错误状态码
     * @param errorCode
     * @return
     */
    public String appendFailedUrlParam(int errorCode){
    	// Stays null when failedUrl is null or empty, so callers get null rather than a URL.
    	String url = null;
    	if(!TextUtils.isEmpty(failedUrl)){
    		String errorM = "evstatus=";
    		// Maps a status to a report code; for example STATUS_END_FAILED_DISK_FULL (502) gives
    		// "evstatus=4". Any status not listed leaves "evstatus=" with no value.
    		switch (errorCode) {
			case DLDTaskDesc.STATUS_END_FAILED_NET:
				errorM += "1";
				break;
			case DLDTaskDesc.STATUS_END_FAILED_DISK_FULL:
				errorM += "4";
				break;
			case DLDTaskDesc.STATUS_END_FAILED_BAD_FILE:
				errorM += "2";
				break;
			case DLDTaskDesc.STATUS_END_FAILED_BAD_URL:
				errorM += "3";
				break;
			case DLDTaskDesc.STATUS_END_CANCELLED_FROM_CLICK:
				errorM += "5";
				break;
			case DLDTaskDesc.STATUS_END_CANCELLED_FROM_NOTIFICATION:
				errorM += "6";
				break;
			case DLDTaskDesc.STATUS_END_FAILED_UNKNOWN:
				errorM += "99";
				break;
			default:
				break;
			}
    		// With failedUrl "x" and status 500 the result is "x?evstatus=1"; "x?" gives
    		// "x?evstatus=1"; "x?a=b" gives "x?a=b&evstatus=1".
    		if(!failedUrl.contains("?")){
    			url = failedUrl + "?" + errorM;
    		}else{
				if(!failedUrl.contains("=")){
					url = failedUrl + errorM;
				}else{
					url = failedUrl + "&" + errorM;
				}
    		}
    	}
    	return url;
    }
    
    /**
     * Only run state is cleared; id, URLs, title and package name are kept, so the same task can
     * be downloaded again.
     */
    public void reset(){
    	status = 0;
		currentSize = 0;
		maxSize = 0;
		savePath = "";
		notificationId = 0;
    }

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written to the parcel.
		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(beginDownloadUrl);
        dest.writeString(finishDownloadUrl);
        dest.writeString(installFinishUrl);
        dest.writeString(failedUrl);
        dest.writeString(downloadFileName);
        dest.writeString(packageName);
        dest.writeString(landingUrl);
        // Written as 1 or 0 to match the constructor's nonzero check.
        dest.writeByte((byte) (isAutoDownload ? 1 : 0));
        dest.writeString(thClickUrl);
        dest.writeInt(currentSize);
        dest.writeInt(maxSize);
        dest.writeString(savePath);
        dest.writeInt(status);
        dest.writeInt(notificationId);
    }
    
    @Override
	public DLDTaskDesc clone() {
		DLDTaskDesc clone = null;
    	try {
			// Object.clone copies each field; every field here is a primitive or an immutable
			// String, so the copy shares no mutable state with the original.
			clone = (DLDTaskDesc) super.clone();
		} catch (CloneNotSupportedException e) {
			// Because the class implements Cloneable, Object.clone does not throw here; if it did,
			// the error would be printed and null returned.
			e.printStackTrace();
		}
    	return clone;
	}
}
