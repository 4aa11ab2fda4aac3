/*
 * Builds Tencent QQ SDK share requests from a ShareInfoBean and sends them either to a QQ chat or
 * to QZone, reporting the outcome through the caller's ShareCallback. share picks the QQ or QZone
 * path, and each path maps the bean's type to a req_type value and fills a Bundle. A remote image
 * is first downloaded and cached as a local JPEG before its request is sent. Each send is posted
 * to the main handler, where a fresh QQShareListener replaces mQQShareListener; onActivityResult
 * later hands the SDK result to that listener, so the host must forward its activity results here
 * after a share.
 */
package com.calbedor.ahshare.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.Constants;
import com.calbedor.ahshare.ShareBlock;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.ahshare.ThreadManager;
import com.calbedor.ahshare.impl.IShareManager;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.uikit.toast.AHUIToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Arrays;

public class QQShareManager implements IShareManager {
	private final String TAG = "QQShareManager";
	public static final int QQ_SHARE_TYPE = 1;
	public static final int QZONE_SHARE_TYPE  = 0;
	/**
	 * Holds the req_type chosen by the latest setup call; later steps of the same setup method
	 * branch on it, and it is overwritten on every share.
	 */
	private int mShareType;
	private Context mContext;
	/**
	 * Stays null when no QQ app id is configured; isInstalled then returns false and every do*
	 * method skips the send without calling back.
	 */
	private Tencent mTencent;
	/**
	 * Starts at zero and is only ever changed by clearing its lowest bit, so the cflag sent is
	 * always 0.
	 */
	private int mExtarFlag = 0x00;
	private String mAppId;
	/**
	 * Listener of the most recently sent request; onActivityResult routes SDK results to whichever
	 * listener was created last.
	 */
	private QQShareListener mQQShareListener;

	/**
	 * Set only by QZone setup; while either this or isPanoramicCar is true, onCancel is not
	 * reported to the caller.
	 */
	private boolean isARShow = false;

	private boolean isPanoramicCar = false;
	
	/**
	 * share later casts the context to Activity, so callers must pass an Activity here.
	 */
	public QQShareManager(Context context) {
		mAppId = ShareBlock.getInstance().getQQAppId();
		mContext = context;
		LogUtil.i(TAG,"QQShareManager mAppId:"+mAppId);
		if(!TextUtils.isEmpty(mAppId)){
			mTencent = Tencent.createInstance(mAppId, context);
		}
	}

	@Override
	public boolean isInstalled() {
		return (mTencent!=null) && mTencent.isQQInstalled(mContext);
	}

	@Override
	public void share(final ShareInfoBean shareInfo, int shareToType , AHBaseShareDrawer.ShareCallback shareCallback) {
		// A null callback aborts before anything is sent; shareInfo must be non-null because
		// toString is called on it next.
		if(shareCallback == null){
			Log.e(TAG,"shareCallback is null");
			return;
		}
		Activity activity = null;
		LogUtil.i(TAG,"shareType:"+shareToType+" "+shareInfo.toString());
		// Clearing both flags keeps a previous QZone share's values from hiding a cancel in this
		// one.
		isARShow = false;
		isPanoramicCar = false;
		// Any shareToType other than 1 or 0 falls through with no send and no callback.
		switch (shareToType){
			case  QQ_SHARE_TYPE:
				activity = (Activity)mContext;
				setupQQShare(activity,shareInfo,shareCallback);
				break;
			case  QZONE_SHARE_TYPE:
				activity = (Activity)mContext;
				setupQZoneShare(activity,shareInfo,shareCallback);
				break;
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i(TAG,"onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
		//QQ分享和QQ空间分享的请求码
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
		} else if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
		}
	}

	public void onDestroy() {
		if (mTencent != null) {
			mTencent.releaseResource();
		}
	}

