/*
 * Lazily created singleton that keeps the banner's metadata and image on local storage.
 * checkAndUpdate compares a server update time with the one saved in preferences and requests new
 * data only when they differ. The response is processed on a thread pool: a failed or empty answer
 * deletes the cached metadata, while a new dataVersion downloads the image synchronously into a
 * temp file. The temp file is renamed onto picDir, the metadata is saved, and event 55 is posted.
 * The requesting flag keeps requests from overlapping, and getBannerInfo falls back to the file
 * when no copy is held in memory.
 */
package com.pingan.anydoor.anydoorui.module.bkbanner;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pingan.anydoor.anydoorui.UINetApi;
import com.pingan.anydoor.anydoorui.module.bkbanner.model.BannerContent;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.http.download.DownloadNetManager;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2;
import com.pingan.anydoor.sdk.common.utils.NetworkUtil;
import com.pingan.anydoor.sdk.common.utils.SerializableFileStore;

import java.io.File;
import java.util.Map;

import retrofit2.Call;

public class BkBannerManager {

	private String tag = BkBannerManager.class.getSimpleName();
	/**
	 * Path of the serialized BannerContent in internal storage; it stays null if no context was
	 * available at construction.
	 */
	private String infoFilePath;
	private boolean bannerShown = false;
	private BannerContent bannerInfo;
	/**
	 * Set before a request is sent and cleared in the failure callback or in the pool task; it is
	 * volatile because those run on other threads.
	 */
	private volatile boolean requesting = false;
	
	private volatile boolean updateInProgress = false;
	/**
	 * Path of the downloaded image file itself, since the temp file is renamed onto it; the temp
	 * file is this path plus ".tmp".
	 */
	private String picDir = null;
	private String updateTime;

	private boolean pendingClick = false;

	/**
	 * The instance is built the first time getInstance runs, and class initialization makes that
	 * happen only once.
	 */
	private static class SingletonHolder {
		private static final BkBannerManager INSTANCE = new BkBannerManager();
	}

