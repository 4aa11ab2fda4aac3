/*
 * Sets up the loan SDK once per process. init() keeps the calling activity, loads the framework
 * config and starts the device and data-collection SDKs. When resource updating is off it installs
 * the plugin from assets, then runs the framework's init task, whose result code decides between a
 * module update check and failure. initPlugin() checks the plugin file's MD5 and sets a static
 * flag that turns later init() calls into a short path that only restarts the SDKs. clear() stops
 * those SDKs and drops the activity, so the next init() starts them again.
 */
package com.quanora.iloanlib.api;

import android.app.Activity;
import android.content.Context;

import cn.fraudmetrix.android.sdk.DeviceManager;
import cn.pinan.safe.CollectClient;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.cfg.PaemConfigMgr;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.listener.CheckInitAppListener;
import com.quanora.framework.pahybrid.manager.GlobalDialog;
import com.quanora.framework.pahybrid.manager.ModulesManager;
import com.quanora.framework.pahybrid.manager.ModulesScaner;
import com.quanora.framework.pahybrid.manager.update.ModuleResourceUpdater;
import com.quanora.framework.pahybrid.manager.update.callback.OnUpdateFinishedListener;
import com.quanora.iloanlib.platform.utils.ActivityHolder;
import com.quanora.iloanlib.platform.utils.CollectDataListener;
import com.quanora.iloanlib.platform.utils.FindMalicAppInfoWork;
import com.quanora.iloanlib.platform.utils.IloanLibFactory;
import com.quanora.iloanlib.platform.utils.PAConfigUtil;
import com.quanora.plugin.plugin.APPluginUtils;
import com.tendcloud.tenddata.kpl.TCAgent;

public class Initializer {
	public final String TAG = Initializer.class.getSimpleName();
	/**
	 * Created lazily by getInstance(), which is synchronized on the class, so concurrent first
	 * calls still yield a single instance.
	 */
	private static Initializer iLoanInitializer;
	/**
	 * Static flag set only by initPlugin(). Once it is true, init() skips all setup except
	 * restarting the third-party SDKs, and reports success with code 1.
	 */
	private static boolean hasInitPlugin = false;
	/**
	 * Per-instance guard that stops initSDKs() from starting DeviceManager and CollectClient
	 * twice; clear() sets it back to false.
	 */
	private boolean mThirdSDKHasInit = false;
	/**
	 * Kept after clear(), which only stops collection, so getClient() still returns the last
	 * client created.
	 */
	private CollectClient client;
	private static final int GET_RESPONSE = 0x1121;
	private Context mApplication;
	private Activity mActivity;

	private Initializer() {
	}

	public synchronized static  Initializer getInstance() {
		if (iLoanInitializer == null) {
			iLoanInitializer = new Initializer();
		}

		return iLoanInitializer;
	}

	/**
	 * activity must be non-null, because its application context is read at once and the activity
	 * itself is used later by callbacks that close dialogs. The listener gets the final result
	 * either from the module update check or directly through success/error.
	 */
	public void init(Activity activity, OnUpdateFinishedListener onSkipListener){
		this.mActivity = activity;
		mApplication = activity.getApplicationContext();
		AppGlobal.versionCode = "301";
		initResources(onSkipListener);
	};

