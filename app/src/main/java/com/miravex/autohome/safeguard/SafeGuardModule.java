/*
 * Decides at startup whether the app must enter a safe mode after crashes and, if it does, holds
 * the caller back until a plugin-download broadcast arrives. isEnterSafeMode asks isSafeMode,
 * which is true only when the crash command is enabled, BootingProtection reports safe mode and
 * the Tinker patch has not loaded. Entering safe mode registers this object as a receiver, shows a
 * progress dialog and reports crash details. onReceive handles the download-end event: it closes
 * the dialog, leaves safe mode only if plugins were downloaded, calls the listener and
 * unregisters.
 */
package com.miravex.autohome.safeguard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.business.ui.feedback.OpinionFeedBackActivity;
import com.calbedor.mainlib.core.ActivityLifecycleCallback;
import com.calbedor.safeguard.core.BootingProtection;
import com.calbedor.safeguard.utils.SafeGuardLogUtil;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.util.AHLogReporter;
import com.miravex.autohome.util.LogUtil;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;

/**
 * <p>
 * SafeGuard 核心处理逻辑
 * </p>
 */
public class SafeGuardModule extends BroadcastReceiver {

	private Activity activity;
	/**
	 * Non-null only between enterSafeMode and dismiss.
	 */
	AHCustomProgressDialog mProgressDialog;

	public interface ProcessListener {
		public void onContinue();
	}

	// 监听插件下载状态
	private ProcessListener mProcessListener;

	private ActivityLifecycleCallback mLifecycleCallbacks;

