/*
 * Starts plugin downloads through at most one PluginDownloader at a time and turns its callbacks
 * into broadcasts that only this app's package receives. A call while a downloader exists only
 * passes the package to addMonitorPlugin on that downloader. Otherwise a new downloader is built
 * with an anonymous listener and told to download. That listener forwards progress, download,
 * install and failure events only for the last requested package. On end it either restarts the
 * download for that package, if nothing was broadcast yet, or broadcasts the end event with a
 * count and then calls the external listener on a new thread.
 */
package com.miravex.autohome.plugin;

import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.framework.tools.L;
import com.miravex.autohome.MyApplication;

/**
 * 用于插件的下载的handler。
 * 
 */
public class PluginDownloadHandler {
	private static final String TAG = PluginDownloadHandler.class.getSimpleName();
	/** 插件下载执行器。 */
	private PluginDownloader mPluginDownloader;
	/** 插件下载监听器。 */
	private PluginDownloaderListener mPluginDownloaderListener;
	public static final String ACTION_DOWNLOAD_PLUGINS = "autohome.action.download.plugins";
	/** 插件下载回调广播的action。 */
	public static final String ACTION_DOWNLOAD_PLUGINS_CALLBACK = "autohome.action.download.plugins.callback";
	/**
	 * Every callback broadcast carries the event name and the package name; progress, failure
	 * reason or count are added depending on the event.
	 */
	public static final String KEY_DOWNLOAD_PLUGINS_EVENT = "KEY_DOWNLOAD_PLUGINS_EVENT";
	public static final String KEY_DOWNLOAD_PLUGINS_PACKAGENAME = "KEY_DOWNLOAD_PLUGINS_PACKAGENAME";
	public static final String KEY_DOWNLOAD_PLUGINS_PROGRESS = "KEY_DOWNLOAD_PLUGINS_PROGRESS";
	public static final String KEY_DOWNLOAD_PLUGINS_COUNT = "KEY_DOWNLOAD_PLUGINS_COUNT";
	public static final String KEY_DOWNLOAD_PLUGINS_FAILED_REASON = "KEY_DOWNLOAD_PLUGINS_FAILED_REASON";
	public static final String EVENT_PLUGINS_DONWLOAD_END = "EVENT_PLUGINS_DONWLOAD_END";
	public static final String EVENT_PLUGIN_INSTALLED = "EVENT_PLUGIN_INSTALLED";
	public static final String EVENT_PLUGIN_DOWNLOAD = "EVENT_PLUGIN_DOWNLOAD";
	public static final String EVENT_PLUGIN_DOWNLOADING_PROGRESS = "EVENT_PLUGIN_DOWNLOADING_PROGRESS";
	public static final String EVENT_PLUGINFILE_DOWNLAOD_FAILED = "EVENT_PLUGINFILE_DOWNLAOD_FAILED";

	/**
	 * Holds the last non-empty name passed to downloadPlugin. sendBroadcast filters on it, and
	 * onEnd clears it once the end broadcast is sent.
	 */
	private String mDownloadPackageName;
	/**
	 * Counts installs reported with firstInstall false; the total goes out under
	 * KEY_DOWNLOAD_PLUGINS_COUNT in the end broadcast.
	 */
	private int mNewInstalledPlugins;
	private static final String EXTRA_PARAM1 = "extra_param1";
	private static final String START_FLAG = "start_flag";

