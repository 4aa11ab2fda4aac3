/*
 * Runs a hotfix patch download as a JobScheduler job. onStartJob claims the shared
 * PatchDownloadHelper.hasPatchRunning flag and hands the JobParameters to a JobAsyncTask. That
 * task's background step reads the "extra_param1" extra and asks HotFixManager to fetch the patch.
 * Success and failure both lead to handleDownloaded, which clears the download mark, finishes and
 * cancels the job, stops the service and calls PatchDownloadHelper.killHotfixProcess. The task
 * holds the service only weakly, so finishing is skipped if the service is already gone.
 */
package com.miravex.autohome.hotfix;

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

public class PatchDownloadJobService extends JobService {

    /**
     * cancelJob cancels by this ID, so it has to equal the ID the job is scheduled under.
     */
    public final static int JOB_ID = 1599165011;

    private static final String TAG = "PatchDownloadJobService";

    /**
     * Kept only so onStopJob can cancel the running task; null before the first start and after a
     * stop.
     */
    private JobAsyncTask mTask = null;

    @Override
    public boolean onStartJob(JobParameters params) {
        // PatchDownloadService uses the same flag, so only one download is claimed at a time
        // across both entry points; if the flag is already true the job ends at once.
        if (!PatchDownloadHelper.hasPatchRunning.compareAndSet(false, true)) {
            LvLog.w(TAG, "hasPatchRunning, so Exit...");
            // false tells the system the job has no pending work, so no jobFinished call is
            // expected for this start.
            return false;
        }

        LogUtil.d(TAG, "onStartJob");

        mTask = new JobAsyncTask(this);
        mTask.execute(params);
        // true keeps the job alive until notifyFinished calls jobFinished once the fetch reports
        // back.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.w(TAG, "Stopping TinkerPatchJob service.");

        if (mTask != null) {
            // cancel(true) may interrupt doInBackground; onCancelled then decides whether to
            // release the shared flag.
            mTask.cancel(true);
            mTask = null;
        }
        // false asks the system not to reschedule the stopped job.
        return false;
    }

    private static void cancelJob(Context context) {
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            LogUtil.e(TAG, "jobScheduler is null.");
            return;
        }
        LogUtil.i(TAG, "jobScheduler.cancel:" + JOB_ID);
        jobScheduler.cancel(JOB_ID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.w(TAG + "onDestroy");
    }

    private static class JobAsyncTask extends AsyncTask<JobParameters, Void, Void> {

        private final WeakReference<JobService> mHolderRef;
        private boolean isDownloading;

        JobAsyncTask(JobService service) {
            mHolderRef = new WeakReference<>(service);
        }

        @Override
        protected void onCancelled() {
            // The flag is released only when no fetch was started; once downloadTinkerPatch has
            // set isDownloading, the listener path ending in killHotfixProcess is left to run.
            if (!isDownloading) {
                PatchDownloadHelper.hasPatchRunning.set(false);
            }
        }

        @Override
        protected Void doInBackground(final JobParameters... params) {

            JobParameters jobParameters = params[0];

            PersistableBundle bundle = jobParameters.getExtras();

            // If the service instance is no longer reachable, no fetch is started.
            final JobService holder = mHolderRef.get();
            if (holder == null) {
                LogUtil.e(TAG, "unexpected case: holder job service is null.");
                return null;
            }

            downloadTinkerPatch(jobParameters, bundle.getString("extra_param1"));

            return null;
        }

        private void downloadTinkerPatch(final JobParameters params, String stringExtra) {

            // Drops a second fetch request from the same task while one is outstanding;
            // isDownloading is cleared again in handleDownloaded.
            if (isDownloading) {
                LogUtil.d(TAG, "downloadTinkerPatch is downloading now!");
                return;
            }
            isDownloading = true;
            LogUtil.d(TAG, "Begin downloadTinkerPatch...... stringExtra:" + stringExtra);

            HotFixManager.getInstance().isHotfixTest(stringExtra);
            // Both listener outcomes go through handleDownloaded, so the job is finished whether
            // the fetch succeeds or fails.
            HotFixManager.getInstance().fetchPatch(new PatchDownloadListener() {
                @Override
                public void onSucceed(String msg) {
                    handleDownloaded(params, true);
                }

                @Override
                public void onFailed(String msg, String throwable) {
                    LogUtil.w(TAG, "onFailed, reason-->" + throwable);
                    handleDownloaded(params, false);
                }
            });
        }

        private void handleDownloaded(JobParameters params, boolean isSucceed) {

            PatchDownloadHelper.testThreadAtService(TAG);

            // isDownloading is cleared before the job is finished and before the hotfix process is
            // killed.
            isDownloading = false;
            notifyFinished(params);

            LogUtil.d(TAG, "End downloadTinkerPatch, isSucceed-->" + isSucceed);
            PatchDownloadHelper.killHotfixProcess();
        }

        private void notifyFinished(JobParameters jobParameters) {
            final JobService holder = mHolderRef.get();
            if (holder != null) {
                LogUtil.w(TAG, "jobFinished");
                // needsReschedule is false, so the job is not run again after this download.
                holder.jobFinished(jobParameters, false);
                // Also cancels any pending job with JOB_ID before the service stops itself.
                cancelJob(holder.getApplicationContext());
                holder.stopSelf();
            }
        }
    }
}
