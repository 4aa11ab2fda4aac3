/*
 * Holds process-wide state as the app's Application subclass. onCreate sets the static instance
 * and context, starts the map SDK, download provider, image loader and web view cache, resolves
 * two channel values and copies the debug flag and version into AHClientConfig. Other code reads
 * shared settings, the logged-in user, the chosen city, proxy flags and skin resources through
 * getInstance(), so reads made before onCreate see null or the field defaults. A preference
 * listener swaps skin resources when the theme package changes. The radio service binder is
 * exposed through getSystemService("radioService"), and unbinding it also pauses matching
 * downloads on a background task.
 */
package com.miravex.autohome.business;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.providers.downloads.DownloadProvider;
import com.calbedor.channel.ChannelHelper;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.config.WebViewConfig;
import com.baidu.mapapi.SDKInitializer;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.radio.RadioPlayService;
import com.miravex.autohome.business.radio.utils.MoreCloseables;
import com.miravex.autohome.business.sale.bean.GroupFunctionEntity;
import com.miravex.autohome.business.sale.dataService.request.DiscoveryFunctionServant;
import com.miravex.autohome.business.user.owner.bean.CommonUseResultEntity;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerFunctionListRequest;
import com.miravex.autohome.common.bean.BlackWhitleListEntity;
import com.miravex.autohome.common.bean.ProxyItem;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.downloads.AHDownloadManager;
import com.miravex.autohome.common.downloads.AHDownloadProvider;
import com.miravex.autohome.common.helper.AntiHiJackHelper;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.img.AsyncTask;
import com.miravex.autohome.common.skin.AtSkinObserable;
import com.miravex.autohome.common.util.Base64;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.EncryptionUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.image.cache.disc.impl.ext.LruDiskCache;
import com.miravex.autohome.common.view.image.cache.disc.naming.Md5FileNameGenerator;
import com.miravex.autohome.common.view.image.cache.memory.impl.WeakMemoryCache;
import com.miravex.autohome.common.view.image.core.DisplayImageOptions;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.miravex.autohome.common.view.image.core.ImageLoaderConfiguration;
import com.miravex.autohome.common.view.image.core.assist.ImageScaleType;
import com.miravex.autohome.common.view.image.core.assist.QueueProcessingType;
import com.miravex.autohome.common.view.image.utils.L;
import com.miravex.autohome.common.view.image.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Resources of the current skin package; getSkinResources fills it with the app's own
	 * resources when nothing has set it yet, and keeps them.
	 */
	private Resources mSkinRes = null;

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static MyApplication instance;

	/**
	 * Application context captured in onCreate and used by the theme listener and
	 * isRunningForeground.
	 */
	private static Context sContext;
	private AtSkinObserable mAtSkinObserable;

	/**
	 * Created lazily by getADRandom and kept until a refresh is asked for.
	 */
	private String mADRandom;

	/**
	 * 缓存随机字符串
	 */
	public String mRandText;
	private OwnerEntity user;

	/**
	 * Filled from DiscoveryFunctionServant's cache on the first read of getmFunctionResult; the
	 * setter replaces it.
	 */
	private com.miravex.autohome.common.bean.Result<List<GroupFunctionEntity>> mFunctionResult;

	/**
	 * Falls back to the cache only while the field is null, so if the cache also yields null,
	 * every later call tries it again.
	 */
	public com.miravex.autohome.common.bean.Result<List<GroupFunctionEntity>> getmFunctionResult() {
		if (mFunctionResult == null) {
			mFunctionResult = DiscoveryFunctionServant.getCacheDb();
		}
		return mFunctionResult;
	}

	public void setmFunctionResult(com.miravex.autohome.common.bean.Result<List<GroupFunctionEntity>> mFunctionResult) {
		this.mFunctionResult = mFunctionResult;
	}

	/**
	 * 新消息通知模式
	 */
	public int mode_noti_user_msg = 0;
	/**
	 * 系统消息通知模式
	 */
	public int mode_noti_sys_msg = 0;
	/**
	 * 免打扰时间模式
	 */
	public int noti_start_time = 0;
	public int noti_end_time = 0;
	public boolean gestureEnable = true;
	/**
	 * 是否使用代理和代理地址
	 */
	public boolean isUseProxy = false;
	public boolean isUseRadomString = false;

	public boolean isErrorStateReport;
	public boolean isParsingErrorReport;
	public boolean isDataoverdueReport;
	public boolean ishashdismatchReport;
	public boolean isHttpStatusErrHandle;
	public boolean isNetworkErrHandle;

	private int isopenpvmonitor = 0;

	public ProxyItem mProxyItem;

	public String mCurrentProxyHost;
	/**
	 * Hosts taken from the decrypted URL mapping by setProxyItem; null until the first item that
	 * carries a mapping.
	 */
	public ArrayList<ProxyItem.ProxyBean> mHostList;
	/** 本地时间和服务器的差值 */
	public long mTimeOffset = 0;

	public boolean isMEIZU = false;
	private String mChannelValueUMeng = null;

	private String mChannelValueUMS = null;

	private String mPhoneImei = null;

	private ImageLoaderConfiguration mConfig;

	/**
	 * 车主认证的状态
	 */
	public int isBusinessAuth = 0;
	public int IsCarAuth = 0;

	private String pvNames;

	public volatile boolean isNewTuan;

	/**
	 * Location defaults used before the user picks one; each id and name has its own setter, so
	 * callers must keep them in step.
	 */
	private String mCurrentProvinceId = "0";

	private String mCurrentProvinceName = "北京";

	private String mCurrentCity = "北京";

	private String mCurrentCityId = "110100";

	/**
	 * volatile so a value set on one thread is seen by others without locking.
	 */
	private volatile boolean is_fm_player = false;

	private BlackWhitleListEntity mBlackWhiteEntity;

	/**
	 * 屏幕密度
	 */
	public static float mDenity = 2.0f;

	/**
	 * Built with defaults by getWhitleList, or replaced by setWhitleList.
	 */
	private List<String> whitleList;

	public int currentApplyCount;

	/**
	 * Used for channel[0] when ChannelHelper returns an empty value.
	 */
	public final String defaultPvChannel = "pvdebug";

	/**
	 * Used for channel[1] when ChannelHelper returns an empty value.
	 */
	public final String defaultUmengChannel = "umdebug";

	/**
	 * Set only when the connection arrives and cleared on disconnect or unbind, so it is null
	 * while a bind is still pending.
	 */
	private RadioPlayService.RadioPlayBind mRadioService;

	/**
	 * Both callbacks check the component class so that only RadioPlayService changes
	 * mRadioService; on connect, a binder of any other type is ignored.
	 */
	private ServiceConnection mRadioServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (name.getClassName().equals(RadioPlayService.class.getName())) {
				mRadioService = null;
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (name.getClassName().equals(RadioPlayService.class.getName())
					&& service instanceof RadioPlayService.RadioPlayBind) {
				mRadioService = (RadioPlayService.RadioPlayBind) service;
			}
		}
	};

	protected RadioPlayService.RadioPlayBind getRadioService() {
		return mRadioService;
	}

	/**
	 * Binds only while no binder is held; BIND_AUTO_CREATE creates the service if it is not
	 * running.
	 */
	public void bindRadioService() {
		if (null == mRadioService) {
			LogUtil.d("RadioPlayService", "bindService");
			Intent intent = new Intent(this, RadioPlayService.class);
			bindService(intent, mRadioServiceConnection, BIND_AUTO_CREATE);
		}
	}

	/**
	 * Clears the binder, then unbinds, stops the service and starts StopAllDownloadsTask. Any
	 * throwable is swallowed, for example unbinding a connection that was never bound, and that
	 * also skips the steps after it.
	 */
	public void unBindRadioService() {
		try {
			mRadioService = null;
			unbindService(mRadioServiceConnection);
			stopService(new Intent(this, RadioPlayService.class));
			new StopAllDownloadsTask(this).execute();
		} catch (Throwable e) {
		}
	}

	public static Context getContext() {
		return sContext;
	}

	/**
	 * Lets callers reach the radio binder through the standard getSystemService call with the name
	 * radioService; the result is null until the service is connected.
	 */
	@Override
	public Object getSystemService(String name) {
		if (TextUtils.equals(name, "radioService")) {
			return getRadioService();
		}
		return super.getSystemService(name);
	}

	public static synchronized MyApplication getInstance() {
		return instance;
	}

	public void setProxy(boolean _isUseProxy) {
		isUseProxy = _isUseProxy;
	}

	/**
	 * For a non-null item, turns each of its six int switches into a boolean where any nonzero
	 * value means true; for example, getErrorstatus() == 2 sets isErrorStateReport. A null item
	 * only clears mProxyItem and leaves the flags and the host list as they were.
	 */
	public void setProxyItem(ProxyItem item) {
		mProxyItem = item;
		if (item != null) {
			isErrorStateReport = item.getErrorstatus() == 0 ? false : true;
			isParsingErrorReport = item.getParsingerror() == 0 ? false : true;
			isDataoverdueReport = item.getDataoverdue() == 0 ? false : true;
			ishashdismatchReport = item.getHashdismatch() == 0 ? false : true;
			isHttpStatusErrHandle = item.getHttpErrHandle() == 0 ? false : true;
			isNetworkErrHandle = item.getNetworkErroHandle() == 0 ? false : true;

			// Without a URL mapping the flags are still applied, but no hosts are added.
			if ( item == null || item.getUrlmapping() == null )
			{
				return ;
			}
			// The mapping is Base64 text holding a triple-DES payload; once decrypted, it is split
			// on commas, one host per entry.
			byte[] data = Base64.decode(item.getUrlmapping().getBytes());
			if (data != null) {
				String str = new String(EncryptionUtil.des3Decode(data));
				if (str != null) {
					String[] sdata = str.split(",");

					if (sdata != null) {
						// The list is created once and then appended to, so each call that has a
						// mapping adds its hosts after the ones already held; every new host
						// starts unsuspended.
						if (mHostList == null) {
							mHostList = new ArrayList<ProxyItem.ProxyBean>();
						}
						for (int j = 0; j < sdata.length; j++) {
							ProxyItem.ProxyBean bean = new ProxyItem.ProxyBean();
							bean.setHost(sdata[j]);
							bean.setSuspend(false);
							mHostList.add(bean);
						}
					}
				}
			}
		}
	}

	/**
	 * Takes the debug flag from the manifest's debuggable bit and the version name from the
	 * package info; if the package lookup fails, the error is only logged and the old version
	 * stays.
	 */
	private void readClientConfig() {
		ApplicationInfo info = getApplicationInfo();
		// 配置Debug
		AHClientConfig.getInstance().setDebug((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		// 配置版本号
		try {
			PackageInfo mPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = mPackageInfo.versionName;
			AHClientConfig.getInstance().setAhClientVersion(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());
		DownloadProvider.init(this, AHDownloadProvider.class);
		// instance and sContext must be set before the steps below that call getInstance, such as
		// the versionCode lookup.
		instance = this;
		sContext = getApplicationContext();
		// getk is native and resolves against the library loaded in the static block.
		PlatformAPI.setKey(getk());
		initImageConfig(this);
		mDenity = getResources().getDisplayMetrics().density;
		mAtSkinObserable = AtSkinObserable.getInstance();
		// One random string per process, created once here.
		mRandText = AntiHiJackHelper.randomString();
		// Registers this object so that onSharedPreferenceChanged can swap skins.
		SpHelper.registerPrefChangeListener(this);
		SkinsUtil.initSkin();
		// Version code, channels and IMEI share one try, so an exception in an earlier step skips
		// the later ones and can leave the channel values null.
		try {
			DataCache.setVersionCode(getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0).versionCode);
			// channel[0] becomes mChannelValueUMS and channel[1] becomes mChannelValueUMeng; an
			// empty entry is replaced by its debug default.
			String[] channel = ChannelHelper.getChannels(this, "channel1", "channel2");
			if (TextUtils.isEmpty(channel[0])) {
				channel[0] = defaultPvChannel;
			}
			if (TextUtils.isEmpty(channel[1])) {
				channel[1] = defaultUmengChannel;
			}
			mChannelValueUMeng = channel[1];
			mChannelValueUMS = channel[0];
			LogUtil.d("MyApplication", "Channel UMeng = " + mChannelValueUMeng);
			LogUtil.d("MyApplication", "Channel UMS = " + mChannelValueUMS);

			mPhoneImei = PhoneHelper.getIMEI();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The web view cache path is the SD-card cache directory when it exists, otherwise the
		// root cache directory, even though caching is switched off in this config.
		File path = DiskUtil.SaveDir.getSDCARDVcloudCache();
		WebViewConfig config = new WebViewConfig();
		config.setmCacheEnable(false).setmCacheFilter(null);
		if (path != null && path.exists())
			config.setmCachePath(path.getAbsolutePath());
		else
			config.setmCachePath(DiskUtil.SaveDir.getROOTVcloudCache().getAbsolutePath());
		config.setShouldOverLoadingURL(false).setUseCustomView(false);
		WebViewCacheManager.getInstence().init(config);

		// Runs before the three AHNetConfigs log switches so that they follow the debuggable flag
		// it has just read.
		readClientConfig();// 配置信息写入
		AHNetConfigs.getInstance().enableDebugLog(AHClientConfig.getInstance().isDebug());
		AHNetConfigs.getInstance().enableFileLog(AHClientConfig.getInstance().isDebug());
		AHNetConfigs.getInstance().enableRuntimeLog(AHClientConfig.getInstance().isDebug());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Reads the debug flag and version name again.
		readClientConfig();
	}

	public String getUMengChannelValue() {
		return mChannelValueUMeng;
	}

	public String getUMSChannelValue() {
		return mChannelValueUMS;
	}

	/**
	 * 切换皮肤
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the themePackage key is handled. The named package is loaded with
		// createPackageContext, its Resources become the skin resources, and observers are
		// notified. If the package is not installed, the error is logged and the old skin stays.
		if (key.equals("themePackage")) {
			// Update themePackage
			try {
				Context themeContext = sContext.createPackageContext(SpHelper.getThemePackageName(),
						Context.CONTEXT_IGNORE_SECURITY);
				Resources res = themeContext.getResources();
				MyApplication.getInstance().setSkinResources(res);
				if (mAtSkinObserable != null) {
					mAtSkinObserable.notifySkinChange();
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void setSkinResources(Resources res) {
		this.mSkinRes = res;
	}

	/**
	 * 获取当前皮肤的资源。没有设置时，获取当前应用的资源。
	 *
	 * @return 当前皮肤的资源
	 */
	public synchronized Resources getSkinResources() {
		if (mSkinRes == null) {
			mSkinRes = getContext().getResources();
		}
		return mSkinRes;
	}

	public AtSkinObserable getAtSkinObserable() {
		// Reads the singleton again on every call, so the field always matches
		// AtSkinObserable.getInstance().
		mAtSkinObserable = AtSkinObserable.getInstance();
		return mAtSkinObserable;
	}

	/**
	 * 判断当前用户是否已经登录
	 * 
	 * @return true/false
	 */
	public boolean getIsLogin() {
		// The answer comes from UserDb's auto-login flag, not from the cached user field.
		UserDb db = UserDb.getInstance();
		return db.isAutoLogin();
	}

	/**
	 * 获取手机认证状态
	 *
	 * @return 是否通过手机认证
	 */
	public boolean getPhoneAuth() {
		return SpHelper.getPhoneAuth();
	}

	/**
	 * 初始化当前登录的账户
	 */
	public void setUser(OwnerEntity user) {
		this.user = user;
	}

	/**
	 * 更新登录用户信息(在验证码登录的时候调用)
	 */
	public void setUserForValideCode(OwnerEntity user) {
		this.user = user;
	}

	/***
	 * 返回一个车主
	 *
	 * @return 当前用户信息
	 */
	private CommonUseResultEntity mCommonUseResultEntity;

	/**
	 * Returns the held user, loading the auto-login user from UserDb when none is held; a null
	 * result is looked up again on the next call.
	 */
	public OwnerEntity getUser_2() {
		if (user == null) {
			UserDb db = UserDb.getInstance();
			user = db.getAutoLoginUser();
		}
		return user;
	}

	/**
	 * The common-function groups of the discovery page: the list cached by the function-list
	 * request, else the built-in one.
	 */
	public CommonUseResultEntity getmCommonUseResultEntity() {
		// Loaded once from the request's local data and kept while it is non-null.
		if (mCommonUseResultEntity == null) {
			mCommonUseResultEntity = new OwnerFunctionListRequest(this, null).getLocationData();
		}
		return mCommonUseResultEntity;
	}

	/**
	 * 判断当前应用程序处于前台还是后台
	 *
	 * @return boolean
	 */
	public boolean isRunningForeground() {
		// Compares the package of the top activity in the most recent task with this app's
		// package. It expects getRunningTasks to return at least one task, since get(0) on an
		// empty list throws.
		boolean isForeGround = false;
		ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(sContext.getPackageName())) {
			isForeGround = true;
		}
		return isForeGround;
	}

	public void initImageConfig(Context context) {
		// Passes the lazily built configuration to the ImageLoader singleton.
		ImageLoader.getInstance().init(getImageLoaderConfig());
		L.writeLogs(false);
	}

	/**
	 * Built once and cached. The disk cache lives in the app's own /autohomemain/img cache
	 * directory, or the same path on external storage when that lookup returns null, and is capped
	 * at 50 * 1024 * 1024 = 52,428,800 bytes. Five threads take tasks in FIFO order, the memory
	 * cache holds weak references, and only one size of each image is kept in memory. If building
	 * throws IOException, mConfig stays null and the next call tries again.
	 */
	public ImageLoaderConfiguration getImageLoaderConfig() {
		if (mConfig == null) {
			// 指定图片加载存储路径
			File cacheDir = StorageUtils.getOwnCacheDirectory(this, "/autohomemain/img");
			if (cacheDir == null) {
				String mImageLoaderDir = Environment.getExternalStorageDirectory().getPath() + "/autohomemain/img";
				cacheDir = new File(mImageLoaderDir);
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.NONE).build();

			File reserveCacheDir = StorageUtils.getOwnCacheDirectory(this,
					Environment.getDataDirectory().getAbsolutePath() + File.separator + "cacheDir");
			try {
				mConfig = new ImageLoaderConfiguration.Builder(this)
						.threadPoolSize(5)
						.taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
						.taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
						.denyCacheImageMultipleSizesInMemory()
						.memoryCache(new WeakMemoryCache())
						.diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024))
						.tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(options).writeDebugLogs()
						.build();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return mConfig;
	}

	/**
	 * Implemented in the native library loaded by the static block; its result is passed to
	 * PlatformAPI.setKey.
	 */
	private native String getk();

	public int isIsopenpvmonitor() {
		return isopenpvmonitor;
	}

	public void setIsopenpvmonitor(int isopenpvmonitor) {
		this.isopenpvmonitor = isopenpvmonitor;
	}

	public String getPvNames() {
		return pvNames;
	}

	public void setPvNames(String pvNames) {
		this.pvNames = pvNames;
	}

	/**
	 * Makes a new string when asked to or when the held one is empty. For example, the first
	 * getADRandom(false) still creates one, and later false calls return that same string.
	 */
	public String getADRandom(boolean isReflash) {
		if (isReflash) {
			mADRandom = AntiHiJackHelper.randomString();
		}
		if (TextUtils.isEmpty(mADRandom)) {
			mADRandom = AntiHiJackHelper.randomString();
		}
		return mADRandom;
	}

	public List<String> getWhitleList() {

		// Seven built-in hosts, about:blank among them, are used until setWhitleList supplies a
		// list.
		if (whitleList == null) {
			whitleList = new ArrayList<String>();
			whitleList.add("calbedor.com.cn");
			whitleList.add("qichecdn.com");
			whitleList.add("autoimg.cn");
			whitleList.add("youku.com");
			whitleList.add("ykimg.com");
			whitleList.add("about:blank");
			whitleList.add("p0y.cn");
		}

		return whitleList;
	}

	public void setWhitleList(List<String> mWhitleList) {
		// A null or empty list is ignored and the old one is kept. A non-empty list is changed in
		// place by appending about:blank and is then held by reference, so later changes made by
		// the caller show here.
		if (mWhitleList != null && mWhitleList.size() != 0) {
			mWhitleList.add("about:blank");
			this.whitleList = mWhitleList;
		}

	}

	public String getmCurrentProvinceId() {
		return mCurrentProvinceId;
	}

	public void setmCurrentProvinceId(String mCurrentProvinceId) {
		this.mCurrentProvinceId = mCurrentProvinceId;
	}

	public String getmCurrentProvinceName() {
		return mCurrentProvinceName;
	}

	public void setmCurrentProvinceName(String mCurrentProvinceName) {
		this.mCurrentProvinceName = mCurrentProvinceName;
	}

	public String getmCurrentCity() {
		return mCurrentCity;
	}

	public void setmCurrentCity(String mCurrentCity) {
		this.mCurrentCity = mCurrentCity;
	}

	public String getmCurrentCityId() {
		return mCurrentCityId;
	}

	public void setmCurrentCityId(String cityId) {
		this.mCurrentCityId = cityId;
	}

	public BlackWhitleListEntity getmBlackWhiteEntity() {
		return mBlackWhiteEntity;
	}

	public void setmBlackWhiteEntity(BlackWhitleListEntity mBlackWhiteEntity) {
		this.mBlackWhiteEntity = mBlackWhiteEntity;
	}

	public boolean isIs_fm_player() {
		return is_fm_player;
	}

	public void setIs_fm_player(boolean is_fm_player) {
		this.is_fm_player = is_fm_player;
	}

	public int getCurrentApplyCount() {
		return currentApplyCount;
	}

	public void setCurrentApplyCount(int currentApplyCount) {
		this.currentApplyCount = currentApplyCount;
	}

	private boolean mIsPvSwitchOn = false;

	public void setIsPvSwitchOn(boolean isPvSwitchOn) {
		this.mIsPvSwitchOn = isPvSwitchOn;
	}

	public boolean getIsPvSwitchOn() {
		return mIsPvSwitchOn;
	}

	static {
		// Runs when the class initialises, before any instance exists, so getk can be called from
		// onCreate.
		System.loadLibrary("sk");
	}

	/**
	 * Pauses every download that matches the status filter and returns the count from
	 * pauseDownload. It returns 0 when none match and null if anything throws.
	 */
	public class StopAllDownloadsTask extends android.os.AsyncTask<Boolean, Void, Integer> {
		private Context mContext;

		public StopAllDownloadsTask(Context context) {
			mContext = context;
		}

		@Override
		protected Integer doInBackground(Boolean... params) {
			try {
				AHDownloadManager downloadManager = new AHDownloadManager(mContext);
				AHDownloadManager.Query querry = new AHDownloadManager.Query();
				int count = 0;
				// 只查询正在下载的任务
				int status = 3;
				querry.setFilterByStatus(status);
				// Ids are collected first and the cursor is closed in finally before pausing, so
				// the cursor is released on the early return and on exceptions as well.
				Cursor cursor = null;
				ArrayList<Long> ids = new ArrayList<Long>();
				try {
					cursor = downloadManager.query(querry);
					if (cursor == null || !cursor.moveToFirst()) {
						return count;
					}
					int idIndex = cursor.getColumnIndex("_id");
					while (!cursor.isAfterLast()) {
						ids.add(cursor.getLong(idIndex));
						cursor.moveToNext();
					}
				} finally {
					MoreCloseables.closeQuietly("MyApplication", cursor);
				}

				// Copies the boxed ids into the primitive array that pauseDownload takes; for
				// example, ids [4, 9] become {4L, 9L}.
				if (ids.size() > 0) {
					long[] idarray = new long[ids.size()];
					for (int i = 0; i < idarray.length; i++) {
						idarray[i] = ids.get(i);
					}
					count = downloadManager.pauseDownload(idarray);
				}
				return count;
			} catch (Throwable e) {
				return null;
			}
		}
	}
}