	/**
	 * 下载插件。
	 *
	 * @param downloadPackageName 下载的包名
	 * @param isAppstart          是app启动去下载的
	 */
	public void downloadPlugin(String downloadPackageName, boolean isAppstart) {
		L.i(TAG + "; downloadPackageName:" + downloadPackageName + "; isAppStart:" + isAppstart);
		// An empty or null name leaves the earlier target in place, so events are still filtered
		// by that earlier package.
		if (!TextUtils.isEmpty(downloadPackageName)) {
			mDownloadPackageName = downloadPackageName;
		}
		// While a downloader is alive, a request is passed to addMonitorPlugin and no second
		// download starts.
		if (mPluginDownloader != null) {
			mPluginDownloader.addMonitorPlugin(downloadPackageName);
			L.i(TAG + "addMonitorPlugin-->" + downloadPackageName);
			return;
		}
		mPluginDownloader = new PluginDownloader(new PluginDownloaderListener() {
			// Set once any event for the target package has been broadcast; onEnd reads it to
			// choose between retrying and finishing.
			private boolean hasSend;

			@Override
			public void onProgress(String packageName, int progress, float total, float done) {
				sendBroadcast(createProgressIntent(packageName, progress, total, done));
			}

			@Override
			public void onDownload(String packageName) {
				sendBroadcast(createIntent(packageName, EVENT_PLUGIN_DOWNLOAD));
			}

			@Override
			public void onInstalled(String packageName, boolean firstInstall) {
				if (!firstInstall) {
					mNewInstalledPlugins++;
				}
				sendBroadcast(createIntent(packageName, EVENT_PLUGIN_INSTALLED));
			}

			@Override
			public void onFailed(String packageName, String msg) {
				sendBroadcast(createFailedIntent(packageName, msg));
			}

			@Override
			public void onEnd() {
				// Cleared first so that the retry below builds a fresh downloader instead of
				// taking the addMonitorPlugin path.
				mPluginDownloader = null;
				// Example: the target is "a" but only events for other packages arrived, so
				// hasSend is false and downloadPlugin("a", false) starts again with a new
				// listener. Once an event for "a" has been sent, the end broadcast goes out
				// instead.
				if (!TextUtils.isEmpty(mDownloadPackageName) && !hasSend) {
					L.i(TAG + "RE-downloadPlugin.");
					PluginDownloadHandler.this.downloadPlugin(mDownloadPackageName, false);
				} else {
					// Sent directly instead of through sendBroadcast, because its empty package
					// name would never pass that method's filter.
					MyApplication.getContext().sendBroadcast(creatDownloadEndIntent("", mNewInstalledPlugins));
					L.i(TAG + "[downloadEnd stopSelf] sendBroadcast(DownloadEndIntent). mNewInstalledPlugins:" + mNewInstalledPlugins);
					mDownloadPackageName = null;
					if (mPluginDownloaderListener != null) {
						// The external onEnd runs on its own thread, so a slow onEnd does not hold
						// up the thread that delivered this callback.
						new Thread(new Runnable() {
							@Override
							public void run() {
								mPluginDownloaderListener.onEnd();
							}
						}).start();
					}
				}
			}

			private Intent createFailedIntent(String packageName, String msg) {
				Intent intent = createIntent(packageName, EVENT_PLUGINFILE_DOWNLAOD_FAILED);
				intent.putExtra(KEY_DOWNLOAD_PLUGINS_FAILED_REASON, msg);
				return intent;
			}

			private Intent createProgressIntent(String packageName, int progress, float total, float done) {
				Intent intent = createIntent(packageName, EVENT_PLUGIN_DOWNLOADING_PROGRESS);
				// Packs the values into one string "progress;done;total": progress 40, done 819.2
				// and total 2048.0 give "40;819.2;2048.0".
				intent.putExtra(KEY_DOWNLOAD_PLUGINS_PROGRESS, progress + ";" + done + ";" + total);
				return intent;
			}

			private Intent creatDownloadEndIntent(String packageName, int mNewInstalledPlugins) {
				Intent intent = createIntent(packageName, EVENT_PLUGINS_DONWLOAD_END);
				intent.putExtra(KEY_DOWNLOAD_PLUGINS_COUNT, mNewInstalledPlugins);
				return intent;
			}

			private Intent createIntent(String packageName, String eventName) {
				Intent intent = new Intent(ACTION_DOWNLOAD_PLUGINS_CALLBACK);
				intent.putExtra(KEY_DOWNLOAD_PLUGINS_PACKAGENAME, packageName);
				intent.putExtra(KEY_DOWNLOAD_PLUGINS_EVENT, eventName);
				intent.setPackage(MyApplication.getContext().getPackageName());
				return intent;
			}

			private void sendBroadcast(Intent intent) {
				// 只发送当前下载包名的事件
				if (!TextUtils.isEmpty(mDownloadPackageName) && mDownloadPackageName.equals(intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_PACKAGENAME))) {
					if (L.debugLogEnable) {
						L.v(TAG + "sendBroadcast, package-->" +
								intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_PACKAGENAME) +
								"; Event-->" + intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_EVENT) + "; Params-->" + getParams(intent));
					}
					intent.setPackage(MyApplication.getContext().getPackageName());
					MyApplication.getContext().sendBroadcast(intent);
					hasSend = true;
				}
			}

			// Used only for the debug log. It returns the progress string if present, otherwise
			// the failure reason, otherwise an empty string.
			private String getParams(Intent intent) {
				String progress = intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_PROGRESS);
				if (progress != null) {
					return progress;
				}
				String error = intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_FAILED_REASON);
				if (error != null) {
					return error;
				}
				return "";
			}
		}, isAppstart);
		// download receives the raw argument, which may be empty even when an earlier name is kept
		// in mDownloadPackageName.
		mPluginDownloader.download(downloadPackageName);
	}

	/**
	 * It is read only when the end broadcast is sent, so it must be set before the downloader ends
	 * in order to be notified.
	 */
	public void setPluginDownloaderListener(PluginDownloaderListener pluginDownloaderListener) {
		mPluginDownloaderListener = pluginDownloaderListener;
	}

}
