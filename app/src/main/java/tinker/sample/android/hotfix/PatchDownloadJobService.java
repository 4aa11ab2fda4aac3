/*
 * Runs one patch download as a scheduled job. It shares PatchDownloadHelper.hasPatchRunning with
 * the intent-based download path, so a second request is turned away while that flag is set.
 * onStartJob claims the flag and hands the JobParameters to a background JobAsyncTask. That task
 * reads extra_param1 and asks HotFixManager to fetch the patch. From either listener callback it
 * finishes the job, cancels it by JOB_ID, stops the service and then calls
 * PatchDownloadHelper.killHotfixProcess.
 */
package tinker.sample.android.hotfix;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;

import java.lang.ref.WeakReference;

import tinker.sample.android.util.LogUtil;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PatchDownloadJobService extends JobService {
    /**
     * cancelJob cancels by this id, so it only removes a job that was scheduled under the same id.
     */
    public static final int JOB_ID = 1599165011;
    private static final String TAG = "PatchDownloadJobService";
    private JobAsyncTask mTask = null;

    public PatchDownloadJobService() {
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // compareAndSet sets the shared flag only if it was false; returning false tells the
        // scheduler there is no pending work, so this run ends at once.
        if (!PatchDownloadHelper.hasPatchRunning.compareAndSet(false, true)){
            LogUtil.w(TAG, "hasPatchRunning, so Exit...");
            return false;
        }

        LogUtil.d(TAG, "onStartJob");
        mTask = new JobAsyncTask(this);
        mTask.execute(params);
        // Returning true keeps the job open until notifyFinished calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.w(TAG, "Stopping TinkerPatchJob service.");
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }

        // Returning false asks the scheduler not to reschedule the stopped job.
        return false;
    }

    /**
     * Removes the pending job by JOB_ID so it is not run again once a download has finished; a
     * missing scheduler is only logged.
     */
    private static void cancelJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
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
        LogUtil.w(TAG + "onDestroy");
    }

    private static class JobAsyncTask extends AsyncTask<JobParameters, Void, Void> {
        /**
         * The weak reference lets the service be released while the task runs, and each later use
         * checks it for null.
         */
        private final WeakReference<JobService> mHolderRef;
        private boolean isDownloading;

        JobAsyncTask(JobService service) {
            mHolderRef = new WeakReference<>(service);
        }

        @Override
        protected void onCancelled() {
            // The shared flag is cleared here only when no fetch has started; once a download is
            // under way this method leaves it set.
            if (!isDownloading) {
                PatchDownloadHelper.hasPatchRunning.set(false);
            }
        }

        @Override
        protected Void doInBackground(JobParameters... params) {
            final JobParameters jobParameters = params[0];

            final PersistableBundle extras = jobParameters.getExtras();

            JobService service = mHolderRef.get();
            if (service == null) {
                LogUtil.e(TAG, "unexpected case: holder job service is null.");
                return null;
            }

            // PersistableBundle.getString yields null when extra_param1 is absent, and that null
            // is passed on as is.
            downloadTinkerPatch(jobParameters, extras.getString("extra_param1"));

            return null;
        }


        private void downloadTinkerPatch(final JobParameters params, String stringExtra) {
            // Guards against a second fetch from the same task while one is in flight.
            if (isDownloading) {
                LogUtil.d(TAG, "downloadTinkerPatch is downloading now!");
                return;
            }

            isDownloading = true;
            LogUtil.d(TAG, "Begin downloadTinkerPatch...... stringExtra:" + stringExtra);

            // Hands the extra to HotFixManager before the fetch starts.
            HotFixManager.getInstance().isHotfixTest(stringExtra);

            HotFixManager.getInstance().fetchPatch(new PatchDownloadListener() {

                @Override
                public void onSucceed(String version) {
                    handleDownloaded(params, true);
                }

                @Override
                public void onFailed(String version, String errorReason) {
                    LogUtil.w(TAG, "onFailed, reason-->" + errorReason);
                    handleDownloaded(params, false);
                }
            });
        }

        /**
         * Both listener callbacks end here. isDownloading is cleared and the job is finished and
         * the service stopped before killHotfixProcess runs as the last step.
         */
        private void handleDownloaded(JobParameters params, boolean isSucceed) {
            PatchDownloadHelper.testThreadAtService(TAG);
            isDownloading = false;
            notifyFinished(params);
            LogUtil.d(TAG, "End downloadTinkerPatch, isSucceed-->" + isSucceed);
            PatchDownloadHelper.killHotfixProcess();
        }

        /**
         * Does nothing if the service has already been collected. jobFinished with false means no
         * reschedule, then cancelJob and stopSelf close out the job and the service.
         */
        private void notifyFinished(JobParameters params) {
            JobService jobService = mHolderRef.get();
            if (jobService != null) {
                LogUtil.w(TAG, "jobFinished");
                jobService.jobFinished(params, false);
                cancelJob(jobService.getApplicationContext());
                jobService.stopSelf();
            }
        }
    }
}
