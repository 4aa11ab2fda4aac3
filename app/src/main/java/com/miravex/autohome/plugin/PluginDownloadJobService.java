/*
 * Runs a plugin download as a scheduled job, guarded by the shared
 * PluginDownloadService.hasPluginRunning flag, so a start is refused while the flag is set.
 * onStartJob claims the flag and starts an AsyncTask. That task reads the package name and start
 * flag from the job extras and hands them to a new PluginDownloadHandler. When the handler reports
 * the end, the task waits ten seconds, finishes and cancels the job, stops the service and
 * releases the flag. onStopJob cancels the task, which releases the flag itself only if the
 * download had not begun.
 */
package com.miravex.autohome.plugin;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PersistableBundle;

import com.calbedor.framework.tools.L;
import com.calbedor.lvsupportlib.utils.LvLog;
import com.miravex.autohome.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import tinker.sample.android.hotfix.PatchDownloadHelper;

@Deprecated
public class PluginDownloadJobService extends JobService {
	/**
	 * cancelJob removes the job with this id after a run finishes.
	 */
	public static final int JOB_ID = 1599165015;
	private static final String TAG = PluginDownloadJobService.class.getSimpleName();

	private static final String EXTRA_PARAM1 = "extra_param1";
	private static final String START_FLAG = "start_flag";

	private JobAsyncTask mTask = null;

	@Override
	public boolean onStartJob(JobParameters jobParameters) {
		if (PluginDownloadService.hasPluginRunning.get()) {
			LvLog.w(TAG, "hasPatchRunning, so Exit...");
			// Returning false tells the scheduler that no work is in progress for this job.
			return false;
		}
		PluginDownloadService.hasPluginRunning.set(true);
		LogUtil.d(TAG, "onStartJob");
		mTask = new JobAsyncTask(this);
		mTask.execute(jobParameters);
		// Returning true keeps the job open until notifyFinished calls jobFinished.
		return true;
	}

	/**
	 * 在后台线程中执行插件下载的异步任务
	 */
	private static class JobAsyncTask extends AsyncTask<JobParameters, Void, Void> {
		/**
		 * A weak reference, so the task does not keep the service alive; if the service is gone,
		 * the run and the finish step do nothing.
		 */
		private final WeakReference<JobService> mHolderRef;

		private boolean isDownloading;

		JobAsyncTask(JobService jobService) {
			mHolderRef = new WeakReference<>(jobService);
		}

		@Override
		protected void onCancelled() {
			// Once downloadPlugin has started, the flag is left for the end callback to clear.
			if (!isDownloading) {
				PluginDownloadService.hasPluginRunning.set(false);
			}
		}

		@Override
		protected Void doInBackground(JobParameters... params) {
			final JobParameters jobParameters = params[0];
			PersistableBundle bundle = jobParameters.getExtras();
			String downloadPackageName = bundle.getString(EXTRA_PARAM1);
			boolean isAppStart = bundle.getBoolean(START_FLAG, false);
			JobService jobService = mHolderRef.get();
			if (jobService == null) {
				LogUtil.e(TAG, "unexpected case: holder job service is null.");
				return null;
			}
			downloadPlugin(jobParameters, downloadPackageName, isAppStart);

			return null;
		}

		private void downloadPlugin(final JobParameters jobParameters, String downloadPackageName, boolean isAppStart) {
			isDownloading = true;
			PluginDownloadHandler pluginDownloadHandler = new PluginDownloadHandler();
			pluginDownloadHandler.setPluginDownloaderListener(new PluginDownloaderListener() {
				@Override
				public void onProgress(String packageName, int progress, float total, float done) {
				}

				@Override
				public void onDownload(String packageName) {
				}

				@Override
				public void onInstalled(String packageName, boolean firstInstall) {
				}

				@Override
				public void onFailed(String packageName, String msg) {
				}

				@Override
				public void onEnd() {
					// 结束任务前延时10秒
					PatchDownloadHelper.sleep(TimeUnit.SECONDS.toMillis(10));
					notifyFinished(jobParameters);
					PluginDownloadService.hasPluginRunning.set(false);
				}

			});
			pluginDownloadHandler.downloadPlugin(downloadPackageName, isAppStart);
		}

		private void notifyFinished(JobParameters jobParameters) {
			JobService jobService = mHolderRef.get();
			if (jobService != null) {
				LogUtil.w(TAG, "jobFinished");
				// false asks for no reschedule; the job is then cancelled by id and the service
				// stopped.
				jobService.jobFinished(jobParameters, false);
				cancelJob(jobService.getApplicationContext());
				jobService.stopSelf();
			}
		}
	}

	@Override
	public boolean onStopJob(JobParameters jobParameters) {
		LogUtil.w(TAG, "Stopping TinkerPatchJob service.");
		if (mTask != null) {
			// cancel(true) may interrupt the background thread; onCancelled then decides whether
			// to release the flag.
			mTask.cancel(true);
			mTask = null;
		}
		// false means the stopped job is not rescheduled.
		return false;
	}

	private static void cancelJob(Context context) {
		JobScheduler targetService = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		if (targetService == null) {
			LogUtil.e(TAG, "jobScheduler is null.");
			return;
		}
		LogUtil.i(TAG, "jobScheduler.cancel:" + JOB_ID);
		targetService.cancel(JOB_ID);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		L.w(TAG + "onDestroy");
	}
}