	/**
	 * 加载配置资源并初始化框架，然后检查模块更新
	 * @param listener
	 */
	private void initResources(OnUpdateFinishedListener listener){
		// clear() does not reset hasInitPlugin, so after the plugin is initialized, a later init()
		// only restarts the third-party SDKs stopped by clear().
		if (!hasInitPlugin) {
			int configId;
			// Picks the package to resolve the config XML in: the library's own package when
			// selfResources reports SDK resources, otherwise the host app's package.
			if (IloanLibFactory.selfResources.isSdkResource()) {
				configId = IloanLibFactory.selfResources.getIdentifier(
						PaemConfigMgr.configName, "xml", "com.quanora.iloanlib");
			} else {
				configId = IloanLibFactory.selfResources.getIdentifier(
						PaemConfigMgr.configName, "xml", mApplication.getPackageName());
			}

			PAHappy.getInstance().init(mApplication, mApplication.getResources(),  configId);

			initSDKs();
			//渠道安全检查后台异步任务
			FindMalicAppInfoWork work = new FindMalicAppInfoWork(mApplication);
			work.execute();
			// 不更新资源时，从assets安装插件
			if (!PAConfigUtil.isUpdateResource()) {
				PALog.d(TAG, "从assets目录安装插件");
				APPluginUtils.installPlugin(mApplication);
			}
			PAHappy.getInstance().initInfoTask(new CheckInitAppListener() {
				@Override
				public void onInitCompleted(int InitCode) {
					// Reset first so that only code 1 leaves the flag set. Case 1 has no break and
					// falls into case 0, so both run the module update check. Code 2 closes the
					// dialog, reports error 2 and finishes every held activity; any other code
					// enters none of these branches.
					PAHappy.getInstance().setResourceModified(false);
					switch (InitCode) {
						case 1:
							PAHappy.getInstance().setResourceModified(true);
						case 0:
							ModuleResourceUpdater moduleResourceUpdater = new ModuleResourceUpdater(
									mActivity, ModulesManager.getInstance()
											.readModuleArrayFromConfig());
							moduleResourceUpdater.checkModulesUpdate(listener);
							break;
						case 2:
							GlobalDialog.closeDialog(mActivity);
							listener.error(2, "初始化失败", null);
							ActivityHolder.getInstance().finishAllActivity();
							break;
					}
				}
			});
		}else{
			initSDKs();
			listener.success(1, "已初始化过，可以直接进入sdk", null);
		}
	}

	private void initSDKs(){
		if (!mThirdSDKHasInit) {
			DeviceManager.init(mApplication);
			client = CollectClient.getInstance(mApplication);
			client.init();
			// The tag "kaipule_sdk" used here and in setCollectDataList must match the one clear()
			// passes to stop().
			client.start("kaipule_sdk");
			client.setCollectDataList(new CollectDataListener(),
					"kaipule_sdk");
			mThirdSDKHasInit = true;
		}
	}
	/**
	 * sdk插件初始化工作
	 */
	public int initPlugin() {
		//1，初始化时只调用一次
		//2，作为新插件，得校验MD5
		if (!hasInitPlugin) {
			// Uses mApplication, so init() must have run first. The check runs only when config
			// value isCheckFileMD5 is "true" in any letter case and a stored MD5 exists. A
			// mismatch reports code 2 to the module scan listener and returns -1 without setting
			// hasInitPlugin, so a later call repeats the check.
			if ("true".equalsIgnoreCase(PAConfig.getConfig("isCheckFileMD5"))) {
				//MD5校验开关打开
				String oldMD5 = ModulesScaner.getInstance().getFileMD5(
						"ILoanPlugin.apk");
				if (oldMD5 != null) {
					String newMD5 = APPluginUtils.getPluginMD5(mApplication,"ILoanPlugin");
					if ((oldMD5 != null) && !newMD5.equals(oldMD5)) {
						// 资源被篡改
						ModuleInfo info = FinanceDBController
								.getInstance().getModuleDao()
								.getModule("ILoanPlugin");
						ModulesScaner
								.getInstance()
								.getModulesScanListener()
								.onModuleScanException(2,
										"资源被篡改",
										info, "");
						return -1;
					}
				}
			}
			hasInitPlugin = true;
		}
		return 0;
	}

	public String getDeviceId(Context context) {
			return TCAgent.getDeviceId(context);
	}

	public String getTDDeviceInfo(Context context) {
		return DeviceManager.getDeviceInfo(context);
	}

	/**
	 * 退出iloan
	 */
	public void exitIloan() {
		PALog.d(TAG, "....exitIloan()");
		// Finishes the held activities only; the SDKs keep running until clear() is called.
		ActivityHolder.getInstance().finishAllActivity();
	}
	/**
	 * sdk的收尾工作
	 */
	public void clear(){
		PALog.d(TAG, "....clear()方法被调用！");
		// Keeps client, and resetting mThirdSDKHasInit lets the next init() start both SDKs again.
		DeviceManager.finishDeviceInfo();
		if (client != null) {
			client.stop("kaipule_sdk");
		}
		mActivity = null;
		mThirdSDKHasInit = false;
	}

	public CollectClient getClient() {
		return client;
	}
}
