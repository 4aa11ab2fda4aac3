/*
 * Job service for API 21 and up that runs the local push pass with request code 3 when a job
 * starts. Both callbacks return false, so the job is done on return and is not rescheduled if
 * stopped.
 */
package com.calbedor.push.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.push.model.LocalPushManager;

@TargetApi(21)
public class JobSchedulerService  extends JobService {

	@Override
	public boolean onStartJob(JobParameters jobParameters) {
		LocalPushManager.startLocalPushTask(this,3);
		LogUtil.d("LocalPushManager","JobSchedulerService == >onStartJob  --> ");
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters jobParameters) {
		LogUtil.d("LocalPushManager", "JobSchedulerService == >onStopJob");
		return false;
	}
}