	private void setupQQShare(final Activity activity, final ShareInfoBean shareInfo,final AHBaseShareDrawer.ShareCallback shareCallback) {
		// Maps the bean type to req_type: 2 to 5, 4 to 2, 6 to 6, any other (for example 5) to 1.
		if(shareInfo.type == 2){
			mShareType = 5;
		} else if (shareInfo.type == 4) {
			mShareType = 2;
		} else if (shareInfo.type == 6) {
			mShareType = 6;
		} else {
			mShareType = 1;
		}


		// Example: type 1 with no contentUrl and thumbImg "/sdcard/a.jpg" ends as 5, so it goes
		// out as a local image with no title or link.
		if (TextUtils.isEmpty(shareInfo.contentUrl) && !TextUtils.isEmpty(shareInfo.thumbImg)) {
			//只有图片路径时强制转换为图片
			mShareType = 5;
		}
		// This writes into the caller's bean, so the default logo stays in shareInfo after the
		// call.
		if (!TextUtils.isEmpty(shareInfo.contentUrl) && TextUtils.isEmpty(shareInfo.thumbImg)) {
			//只有链接时，设置默认LOGO图片
			shareInfo.thumbImg = Constants.DEFAULT_IMAGE_URL_LOGO;
		}
		final Bundle params = new Bundle();

		params.putInt("req_type", mShareType);
		if (mShareType != 5) {
			params.putString("title", shareInfo.title);// 标题
			params.putString("targetUrl", shareInfo.contentUrl);
			params.putString("summary", shareInfo.desc);// 摘要
		}
		//分享图片时不是用http链接去传输，需要改为本地地址上传
		if (mShareType == 5) {
			// A thumbImg without an http or https prefix is used as a local path and the request
			// is sent at once.
			if (!shareInfo.thumbImg.startsWith("http://") && !shareInfo.thumbImg.startsWith("https://")) {
				params.putString("imageLocalUrl", shareInfo.thumbImg);
				doShareToQQ(activity, params,shareCallback);
			}else {
				// Remote images are downloaded, saved as a cached JPEG and sent from onSuccess, so
				// for req_type 5 the send at the end of this method is skipped.
				try {
					AHPictureHelper.getInstance().loadBitmap(shareInfo.thumbImg, new BitmapLoadListener() {
						@Override
						public void onSuccess(String url, Bitmap bitmap) {

							if (bitmap != null) {
								String path = ImageUtils.saveCacheAsJPG(bitmap);
								LogUtil.i(TAG,"setupQQShare path:"+path);
								params.putString("imageLocalUrl", path);
								doShareToQQ(activity, params,shareCallback);
							}
						}

						@Override
						public void onFailure(String url, Throwable throwable) {
							LogUtil.e(TAG, "setupQQShare loadImage onLoadingFailed "+throwable);
							AHUIToast.makeNormalText(mContext, "图片加载错误", 0);
							if (shareCallback != null) shareCallback.onError(AHBaseShareDrawer.SharePlatform.QQ,throwable);
						}
					});
				}catch (Exception e){
					LogUtil.e(TAG, "setupQQShare loadImage exception "+e.getMessage());
					shareCallback.onError(AHBaseShareDrawer.SharePlatform.QQ,new Throwable(e.getMessage()));
					return;
				}
			}
		} else {
			// Non-image requests pass thumbImg as a URL with no download.
			params.putString("imageUrl", shareInfo.thumbImg);
		}
		//分享时显示的分享名称
		params.putString("appName", "汽车之家");
		mExtarFlag &= ~1;
		params.putInt("cflag", mExtarFlag);
		// For req_type 2 the content URL is sent both as targetUrl and as audio_url.
		if(mShareType == 2){
			params.putString("audio_url", shareInfo.contentUrl);
		}
		if(mShareType == 6){
			params.putString("share_to_qq_ark_info", shareInfo.intentUrl);
		}
		// req_type 5 was already sent or handed to the image loader above, so this guard prevents
		// a second send.
		if (mShareType != 5) {
			doShareToQQ(activity, params,shareCallback);
		}
	}