	public SafeGuardModule(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return true: 进入SafeMode (则不进行下面的处理)
	 */
	public boolean isEnterSafeMode() {
		// A true result means the caller should stop its normal startup and wait for
		// ProcessListener.onContinue. A false result refreshes the elapsed time instead.
		boolean result = isSafeMode();
		if (result) { // 进入 异常处理流程
			enterSafeMode();
		} else {
			// 更新时间
			SafeGuardManager.updateElapsedTime();
		}
		return result;
	}

	private void enterSafeMode() {
		BootingProtection.getInstance().enterSafeMode();
		// The receiver is registered before the dialog appears, so the end broadcast can close
		// that dialog later.
		startPluginDownloadReceiver();
		mProgressDialog = AHToastUtil.makeTextForProgress(activity, "请稍后，正在更新中");
		SafeGuardLogUtil.e("SafeGuardModule", "进入安全模式");
		String crashInfo = getCrashInfo();
		AHLogReporter.reportAHSystemLog(137200, AHLogReporter.SafeGuardLog.TYPE_ENTER_SAFEMODE,
				"TYPE_ENTER_SAFEMODE, " + crashInfo);
		AHLogReporter.reportLogToNewSystem(137200, AHLogReporter.SafeGuardLog.TYPE_ENTER_SAFEMODE,
				"TYPE_ENTER_SAFEMODE, " + crashInfo);
	}

	private void leaveSafeMode() {
		BootingProtection.getInstance().leaveSafeMode();
		SafeGuardLogUtil.i("SafeGuardModule", "离开安全模式");
		AHLogReporter.reportAHSystemLog(137200, AHLogReporter.SafeGuardLog.TYPE_LEAVE_SAFEMODE, "TYPE_LEAVE_SAFEMODE");
		AHLogReporter.reportLogToNewSystem(137200, AHLogReporter.SafeGuardLog.TYPE_LEAVE_SAFEMODE, "TYPE_LEAVE_SAFEMODE, ");
	}

	private void dismiss() {
		try {
			// Setting the field to null makes a second call do nothing. Any Throwable from
			// dismissing is caught, so onReceive always goes on to the listener.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void startPluginDownloadReceiver() {
		activity.registerReceiver(this, new IntentFilter("autohome.action.download.plugins.callback"));
		// If the activity is destroyed before the broadcast arrives, the receiver is still
		// unregistered. Activities are matched by identity, so other activities are ignored.
		mLifecycleCallbacks = new ActivityLifecycleCallback() {
			@Override
			public void onActivityDestroyed(Activity a) {
				if (a == activity) {
					stopPluginDownloadReceiver();
				}
			}
		};
		activity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
	}

	private void stopPluginDownloadReceiver() {
		activity.unregisterReceiver(this);
		activity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
	}

	public boolean isSafeMode() {
		boolean result = false;
		// With the command disabled, the same condition is only reported and the result stays
		// false. For example, a crash-marked boot with no patch loaded gives false plus a
		// TYPE_ENTER_SAFEMODE_DISABLE report when disabled, and true when enabled.
		if (!SafeGuardManager.enableCrashCmd()) { // 指令被关闭时只上报，不进入安全模式
			if (BootingProtection.getInstance().isSafeMode() && !TinkerApplicationHelper.isTinkerLoadSuccess(
					MyApplication.getInstance().getHotFix().getApplicationLike())) { // 进入SafeMode, 因为Crash了，而且补丁未加载成功
				String crashInfo = getCrashInfo();
				AHLogReporter.reportAHSystemLog(137200, AHLogReporter.SafeGuardLog.TYPE_ENTER_SAFEMODE_DISABLE,
						"TYPE_ENTER_SAFEMODE_DISABLE, " + crashInfo);
				AHLogReporter.reportLogToNewSystem(137200, AHLogReporter.SafeGuardLog.TYPE_ENTER_SAFEMODE_DISABLE,
						"TYPE_ENTER_SAFEMODE_DISABLE, " + crashInfo);
				SafeGuardLogUtil.e(" Sorry, I need enter SafeMode;" + " But disabel CrashCmd!!!!!");
			}
		} else if (BootingProtection.getInstance().isSafeMode() && !TinkerApplicationHelper.isTinkerLoadSuccess(
				MyApplication.getInstance().getHotFix().getApplicationLike())) { // 进入SafeMode, 因为Crash了，而且补丁未加载成功
			result = true;
		}
		return result;
	}

	private String getCrashInfo() {
		if (LogUtil.isDebug) {
			SafeGuardLogUtil.i("SafeGuardModule", "getCrashInfo:" + "Times:" + BootingProtection.getInstance().crashTimes() + " Time:"
					+ SafeGuardManager.getCrashTime(null) + " Trace:" + FastCrashHelper.getCrashTrace());
		}
		// Builds "Times:<count> Time:<crash time> Trace:<trace>", which is appended to the report
		// messages.
		return "Times:" + BootingProtection.getInstance().crashTimes() + " Time:" + SafeGuardManager.getCrashTime(null) + " Trace:"
				+ FastCrashHelper.getCrashTrace();
	}

	public void setSafeGuardProcessListener(ProcessListener processListener) {
		this.mProcessListener = processListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// Any other event leaves the dialog and the receiver in place.
			if (isPluginDownloadEnd(intent)) { // 监听到插件下载完毕的消息
				dismiss();
				// A count above zero leaves safe mode. A zero count keeps BootingProtection in
				// safe mode and only refreshes the elapsed time, yet both branches let the caller
				// continue.
				if (hasPluginsPatch(intent)) { // 有插件下载
					leaveSafeMode();
					if (mProcessListener != null) {
						mProcessListener.onContinue();
					}
				} else { // 没有插件下载
					SafeGuardManager.updateElapsedTime();
					if (mProcessListener != null) {
						mProcessListener.onContinue();
					}
				}
				// Unregistering here means only the first end event is acted upon.
				stopPluginDownloadReceiver();
			}
		}
	}

	private boolean isPluginDownloadEnd(Intent intent) {
		String pluginsEvent = intent.getStringExtra("KEY_DOWNLOAD_PLUGINS_EVENT");
		return "EVENT_PLUGINS_DONWLOAD_END".equals(pluginsEvent);
	}

	private boolean hasPluginsPatch(Intent intent) {
		// A missing extra defaults to 0 and is treated as no plugins downloaded.
		return intent.getIntExtra("KEY_DOWNLOAD_PLUGINS_COUNT", 0) > 0;
	}

	private void gotoSafePageAndFinishSelf(Activity activity) {
		OpinionFeedBackActivity.launch(activity, 0, 1);
		activity.finish();
	}

}