	/**
	 * Leaves both paths null if the SDK has no context yet. The image goes to external app storage
	 * when it is mounted and to internal storage otherwise.
	 */
	public BkBannerManager() {

		Context context = PAAnydoorInternal.getInstance().getContext();
		if(context ==null) {
			return;
		}
		try {
			this.infoFilePath = (context.getFilesDir().getAbsolutePath() + "/" + "BKBANNER_INFO_FILE_NAME");

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				picDir = context.getExternalFilesDir(null).getAbsolutePath() + "/bkbannerPic";
			} else {
				picDir = context.getFilesDir().getAbsolutePath() + "/bkbannerPic";
			}
		} catch (Exception e) {
			Logger.i(tag, e.toString());
		}
	}

	public static BkBannerManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * When no copy is held in memory, the file is read again on every call and the result is not
	 * stored in the field. If reading throws, the field is returned, which is null in that case.
	 */
	public BannerContent getBannerInfo() {
		try {
			if (this.bannerInfo == null) {

				return (BannerContent) SerializableFileStore.loadObjectOrReset(this.infoFilePath, 3);
			} else {
				return this.bannerInfo;
			}
		} catch (Exception e) {
			return this.bannerInfo;
		}
	}

	/**
	 * Skips the call while a request is in flight or when the network type is "INVALID". The given
	 * time is stored so it can be saved once the data is handled. For example, saved "A" and given
	 * "B" trigger a request.
	 */
	public synchronized void checkAndUpdate(String updateTime) {

		if (requesting) {
			return;
		}

		Logger.i(tag, "checkAndUpdateBkBannerInfo");

		String umResultStr = NetworkUtil.getNetworkType(PAAnydoorInternal.getInstance().getContext());
		if ("INVALID".equals(umResultStr)) {
			Logger.d(tag, "网络不可用－－");
			return;
		}

		this.updateTime = updateTime;

		final String oldUpdateTime = SharedPrefUtil2.getString(PAAnydoorInternal.getInstance().getContext(),
				"rymBkBannerRequest_Time", "");

		Logger.i(tag, "mUpdateTime = " + this.updateTime + "  ---上次时间 " + oldUpdateTime);
		
		if (TextUtils.isEmpty(oldUpdateTime) || !oldUpdateTime.equals(this.updateTime)) {
			this.requestBannerInfo();
			Logger.i(tag, "对比服务器时间，不一致，需要重新请求");
			return;
		} else {
			Logger.i(tag, "对比服务器时间，一致，不需要重新请求");
		}
	}

	/**
	 * Returns without sending if the required SDK info is missing; otherwise it marks requesting
	 * before the call goes out.
	 */
	private void requestBannerInfo() {
		if (!HttpConstants.hasRequiredAnydoorInfo()) {
			Logger.d(tag, "参数是否为空" + (!HttpConstants.hasRequiredAnydoorInfo()));
			return;
		}
		Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();
		requesting = true;
		NetAPI netAPI = NetAPI.getInstance();
		Call<BannerContent> call = netAPI.create(UINetApi.class).getBkBannerInfo(getRequestUrl(), params);
		netAPI.sendRequest(call, new INetCallback() {
			@Override
			public void onSuccess(Object response) {
				deliverBanner((BannerContent) response);
			}

			// The response is handed to the thread pool because saveBannerInfo does file I/O and a
			// blocking download.
			public void deliverBanner(final BannerContent banner) {
				RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						requesting = false;
						saveBannerInfo(banner);
					}
				});
			}

			@Override
			public void onFailed(int errorCode, String message) {
				Logger.i(tag, " request failed = " + message);
				requesting = false;
			}
		});

	}

	/**
	 * A null response, a code other than "0", a missing body or a missing banner item each delete
	 * the cached metadata and stop.
	 */
	private void saveBannerInfo(final BannerContent bkBannerContent) {
		try {
			if (bkBannerContent == null) {
				deleteOldBanner();
				return;
			}
			if (!"0".equals(bkBannerContent.getCode())) {
				deleteOldBanner();
				return;
			}

			if (bkBannerContent.getBody() == null) {
				deleteOldBanner();
				return;
			}

			if (bkBannerContent.getBody().getBannerItem() == null) {
				Logger.i(tag, "bkBannerContent.getBody().getData(): isNull");
				deleteOldBanner();
				return;
			}

			// When the image URL is empty, the update time is still saved so that the same server
			// time will not request again, and the cached metadata is then removed.
			if (TextUtils.isEmpty(bkBannerContent.getBody().getBannerItem().getImageUrl())) {

				Logger.i(tag, "bkBannerContent.getBody().getData(): iis null = " + bkBannerContent.getBody().getBannerItem().toString());
				
				// 服务器版本号更新了，但是无广告返回,无下载操作，
				SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "rymBkBannerRequest_Time",
						this.updateTime);
				
				deleteOldBanner();
				return;
			}

			// If the stored and new dataVersion match, ignoring case, nothing is downloaded and
			// the saved request time is left unchanged.
			BannerContent oldContent = (BannerContent) SerializableFileStore.loadObjectOrReset(infoFilePath, 3);
			boolean isOldBannerNeedUpdate = true;
			
			if (oldContent != null && oldContent.getBody() != null && !TextUtils.isEmpty(oldContent.getBody().getDataVersion())) {

				if (oldContent.getBody().getDataVersion().equalsIgnoreCase(bkBannerContent.getBody().getDataVersion())) {
					isOldBannerNeedUpdate = false;
				}
			}

			if (isOldBannerNeedUpdate) {
				final String bannerUrl = bkBannerContent.getBody().getBannerItem().getImageUrl();
				
				Logger.i(tag, "需要更新广告: " + bannerUrl);

				final File tmpFile = new File(this.picDir + ".tmp");
				// The leftover temp file is deleted first, so each download starts from an empty
				// file.
				tmpFile.delete();

				if (TextUtils.isEmpty(bannerUrl)) {
					Logger.i(tag,"广告url为空，不与下载广告");
					return;
				}

				// syncDownload blocks this pool thread until the download succeeds or fails; on
				// failure only a log line is written.
				DownloadNetManager.syncDownload(bannerUrl, tmpFile, new DownloadProgressListener() {
					@Override
					public void onFailed(int errorCode, String errorMsg) {
						Logger.i(tag, "广告下载失败errorCode："+errorCode);
					}

					@Override
					public void onProgress(long total, long current, boolean isDone) {

					}

					// The old image is deleted before the rename, and the metadata, the memory
					// copy, the display count, event 55 and the saved time are all updated only
					// when the rename succeeds, so the metadata never points to an image that was
					// not moved into place.
					@Override
					public void onSuccess(Object result) {
						File file = new File(picDir);
						file.delete();

						if (tmpFile.renameTo(file)) {
							Logger.i(tag, "广告下载成功");
							SerializableFileStore.saveObject(bkBannerContent,infoFilePath);
							bannerInfo = bkBannerContent;
							
							SharedPrefUtil2.putInt(PAAnydoorInternal.getInstance().getContext(), "bk_banner_display_num", 0);
							EventBus.getDefault().post(new PluginBusEvent(55, null));
							Logger.d(tag, "通知banner下载完毕");
							
							SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(),
									"rymBkBannerRequest_Time",
									updateTime);
						}
					}
				});
			}
		} catch (Throwable e) {
			Logger.e(tag, "saveBannerInfo error : " + e.toString());
		}
	}

	/**
	 * Clears the in-memory copy and deletes the metadata file, but leaves the image at picDir on
	 * disk.
	 */
	private void deleteOldBanner() {
		Logger.e(tag, "delete old banner");
		bannerInfo = null;
		if (TextUtils.isEmpty(infoFilePath)) {
			return;
		}
		File file = new File(infoFilePath);
		if (file.exists()) {
			file.delete();
		}
	}

	public boolean isBannerShown() {
		return bannerShown;
	}

	public void resetBannerShown() {
		bannerShown = false;
	}

	/**
	 * Environment "prd" selects the production endpoint; any other value, including null, selects
	 * staging.
	 */
	private String getRequestUrl() {
		String requestUrl = null;

		if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
			requestUrl = "https://banner-api.example/maam/banneropr/getSdkOperateBannerV2.do";
		} else {
			requestUrl = "https://banner-api-stg.example:9041/maam/banneropr/getSdkOperateBannerV2.do";
		}
		return requestUrl;
	}

	public void clearPendingClick() {
		pendingClick = false;
	}

	/**
	 * Returns "" whenever any link from the info down to the item is missing.
	 */
	public String getBannerType() {
		try {
			return getBannerInfo().getBody().getBannerItem().getType();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Only type "p", in any case, allows the swipe dismissal in ADBkBannerView.
	 */
	public boolean isSwipeable() {
		if ("p".equalsIgnoreCase(getBannerType())) {
			return true;
		} else {
			return false;
		}
	}

}