	private void setupQZoneShare(final Activity activity, final ShareInfoBean shareInfo,final AHBaseShareDrawer.ShareCallback shareCallback) {
		// QZone mapping differs from QQ: 2 to 3, 5 to 4, 6 to 6, any other (including 4) to 1.
		if(shareInfo.type == 2){
			mShareType = 3;
		}
		else if (shareInfo.type == 5) {
			mShareType = 4;
		}
		else if (shareInfo.type == 6) {
			mShareType = 6;
		}
		else {
			mShareType = 1;
		}
		
		final Bundle params = new Bundle();
		params.putInt("req_type", mShareType);
		params.putString("title", shareInfo.title);//标题
		params.putString("summary", shareInfo.desc);//摘要
		// Only req_type 1 gets a link target and a one-image list, defaulting to the logo when
		// thumbImg is empty.
		if (mShareType == 1) {
			params.putString("targetUrl", shareInfo.contentUrl);//这条分享消息被好友点击后的跳转URL。
			if(TextUtils.isEmpty(shareInfo.thumbImg)){
				shareInfo.thumbImg = Constants.DEFAULT_IMAGE_URL_LOGO;
			}

			ArrayList<String> imageList = new ArrayList<String>();
			imageList.add(shareInfo.thumbImg);
			params.putStringArrayList("imageUrl", imageList);//分享的图片, 以ArrayList<String>的类型传入
		}

		// The index must be > 0, so a match at position 0 is not counted. Both flags are cleared
		// at the start of each share, so they only silence onCancel for the share that set them.
		if (!TextUtils.isEmpty(shareInfo.contentUrl) && shareInfo.contentUrl.indexOf("ar-share") > 0) {
			isARShow = true;
		}
		if (!TextUtils.isEmpty(shareInfo.title) && shareInfo.title.indexOf("全景看车") > 0) {
			isPanoramicCar = true;
		}

		// For req_type 3 the image list comes from thumbImg: a remote URL is downloaded first, a
		// local string is split on "&", so "a.jpg&b.jpg" becomes two entries; an empty thumbImg
		// leaves imageUrl unset.
		if(mShareType == 3){
			if (!TextUtils.isEmpty(shareInfo.thumbImg)) {
				if(shareInfo.thumbImg.startsWith("http://") || shareInfo.thumbImg.startsWith("https://")){
					try {
						AHPictureHelper.getInstance().loadBitmap(shareInfo.thumbImg, new BitmapLoadListener() {
							@Override
							public void onSuccess(String url, Bitmap bitmap) {
								if (bitmap != null) {
									String path = ImageUtils.saveCacheAsJPG(bitmap);
									LogUtil.i(TAG,"setupQZoneShare path:"+path);
									ArrayList<String> imageList = new ArrayList<String>();
									imageList.add(path);
									params.putStringArrayList("imageUrl", imageList);//分享的图片, 以ArrayList<String>的类型传入
									doPublishToQzone(activity, params,shareCallback);
								}
							}

							@Override
							public void onFailure(String url, Throwable throwable) {
								LogUtil.e(TAG, "loadImage onLoadingFailed "+throwable);
								AHUIToast.makeNormalText(mContext, "图片加载错误", 0);
								if (shareCallback != null) shareCallback.onError(AHBaseShareDrawer.SharePlatform.QQzone,throwable);
							}
						});
						// Returning skips the publish at the end of the method, so only onSuccess
						// sends this request.
						return;
					}catch (Exception e){
						LogUtil.e(TAG, "setupQZoneShare loadImage exception "+e.getMessage());
						shareCallback.onError(AHBaseShareDrawer.SharePlatform.QQzone,new Throwable(e.getMessage()));
						return;
					}
				}else {
					//多张图片之间通过&连接
					if(shareInfo.thumbImg.contains("&")){
						params.putStringArrayList("imageUrl", new ArrayList<String>(Arrays.asList(shareInfo.thumbImg.split("&"))));//分享的图片, 以ArrayList<String>的类型传入
					}else{
						ArrayList<String> imageList = new ArrayList<String>();
						imageList.add(shareInfo.thumbImg);
						params.putStringArrayList("imageUrl", imageList);//分享的图片, 以ArrayList<String>的类型传入
					}
				}
			}
		}

		// For req_type 4 the bean's intentUrl is passed as the video path.
		if (mShareType == 4) {
			params.putString("videoPath", shareInfo.intentUrl);
		}

		// req_type 1 uses shareToQzone; 3, 4 and 6 use publishToQzone.
		if (mShareType == 1) {
			doShareToQZone(activity, params,shareCallback);
		} else {
			doPublishToQzone(activity, params,shareCallback);
		}
	}

