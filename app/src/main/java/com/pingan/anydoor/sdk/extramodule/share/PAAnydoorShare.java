/*
 * Holds the process-wide share configuration in a lazily created singleton: the host's two share
 * listeners and the list of share targets. Each setter also forwards its value to PAMinaProxy, so
 * both sides see the same settings. The Bundle key names defined here are the ones ShareEntity
 * reads when it parses a share request. Two checks combine the host share-ability flag with the
 * target list to decide whether sharing is available and whether the host handles it.
 */
package com.pingan.anydoor.sdk.extramodule.share;

import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.extramodule.share.listener.IShareActByHostListener;
import com.pingan.anydoor.sdk.extramodule.share.listener.IShareByHostListener;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;

import java.util.List;

public class PAAnydoorShare {


	public static final String SHARE_MSG_TITLE = "title"; // 分享标题
	public static final String SHARE_MSG_DESCRIPTION = "content";//分享内容
	public static final String SHARE_MSG_IMGURL = "imageUrl"; // 图片url
	public static final String SHARE_MSG_IMAGE_BASE64 = "shareThumbImage"; // 图片内容
	public static final String SHARE_MSG_SUCCESS_CALLBACK = "successCallback"; //分享成功回调
	public static final String SHARE_MSG_ERROR_CALLBACK = "errorCallback"; //分享错误回调

	/**
	 * Read by ShareEntity as a string and parsed to an int message type.
	 */
	public static final String SHARE_MSG_TYPE = "messageType";//分享的消息类型类型
	public static final String SHARE_MSG_URL = "url";//点击后，返回或要跳转的地址

	private static final String TAG = "PAAnydoorShare";

	public IShareByHostListener mShareListener;
	public IShareActByHostListener mShareActListener;
	public List<ShareItem> shareResData;

	private PAAnydoorShare(){}

	/**
	 * 获取单例
	 */
	public static PAAnydoorShare getInstance() {
		return SingletonHelper.INSTANCE;
	}


	/**
	 * 注册监听，监听主APP的分享按钮点击接口等
	 */
	public void setShareByHostListener(IShareByHostListener listener) {
		this.mShareListener = listener;
		PAMinaProxy.setShareByHostListener(listener );
	}

	public IShareByHostListener getShareByHostListener(){
		return mShareListener;
	}

	public void setShareActByHostListener(IShareActByHostListener action){
		this.mShareActListener = action;
		PAMinaProxy.setShareActByHostListener( action );
	}
	
	public IShareActByHostListener getShareActByHostListener(){
		return mShareActListener;
	}

	public void cleanListenter(){
		if(mShareListener != null)
			mShareListener = null;
	}

	public void setShareResData(List<ShareItem> shareData) {
		this.shareResData = shareData;
		PAMinaProxy.setShareResData( shareData );
	}

	public List<ShareItem> getShareResData() {
		return shareResData;
	}

	/**
	 * 判断是否能使用分享功能
	 * @return true 是，false 不能
	 */
	public boolean isShareEnable() {
		// Sharing is available if the host declares share ability, or else if at least one target
		// is configured; a null list counts as empty.
		if (AnydoorInfoInternal.getInstance().isHasShareAbility) {
			return true;
		} else if (shareResData == null || shareResData.size() <= 0) {
			return false;
		}
		return true;
	}

	public boolean isHostShareEnable(){
		// True only when the host can share and no targets are configured: flag true with an empty
		// list gives true, flag true with one item gives false.
		if(AnydoorInfoInternal.getInstance().isHasShareAbility && (this.shareResData == null || this.shareResData.isEmpty())){
			return true;
		} else {
			return false;
		}
	}

	//静态内部类实现单例
	private static class SingletonHelper{
		/**
		 * Built when SingletonHelper is first touched, on the first getInstance call; JVM class
		 * initialization runs this once, even across threads.
		 */
		private static final PAAnydoorShare INSTANCE = new PAAnydoorShare();
	}

}
