/*
 * Runs a task's work on a pooled thread and passes its result, or its failure, back through a
 * Handler. That way updateUi or onError runs on the thread whose Looper the Handler is bound to.
 */
package com.miravex.autohome.common.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务 辅助类
 * 
 */
public class BackgroundTaskHandler {
	private static final int SUCCEED = 0;
	private static final int ERROR = 1;
	private ExecutorService executorService;

	public BackgroundTaskHandler() {
		executorService = Executors.newCachedThreadPool();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so an
	 * instance must be created on a thread that has a Looper, usually the main thread.
	 */
	private Handler backGroundHandler = new Handler() {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void handleMessage(Message msg) {
			if (msg.what == SUCCEED) {
				Object[] objs = (Object[]) msg.obj;
				BackgroundTask task = (BackgroundTask) objs[0];
				Object param = objs[1];
				Object result = objs[2];
				task.updateUi(result, param);
			} else {
				Object[] objs = (Object[]) msg.obj;
				BackgroundTask task = (BackgroundTask) objs[0];
				Object param = objs[1];
				task.onError(param);
			}
		}
	};

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void doBackgroundTask(final Object param, final BackgroundTask task) {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					Object result = task.doBackGround(param);
					// handleMessage unpacks this array by index, so the order task, param, result
					// must stay fixed.
					backGroundHandler.obtainMessage(SUCCEED, new Object[] { task, param, result }).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// Only Exception is caught here. The error message carries no result, just the
					// task and its param.
					backGroundHandler.obtainMessage(ERROR, new Object[] { task, param }).sendToTarget();
				}
			}
		});
	}

	public void doBackgroundTask(final BackgroundTask task) {
		doBackgroundTask(null, task);
	}

	public interface BackgroundTask<Param, Result> {
		public Result doBackGround(Param param) throws Exception;

		public void updateUi(Result result, Param param);

		public void onError(Param param);
	}

}