	/**
	 * Adapts the SDK's IUiListener callbacks to ShareCallback, tagged with the platform chosen by
	 * the do* method that created it.
	 */
	private class QQShareListener implements IUiListener {
		private AHBaseShareDrawer.SharePlatform platform;
		private AHBaseShareDrawer.ShareCallback shareCallback;
		public QQShareListener(AHBaseShareDrawer.SharePlatform type,AHBaseShareDrawer.ShareCallback shareCallback){
			platform = type;
			this.shareCallback = shareCallback;
		}
		@Override
		public void onComplete(Object response) {
			Log.i(TAG,"onComplete "+platform);
			if(shareCallback!=null) shareCallback.onComplete(platform);
		}

		@Override
		public void onError(UiError error) {
			String errorMsg = error.errorMessage;
			Log.i(TAG,"onError "+platform+" "+errorMsg);
			// QZone errors return here, so for QZone the caller never gets onError from this
			// listener and no toast is shown.
			if(platform == AHBaseShareDrawer.SharePlatform.QQzone){
				Log.i(TAG, "QQ空间纯图片分享错误忽略不进行Toast显示");
				return;
			}
			// The toast is shown only when the message contains "低版本"; every QQ error is still
			// forwarded to the callback.
			if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("低版本")) {
				AHUIToast.makeNormalText(mContext, errorMsg, 0);
			}
			if (shareCallback != null) {
				shareCallback.onError(platform, new Throwable(error.errorMessage));
			}
		}

		@Override
		public void onCancel() {
			Log.i(TAG,"onCancel");
			if (shareCallback != null) {
				// The outer flags are read when the cancel arrives, so they reflect the most
				// recent share call.
				if(!isARShow && !isPanoramicCar) {
					shareCallback.onCancel(platform);
				}
			}
		}
	}

	
	/**
	 * Posting makes the SDK call run on the main thread whichever thread reached here, such as an
	 * image-load callback; the listener is created inside the runnable, so mQQShareListener
	 * changes only when a request is actually sent.
	 */
	private void doShareToQQ(final Activity activity, final Bundle params, AHBaseShareDrawer.ShareCallback shareCallback) {
		LogUtil.i(TAG,"doShareToQQ params:"+params.toString());
		ThreadManager.getMainHandler().post(new Runnable() {

			public void run() {
				if(mTencent != null){
					mQQShareListener = new QQShareListener(AHBaseShareDrawer.SharePlatform.QQ,shareCallback);
					mTencent.shareToQQ(activity, params, mQQShareListener);
				}
			}
		});
	}
	
	/**
	 * Same flow as doShareToQQ but tagged QQzone and sent through shareToQzone; only req_type 1
	 * reaches it.
	 */
	private void doShareToQZone(final Activity activity, final Bundle params, AHBaseShareDrawer.ShareCallback shareCallback) {
		ThreadManager.getMainHandler().post(new Runnable() {

			public void run() {
				if(mTencent != null){
					mQQShareListener = new QQShareListener(AHBaseShareDrawer.SharePlatform.QQzone,shareCallback);
					mTencent.shareToQzone(activity, params, mQQShareListener);
				}
				
			}
		});
	}
	
	/**
	 * Used for every QZone req_type other than 1, including sends made after an image download.
	 */
	private void doPublishToQzone(final Activity activity, final Bundle params, AHBaseShareDrawer.ShareCallback shareCallback) {
		ThreadManager.getMainHandler().post(new Runnable() {

			public void run() {
				if(mTencent != null){
					mQQShareListener = new QQShareListener(AHBaseShareDrawer.SharePlatform.QQzone,shareCallback);
					mTencent.publishToQzone(activity, params, mQQShareListener);
				}
				
			}
		});
	}
}
